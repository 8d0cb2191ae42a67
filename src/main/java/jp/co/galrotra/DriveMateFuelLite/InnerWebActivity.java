/*
 * Shows the URL passed as the "ITEM" extra in an embedded WebView inside a panel that slides up on
 * open and slides down before closing. onCreate reads the URL, and slideInAndLoad animates the
 * panel in, configures the WebView and starts loading. The toolbar buttons move through the
 * WebView history or reload it. Both the close button and the back key go through
 * slideOutAndClose, which finishes the activity only once the slide-down animation ends.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class InnerWebActivity extends BaseActivity {

	private ProgressBar progressBar;
	private WebView webView;
	private String url ;


	private void slideOutAndClose(){
		Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
    	View view = findViewById(R.id.layout);
    	view.setVisibility(View.GONE);
    	view.startAnimation(slideDown);
    	// The listener is attached to the animation just started, so finish waits for the
    	// slide-down to complete.
    	view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

	private void slideInAndLoad(){
		Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
    	View view = findViewById(R.id.layout);
    	view.setVisibility(View.VISIBLE);
    	view.startAnimation(slideUp);

    	progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE rather than GONE keeps the bar's space in the layout while hidden.
				progressBar.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
		});

		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.loadUrl(url);
	}

	public void onClickWeb(View v){
		switch(v.getId()){
		case R.id.back_btn:
			if(webView.canGoBack()) webView.goBack();
			break;
		case R.id.close_btn:
			slideOutAndClose();
			break;
		case R.id.foward_btn:
			if(webView.canGoForward()) webView.goForward();
			break;
		case R.id.reload_btn:
			// Reloads only once a page URL exists, so nothing happens before the first load has
			// begun.
			if(!AppUtils.isBlank(webView.getUrl())) webView.reload();
			break;
		}
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inner_web_activity);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	url = (String) extras.get("ITEM");
        	slideInAndLoad();
        }else{
        	finish();
        }
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here without calling super, so the default immediate finish does not
		// happen and the animation decides when the screen closes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			slideOutAndClose();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Same preference reset as the export screen: the update flag is cleared on every pause.
		SharedPreferences prefs = getSharedPreferences("DriveMateFuelLite", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("car_information_update_key", false);
		editor.commit();
	}

}
