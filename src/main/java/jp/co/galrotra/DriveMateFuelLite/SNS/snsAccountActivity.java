/*
 * Account entry screen that relies on the screen metrics computed by the base class. It inflates
 * its layout and sizes the nav bar and three buttons from screenWidth and unitScale, then sets top
 * margins. Taps are routed as follows: the no-account button opens the registration page through
 * an ACTION_VIEW intent, the have-account button closes this screen and opens the login activity,
 * and the how-to button opens a fixed manual page.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;

public class snsAccountActivity extends CMActivity implements View.OnClickListener {

	// UI
	RelativeLayout naviBar;

	TextView accountLoginText;
	TextView notHaveAccountText;
	TextView haveAccountText;

	TextFitTextView naviTitle;

	TextFitButton notHaveAccountButton;
	TextFitButton haveAccountButton;
	TextFitButton howToPlayButton;

	/**
	 * Must run after setContentView so the lookups find views, and after super.onCreate so
	 * unitScale, screenWidth and contentHeight are set.
	 */
	private void layoutViews() {
		// 戻るボタン
		initReturnButton();

		naviBar = (RelativeLayout) findViewById(R.id.sns_navi_bar);

		notHaveAccountButton = (TextFitButton) findViewById(R.id.button_not_have_account);
		haveAccountButton = (TextFitButton) findViewById(R.id.button_have_account);
		howToPlayButton = (TextFitButton) findViewById(R.id.button_how_to_play);

		naviTitle = (TextFitTextView) findViewById(R.id.textview_navi_title);
		accountLoginText = (TextView) findViewById(R.id.textview_account_login);
		notHaveAccountText = (TextView) findViewById(R.id.textview_not_have_account);
		haveAccountText = (TextView) findViewById(R.id.textview_have_account);

		ViewGroup.LayoutParams params;
		params = naviBar.getLayoutParams();
		// 44 units of the 460-unit reference height; with unitScale 4.0 this is 176 px, the same
		// height used for every button below.
		params.height = (int)(44.0 * unitScale);
		// The params object was changed in place rather than passed to setLayoutParams, so a
		// layout pass is requested explicitly.
		naviBar.requestLayout();


		naviTitle.setWidth((int)(screenWidth * 0.5));
		ViewGroup.LayoutParams paramsCreateNewButton = notHaveAccountButton.getLayoutParams();
		// Ninety percent of the screen width, for example 972 px on a 1080 px wide screen.
		paramsCreateNewButton.width = (int)(screenWidth * 0.9);
		paramsCreateNewButton.height = (int)(44.0 * unitScale);
		notHaveAccountButton.setLayoutParams(paramsCreateNewButton);

		ViewGroup.LayoutParams paramsHaveAccountButton = haveAccountButton.getLayoutParams();
		paramsHaveAccountButton.width = (int)(screenWidth * 0.9);
		paramsHaveAccountButton.height = (int)(44.0 * unitScale);
		haveAccountButton.setLayoutParams(paramsHaveAccountButton);

		ViewGroup.LayoutParams paramsLinkButton = howToPlayButton.getLayoutParams();
		// Example: 1080 × 0.38 = 410.4, which truncates to 410 px.
		paramsLinkButton.width = (int)(screenWidth * 0.38);
		paramsLinkButton.height = (int)(44.0 * unitScale);
		howToPlayButton.setLayoutParams(paramsLinkButton);

		notHaveAccountButton.setOnClickListener(this);
		haveAccountButton.setOnClickListener(this);
		howToPlayButton.setOnClickListener(this);

		ViewGroup.MarginLayoutParams paramsSnsLoginText = (ViewGroup.MarginLayoutParams) accountLoginText.getLayoutParams();
		// Example: contentHeight 1845 and unitScale 4.01 give (1845 − 40.1) × 0.03 ≈ 54 px. The
		// two text views below use the same margin.
		paramsSnsLoginText.topMargin = (int)(((contentHeight - 10.0 * unitScale)) * 0.03);// 3%
		accountLoginText.setLayoutParams(paramsSnsLoginText);

		ViewGroup.MarginLayoutParams paramsLabelNewText = (ViewGroup.MarginLayoutParams) notHaveAccountText.getLayoutParams();
		paramsLabelNewText.topMargin = (int)(((contentHeight - 10.0 * unitScale)) * 0.03);// 3%
		notHaveAccountText.setLayoutParams(paramsLabelNewText);

		ViewGroup.MarginLayoutParams paramsHaveAccountText = (ViewGroup.MarginLayoutParams) haveAccountText.getLayoutParams();
		paramsHaveAccountText.topMargin = (int)(((contentHeight - 10.0 * unitScale)) * 0.03);// 3%
		haveAccountText.setLayoutParams(paramsHaveAccountText);

		// This is the same params object set on the button above, so its width and height are kept
		// while the margins are added. The cast requires the parent to supply margin layout
		// params.
		ViewGroup.MarginLayoutParams paramsLinkText = (ViewGroup.MarginLayoutParams) howToPlayButton.getLayoutParams();
		paramsLinkText.topMargin = (int)(5 * unitScale);
		// Adding 0.5 rounds to the nearest pixel: 1080 × 0.05 = 54.0 stays 54.
		paramsLinkText.leftMargin = (int)(screenWidth * 0.05 + 0.5);
		howToPlayButton.setLayoutParams(paramsLinkText);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sns_account_activity);
		layoutViews();

	}

	@Override
	public void onClick(View v) {
        Intent intent;
		switch (v.getId()) {
		case R.id.button_not_have_account:// アカウント登録ページを開く
			// The URLs are rebuilt on each tap, and initUrls must run before registUrl is read.
			ServiceUrls serviceUrls = new ServiceUrls();
			serviceUrls.initUrls();


			Intent registIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceUrls.registUrl));
			startActivity(registIntent);
			break;
		case R.id.button_have_account:
			// finish only schedules this screen to close, so the login activity still starts, and
			// this screen does not remain behind it.
			finish();

			// ログイン画面へ
			intent = new Intent(getApplicationContext(), snsLoginActivity.class);
			startActivity(intent);
			break;
		case R.id.button_how_to_play:

			// This link is fixed here rather than taken from ServiceUrls, so it does not follow
			// the configured base.
			Intent howToIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/fuel_ranking_manual/"));
			startActivity(howToIntent);
			break;
		default:
			break;
		}
	}


}
