package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Intent;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.RemindActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.ItemRepository;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/** Base of the main tab screens: the checks run once after the splash. */
public class UpdatingCarMastarActivity extends BaseActivity {

	/** Opens the expired reminders when the selected car has one. */
	protected void runStartupChecks() {
		HashMap<Key, Object> filter = new HashMap<Key, Object>();
		filter.put(ColumnName.carNo, AppUtils.getString(getSelectedCar(), ColumnName.primaryKey));
		filter.put(ColumnName.Remind_State, -1);
		if (!AppUtils.isListEmpty(ItemRepository.getInstance(this).getRemindList(filter))) {
			Intent intent = new Intent(this, RemindActivity.class);
			intent.putExtra("FROM_GRAPH", true);
			startActivity(intent);
		}
	}
}
