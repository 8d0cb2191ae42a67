/*
 * Checks the selected car's reminders at startup. Each reminder in state 0 whose date has passed,
 * or whose target distance is no longer ahead of the latest odometer, is set to state -1 and
 * saved. If any reminder of the car is then in state -1, the reminder screen opens.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Intent;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.RemindActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.ItemRepository;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/** Base of the main tab screens: the checks run once after the splash. */
public class UpdatingCarMastarActivity extends BaseActivity {

	/** Marks the selected car's on-going reminders expired by RemindEditActivity's save rule, then opens the
	 *  expired reminders when the car has one. */
	protected void runStartupChecks() {
		HashMap<Key, Object> car = getSelectedCar();
		ItemRepository itemRepository = ItemRepository.getInstance(this);
		HashMap<Key, Object> filter = new HashMap<Key, Object>();
		filter.put(ColumnName.carNo, AppUtils.getString(car, ColumnName.primaryKey));
		filter.put(ColumnName.Remind_State, 0);
		for (HashMap<Key, Object> remind : itemRepository.getRemindList(filter)) {
			Double targetKm = RecordManager.getInstance(this).convertDistance(car, AppUtils.getDouble(remind, ColumnName.Remind_Distance), false);
			// A reminder stays on-going only while both its date and its distance are still ahead;
			// for example, a target of 5000 with a latest odometer of 5000 gives 0, which is not
			// above 0, so it expires.
			if (!(AppUtils.getLong(remind, ColumnName.Remind_Date) - System.currentTimeMillis() > 0
					&& targetKm - itemRepository.getLatestOdometer(car, remind) > 0)) {
				remind.put(ColumnName.Remind_State, -1);
				RemindListQuery.getInstance(this).update(remind);
			}
		}
		// The same filter now asks for state -1, so reminders that expired earlier also open the
		// screen.
		filter.put(ColumnName.Remind_State, -1);
		if (!AppUtils.isListEmpty(itemRepository.getRemindList(filter))) {
			Intent intent = new Intent(this, RemindActivity.class);
			intent.putExtra("FROM_GRAPH", true);
			startActivity(intent);
		}
	}
}
