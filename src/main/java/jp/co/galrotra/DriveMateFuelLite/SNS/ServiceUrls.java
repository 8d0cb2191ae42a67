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
		checkCarUrl = "https://www.service.example/api/upload_check_car_information.php";
		manageListUrl = "https://www.service.example/api/upload_manage_list.php";
		rankingUrl = "https://www.service.example/ranking/#fuel-top";
		uploadCarUrl = "https://www.service.example/api/upload_car_information.php";
		loginUrl = "https://www.service.example/login/";
		registUrl  = "https://www.service.example/regist/";
		loginCheckUrl  = "https://www.service.example/api/login_check.php";
	}
}
