package jp.co.galrotra.DriveMateFuelLite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * Shows a static layout with a back button that closes the screen and a link button that opens an
 * app-store listing through a market: URI.
 */
public class TextMigrationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_migration_activity);
	}

	@Override
	protected void onResume() {
		// Listeners are set on each resume, replacing the ones set before.
		super.onResume();

		Button backBtn = (Button) AppUtils.findActivityView(this, R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button fuelLinkBtn = (Button) AppUtils.findActivityView(this, R.id.fuel_link_btn);
		fuelLinkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=com.example.fullversion"));
				// If no installed app handles the market: URI, the exception is caught and the
				// screen stays open.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
	}

}
