/*
 * Lets the user choose one of six list orders and returns it to the caller. onClickSort maps the
 * tapped button's id to an OrderKey and puts it in the "SORT_TYPE" extra with RESULT_OK. The
 * cancel button and the Back key both finish with RESULT_CANCELED. onCreate only sets button
 * labels.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import jp.co.galrotra.DriveMateFuelLite.data2.OrderKey;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class SortActivity extends BaseActivity {

	///////////////////////////////////////////////////////////////
	// Events

	public void onClickCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onClickSort(View view) {
		// An id not listed below still finishes with RESULT_OK, but the intent carries no
		// "SORT_TYPE" extra.
		OrderKey sortType = null;
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.date_new_order_btn:
			sortType = OrderKey.ORDERBY_NEW_DATE;
			intent.putExtra("SORT_TYPE", sortType);
			break;

		case R.id.date_old_order_btn:
			sortType = OrderKey.ORDERBY_OLD_DATE;
			intent.putExtra("SORT_TYPE", sortType);
			break;

		case R.id.fuel_efficiency_high_order_btn:
			sortType = OrderKey.ORDERBY_HIGH_FUEL;
			intent.putExtra("SORT_TYPE", sortType);
			break;

		case R.id.fuel_efficiency_low_order_btn:
			sortType = OrderKey.ORDERBY_LOW_FUEL;
			intent.putExtra("SORT_TYPE", sortType);
			break;

		case R.id.total_price_high_order_btn:
			sortType = OrderKey.ORDERBY_HIGH_PRICE;
			intent.putExtra("SORT_TYPE", sortType);
			break;

		case R.id.total_price_low_order_btn:
			sortType = OrderKey.ORDERBY_LOW_PRICE;
			intent.putExtra("SORT_TYPE", sortType);
			break;
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each label is field + space + direction + suffix from string resources, e.g. date, " ",
		// new_str, order for the newest-first button.
		setContentView(R.layout.sort_activity);

		((Button) AppUtils.findActivityView(this, R.id.date_new_order_btn)).setText(getString(R.string.date)
				+ " " + getString(R.string.new_str) + getString(R.string.order));
		((Button) AppUtils.findActivityView(this, R.id.date_old_order_btn)).setText(getString(R.string.date)
				+ " " + getString(R.string.old) + getString(R.string.order));
		((Button) AppUtils.findActivityView(this, R.id.fuel_efficiency_high_order_btn))
				.setText(getString(R.string.fuel_efficiency) + " " + getString(R.string.high)
						+ getString(R.string.order));
		((Button) AppUtils.findActivityView(this, R.id.fuel_efficiency_low_order_btn))
				.setText(getString(R.string.fuel_efficiency) + " " + getString(R.string.low)
						+ getString(R.string.order));
		((Button) AppUtils.findActivityView(this, R.id.total_price_high_order_btn)).setText(getString(R.string.total_price)
				+ " " + getString(R.string.high) + getString(R.string.order));
		((Button) AppUtils.findActivityView(this, R.id.total_price_low_order_btn)).setText(getString(R.string.total_price)
				+ " " + getString(R.string.low) + getString(R.string.order));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels explicitly so the caller gets RESULT_CANCELED; the event is then passed on
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
