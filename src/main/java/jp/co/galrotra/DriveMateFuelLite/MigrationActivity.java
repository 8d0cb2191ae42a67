/*
 * Offers three exits. The text button returns RESULT_OK with SORT_TYPE 1. The movie button opens a
 * video page in InnerWebActivity and finishes. Cancel or Back returns RESULT_CANCELED.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class MigrationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.migration_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The listeners are attached in onResume, so they are replaced on every resume.
		Button textBtn = (Button) AppUtils.findActivityView(this, R.id.migration_text_btn);
		textBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSortType();				
			}
		});
		Button movieBtn = (Button) AppUtils.findActivityView(this, R.id.migration_movie_btn);
		movieBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openVideo();				
				// finish runs without setResult, so the caller receives RESULT_CANCELED, not
				// SORT_TYPE.
				finish();
			}
		});
	}

	public void returnSortType(){
		Intent data = new Intent();
		data.putExtra("SORT_TYPE", 1);
		this.setResult(RESULT_OK, data);
		finish();
	}

	public void openVideo(){
		this.startActivity(new Intent(this, InnerWebActivity.class).putExtra("ITEM", "http://m.youtube.com/watch?v=eCT9fUD-80g"));
	}

	public void onClickCancel(View v) {
		this.setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back sets RESULT_CANCELED and finishes first, then still hands the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
