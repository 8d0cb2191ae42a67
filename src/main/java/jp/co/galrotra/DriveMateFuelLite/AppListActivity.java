/*
 * Shows the app list screen, and whenever it leaves the foreground it clears the
 * car-information-update flag in the app's private preferences; the header back button closes it.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class AppListActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.app_list_activity);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// This runs on every pause, so the flag is reset however the screen is left, not only
		// through the back button.
		SharedPreferences  sp = AppListActivity.this.getSharedPreferences("DriveMateFuelLite", Context.MODE_PRIVATE);

		SharedPreferences.Editor  editor = sp.edit();
		editor.putBoolean("car_information_update_key", false);
		editor.commit();
	}

	public void onClickHeader(View pView)
	{
		int  view_id = pView.getId();

		switch ( view_id ){
			case R.id.back_btn :
				finish();
				break;

			default :
				break;
		}
	}
}
