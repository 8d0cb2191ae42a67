/*
 * Shows a centered logo on white, prepares the unit database, then fades the logo out and moves on
 * to GraphActivity. onCreate resets the "SELECT_GRAPH" preference, builds the views, runs
 * initDatabase, and starts the fade-out. When the fade-out ends the "SplashActivity_key"
 * preference is set to true and this screen finishes so Back cannot return to it.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

public class SplashActivity extends BaseActivity {
	private LinearLayout rootLayout;
	private ImageView logoView;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private UnitRepository database;

	/**
	 * Fade-in lasts 1000 ms; fade-out lasts 2000 ms and sets when GraphActivity opens.
	 */
	private void createAnimations() {
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(1000);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(2000);
	}

	private void createLogoView() {
		logoView = new ImageView(this.getApplicationContext());
		logoView.setImageResource(R.drawable.splash);
		logoView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		logoView.setAnimation(fadeInAnimation);
	}

	private void createLayout() {
		rootLayout = new LinearLayout(this.getApplicationContext());
		rootLayout.setGravity(Gravity.CENTER);
		this.setContentView(rootLayout);
		rootLayout.addView(logoView);
		rootLayout.setBackgroundResource(R.color.white);
	}

	/**
	 * Order matters: the logo needs fadeInAnimation to exist, and the layout adds the logo, so
	 * each step needs the one before it.
	 */
	private void setupViews() {
		createAnimations();
		createLogoView();
		createLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the stored graph selection to 0 on every launch.
		PrefsStore.putPrefInt(getApplicationContext(), "SELECT_GRAPH", 0);
		setupViews();

		database = UnitRepository.getInstance(this.getApplicationContext());
		// Runs before the fade-out is started, so the database is set up before the next screen is
		// opened.
		database.initDatabase(this.getApplicationContext());

		playSplashAnimation();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Back does not close the splash
		// screen.
		return false;
	}

	public void playSplashAnimation() {
		// Detaches and reattaches the logo, then replaces its fade-in with the fade-out whose
		// listener drives navigation.
		rootLayout.removeView(logoView);
		rootLayout.addView(logoView);
		logoView.setAnimation(fadeOutAnimation);
		logoView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				rootLayout.removeView(logoView);
				logoView.setBackgroundResource(R.color.white);
				rootLayout.addView(logoView);

				PrefsStore.putPrefBoolean(getApplicationContext(), "SplashActivity_key", true);
				Intent intent = new Intent(getApplicationContext(), GraphActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
        });
	}
}
