/*
 * Shows the backup screen and wires its back button to close it.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class BackupActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.backup_activity);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Button button;

		// The listener is attached in onResume rather than onCreate, so the button is looked up
		// and wired again each time the screen returns to the foreground.
		button = (Button)AppUtils.findActivityView(this, R.id.back_btn);
		button.setOnClickListener
			(
				new View.OnClickListener ()
					{
						@Override
						public void onClick(View pView)
						{
							finish();
						}
					}
			);

	}
}
