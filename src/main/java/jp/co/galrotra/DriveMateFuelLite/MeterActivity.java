/*
 * Shows the meter screen and disables its own meter_btn; initLayout has an empty body.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.os.Bundle;

public class MeterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meter_activity);
		findViewById(R.id.meter_btn).setEnabled(false);
		initLayout();
	}

	private void initLayout() {
	}
}
