/*
 * Confirmation screen for deleting data. The delete button returns RESULT_OK with SORT_TYPE 1 to
 * the caller, while the back key or cancel returns RESULT_CANCELED, and each path closes the
 * screen.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class DeleteActivity extends BaseActivity
{
	/**
	 * Removes nothing itself; it only reports the choice to the caller as RESULT_OK with the extra
	 * SORT_TYPE set to 1, then finishes.
	 */
	public void deleteData()
	{
		Intent intent = new Intent();
		intent.putExtra("SORT_TYPE", 1);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onClickCancel(View pView)
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.delete_activity);

		Button data_delete_btn = (Button)AppUtils.findActivityView(this, R.id.data_delete_btn);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Button btn;

		// The delete listener is attached again on each resume, with the button looked up anew
		// each time.
		btn = (Button)AppUtils.findActivityView(this, R.id.data_delete_btn);

		btn.setOnClickListener
			(
				new View.OnClickListener ()
					{
						@Override
						public void onClick(View pView)
						{
							deleteData();
						}
					}
			);

	}

	/**
	 * Back sets RESULT_CANCELED and finishes, then the key still goes through the default
	 * handling. Other keys go straight to the default handling.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent)
	{
		switch ( pKeyCode ) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}

		return super.onKeyDown(pKeyCode, pEvent);
	}
}
