/*
 * Builds each SNS endpoint URL from one base, read from the drivemate.sns.base system property or
 * a built-in default, plus a fixed path. Every field stays null until initUrls is called.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

/**
 * SNSサービスで使うURLリスト
 *
 */
public class ServiceUrls {
	public String checkCarUrl;
	public String manageListUrl;
	public String rankingUrl;
	public String uploadCarUrl;
	public String loginUrl;
	public String registUrl;
	public String loginCheckUrl;
	
	public void initUrls(){
		String base = System.getProperty("drivemate.sns.base", "https://www.service.example");
		checkCarUrl = base + "/api/upload_check_car_information.php";
		manageListUrl = base + "/api/upload_manage_list.php";
		rankingUrl = base + "/ranking/#fuel-top";
		uploadCarUrl = base + "/api/upload_car_information.php";
		loginUrl = base + "/login/";
		registUrl  = base + "/regist/";
		loginCheckUrl  = base + "/api/login_check.php";
	}
}
