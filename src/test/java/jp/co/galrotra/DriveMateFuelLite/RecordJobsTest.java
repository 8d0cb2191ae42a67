/*
 * Drives records through the real EditActivity, RecordActivity and their sort and settings screens
 * by clicking buttons and turning picker wheels, then checks the list rows, the summary and the
 * stored columns. The helpers build on one another: wheel sets a WheelView and idles the main
 * looper; number and date use it to enter six-digit values and dates; fill chains them into a
 * whole refuel entry and saves it. forResult and giveBack share the static request field, so each
 * giveBack must come after its own forResult and before the next forResult overwrites it. kms and
 * summary read what the list shows, with kms turning the stored metres back into kilometres.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: records added, changed and deleted; the Record list's filters, summary and sort; an item's settings. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {

    /**
     * Digit wheels from the hundred-thousands down to the units; number walks this array in step
     * with the six characters of its string.
     */
    private static final int[] DIGITS = { R.id.picker_100000, R.id.picker_10000, R.id.picker_1000,
            R.id.picker_100, R.id.picker_10, R.id.picker_1 };
    /**
     * Holds only the latest request made for a result; giveBack answers that one.
     */
    private static Intent request;

    private static Activity forResult(Activity from) throws Exception {
        // The intent is taken from the latest activity started for a result and kept for giveBack.
        request = shadowOf(from).getNextStartedActivityForResult().intent;
        return TestApp.open(request);
    }

    private static void giveBack(Activity from, Activity finished) {
        // The finished screen's result code and intent are delivered to the caller as the answer
        // to the stored request.
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Turns a wheel of the activity's picker to index, then waits for the picker's debounce. */
    private static void wheel(Activity activity, int pickerId, int index) {
        ((WheelView) activity.findViewById(pickerId).findViewById(R.id.picker)).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps a number button and turns the six digit wheels ('.' marks the point wheel). */
    private static void number(Activity edit, int buttonId, String digits) {
        click(edit, buttonId);
        for (int i = 0; i < 6; i++) {
            // Each character minus '0' is the wheel's index, so "040.00" sets the digit wheels to
            // 0, 4 and 0, skips the fourth, then sets 0 and 0; a string shorter than six
            // characters throws.
            if (digits.charAt(i) != '.') wheel(edit, DIGITS[i], digits.charAt(i) - '0');
        }
    }

    private static void date(Activity activity, int buttonId, int month, int day) {
        click(activity, buttonId);
        // The year wheel's index counts years from 1900, while the month and day wheels count from
        // zero.
        wheel(activity, R.id.year_picker, 2026 - 1900);
        wheel(activity, R.id.moon_picker, month - 1);
        wheel(activity, R.id.day_picker, day - 1);
    }

    /** Fills EditActivity as a user does (a January date, km, litres, price a litre, full tank) and saves. */
    private static void fill(Activity edit, int day, String km, String litres, String price, boolean full) {
        date(edit, R.id.date_btn, 1, day);
        number(edit, R.id.odometer_btn, km);
        number(edit, R.id.quantity_btn, litres);
        ((TextView) edit.findViewById(R.id.price_unit_text)).setText(price);
        // The check box is clicked only for a full tank and is otherwise left as the screen opened
        // it.
        if (full) click(edit, R.id.full_tank_check);
        click(edit, R.id.regist_btn);
    }

    private static View row(Activity records, int position) {
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // The adapter builds a new row view, with no view to reuse, so touches and clicks go to
        // that view's own listeners rather than to a row on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void touch(View row, int action, float x) {
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private static void swipeDelete(Activity records, int position) {
        View row = row(records, position);
        touch(row, MotionEvent.ACTION_DOWN, 300);
        // A leftward drag of 200 px is the swipe, and the delete button is then clicked on that
        // same row view.
        touch(row, MotionEvent.ACTION_MOVE, 100);
        row.findViewById(R.id.delete_item_btn).performClick();
    }

    /** The odometer (km) of each row of the Record list, top to bottom. */
    private static double[] kms(Activity records) {
        Adapter rows = ((ListView) records.findViewById(R.id.list_view)).getAdapter();
        double[] kms = new double[rows.getCount()];
        for (int i = 0; i < kms.length; i++) {
            // Odometers are stored in metres, so a stored 1500000 shows as 1500 km.
            kms[i] = AppUtils.getDouble((HashMap<Key, Object>) rows.getItem(i), ColumnName.Odometer_Value) / 1000;
        }
        return kms;
    }

    /** Count | total price | refuelled litres | distance, as the Record list's summary shows them. */
    private static String summary(Activity records) {
        return TestApp.text(records, R.id.sum_count_text) + "|" + TestApp.text(records, R.id.sum_price_text) + "|"
                + TestApp.text(records, R.id.sum_fuel_efficience_text) + "|"
                + TestApp.text(records, R.id.sum_distance_text);
    }

    private static ActivityController<RecordActivity> threeRefuelsInTheList() throws Exception {
        TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1500, 40, 160, true, "2026/01/20");
        TestApp.refuel(2000, 25, 170, true, "2026/02/05");
        // The Record screen is built directly and setup() runs it through create, start and
        // resume.
        return Robolectric.buildActivity(RecordActivity.class).setup();
    }

    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void j4AddRefuelsThroughEditActivity() throws Exception {
        Activity graph = TestApp.open(TestApp.start());
        click(graph, R.id.add_btn);
        Activity edit = TestApp.next(graph);
        assertEquals("Refueling", TestApp.text(edit, R.id.item_btn));

        // no odometer value: refused with its message, nothing saved; the next save commits
        click(edit, R.id.regist_btn);
        assertEquals(edit.getString(R.string.error_save11), alertMessage());
        // The refused save leaves the table empty; the fill on the next line is what writes the
        // first record.
        assertEquals(0, TestApp.records().size());
        fill(edit, 5, "001000", "040.00", "150", true);

        // a farther odometer on an earlier date does not fit (error_save1); on a later date it commits
        click(graph, R.id.add_btn);
        edit = TestApp.next(graph);
        fill(edit, 1, "001500", "040.00", "160", true);
        // A later odometer on an earlier date is refused, and the count stays at one; only the
        // date is changed before saving again, and the entered values are kept.
        assertEquals(edit.getString(R.string.error_save1), alertMessage());
        assertEquals(1, TestApp.records().size());
        date(edit, R.id.date_btn, 1, 20);
        click(edit, R.id.regist_btn);
        assertEquals(2, TestApp.records().size());
        assertEquals(12.5, TestApp.column(1, ColumnName.Fuel_Efficiency), 0.001);
        // Worked for the second record: (1500 − 1000) km ÷ 40 L = 12.5 km/L, and 40 L × 160 =
        // 6400.
        assertEquals(6400, TestApp.column(1, ColumnName.Total_Price), 0.001);

        click(graph, R.id.record_btn);
        Activity records = TestApp.next(graph);
        // The list shows the newest record first.
        assertArrayEquals(new double[] { 1500, 1000 }, kms(records), 0);
        assertEquals("12.50 ", ((TextView) row(records, 0).findViewById(R.id.fuel_efficiency_text)).getText().toString());
    }

    @Test
    public void aCarInMilesListsTheOdometerAndDistanceAsEntered() throws Exception {
        Activity graph = TestApp.open(TestApp.start());
        TestApp.carInMiles();
        click(graph, R.id.add_btn);
        fill(TestApp.next(graph), 25, "030638", "002.00", "150", true);
        click(graph, R.id.record_btn);
        Activity records = TestApp.next(graph);
        // 30638 × the mile's factor ÷ the factor falls a hair short of 30638, as does the distance from 30000 mi
        assertEquals("30638 ", ((TextView) row(records, 0).findViewById(R.id.odometer_text)).getText().toString());
        assertEquals("638 ", TestApp.text(records, R.id.sum_distance_text));
    }

    @Test
    public void j5ChangeAndDeleteRecordsRecomputesTheFollowingOnes() throws Exception {
        ActivityController<RecordActivity> tab = threeRefuelsInTheList();
        Activity records = tab.get();
        assertArrayEquals(new double[] { 2000, 1500, 1000 }, kms(records), 0);

        // a tap on the 1500 km row opens it; moved to 1600 km, it and the next full tank are recomputed
        touch(row(records, 1), MotionEvent.ACTION_DOWN, 100);
        // Down and up at the same x read as a tap, which opens EditActivity on that record.
        touch(row(records, 1), MotionEvent.ACTION_UP, 100);
        Activity edit = TestApp.next(records);
        assertEquals("1500", TestApp.text(edit, R.id.odometer_btn));
        number(edit, R.id.odometer_btn, "001600");
        click(edit, R.id.regist_btn);
        // Pausing and resuming the screen reloads the list so that it shows the saved change.
        tab.pause().resume();
        assertArrayEquals(new double[] { 2000, 1600, 1000 }, kms(records), 0);
        assertEquals(15, TestApp.column(1, ColumnName.Fuel_Efficiency), 0.001);
        // Worked: (1600 − 1000) ÷ 40 = 15 km/L for the moved record, and (2000 − 1600) ÷ 25 = 16
        // km/L for the full tank after it.
        assertEquals(16, TestApp.column(2, ColumnName.Fuel_Efficiency), 0.001);

        // the oldest refuel record is kept; deleting the 1600 km one gives 2000 km its trip from 1000 km
        swipeDelete(records, 2);
        // Row 2 is the oldest refuel, at 1000 km; deleting it is refused with error_save2, and the
        // list keeps all three rows.
        assertEquals(records.getString(R.string.error_save2), alertMessage());
        swipeDelete(records, 1);
        assertArrayEquals(new double[] { 2000, 1000 }, kms(records), 0);
        assertEquals(1000000, TestApp.column(1, ColumnName.Tripmeter_Value), 0.001);
        // Worked: 2000 − 1000 = 1000 km, stored as 1000000 m, and 1000 ÷ 25 = 40 km/L.
        assertEquals(40, TestApp.column(1, ColumnName.Fuel_Efficiency), 0.001);
    }

    @Test
    public void j6FilterSummaryAndSortOfTheRecordList() throws Exception {
        ActivityController<RecordActivity> tab = threeRefuelsInTheList();
        Activity records = tab.get();

        // an Engine Oil record added from the list: 4 L at 750 on 2026/01/25 at 1700 km
        click(records, R.id.add_btn);
        Activity edit = TestApp.next(records);
        click(edit, R.id.item_btn);
        wheel(edit, R.id.text_picker, 1);
        assertEquals("Engine Oil", TestApp.text(edit, R.id.item_btn));
        fill(edit, 25, "001700", "004.00", "750", false);
        tab.pause().resume();
        // Worked: 4 records; price 6000 + 6400 + 4250 + 3000 (4 L × 750) = 19,650; litres 40 + 40
        // + 25 = 105, without the oil's 4 L; distance 2000 − 1000 = 1000 km.
        assertEquals("4 |¥ 19,650|105.00 |1000 ", summary(records));

        int[] buttons = { R.id.date_new_order_btn, R.id.date_old_order_btn, R.id.fuel_efficiency_high_order_btn,
                R.id.fuel_efficiency_low_order_btn, R.id.total_price_high_order_btn, R.id.total_price_low_order_btn };
        // With efficiencies of 0, 12.5 and 20 km/L, the oil record with none sorts last both ways;
        // totals of 6000, 6400, 4250 and 3000 give the two price orders.
        double[][] orders = { { 2000, 1700, 1500, 1000 }, { 1000, 1500, 1700, 2000 }, { 2000, 1500, 1000, 1700 },
                { 1000, 1500, 2000, 1700 }, { 1500, 1000, 2000, 1700 }, { 1700, 2000, 1000, 1500 } };
        for (int i = 0; i < buttons.length; i++) {
            click(records, R.id.sub_menu_btn);
            Activity sort = forResult(records);
            click(sort, buttons[i]);
            // Each pass pairs its own forResult with its giveBack, so the sort screen is answered
            // against the intent it was started with.
            giveBack(records, sort);
            assertArrayEquals(orders[i], kms(records), 0);
        }

        // Refueling from 2026/01/20: its two records; litres and distance are the car's within the dates
        click(records, R.id.column_btn);
        wheel(records, R.id.text_picker, 1);
        date(records, R.id.start_time_btn, 1, 20);
        assertArrayEquals(new double[] { 2000, 1500 }, kms(records), 0);
        // Worked: 6400 + 4250 = 10,650, 40 + 25 = 65 L, and 2000 − 1500 = 500 km.
        assertEquals("2 |¥ 10,650|65.00 |500 ", summary(records));
    }

    @Test
    public void j11ItemLabelsAndInputSettingsFromEditActivity() throws Exception {
        Activity graph = TestApp.open(TestApp.start());
        click(graph, R.id.add_btn);
        Activity edit = TestApp.next(graph);
        click(edit, R.id.item_information_btn);
        Activity labels = forResult(edit);
        View name = labels.findViewById(R.id.item_name_btn);
        name.performClick();
        ((TextView) name.findViewById(R.id.item_edit)).setText("Gas");
        click(labels, R.id.regist_btn);
        // The new label is saved in the item table as soon as the label screen registers, before
        // its result reaches EditActivity.
        assertEquals("Gas", AppUtils.getString(ManageListDao.getInstance(TestApp.app()).getRefuelingItem("1"), ColumnName.Item_Name));
        giveBack(edit, labels);
        // Once the result is handed back, EditActivity shows the new name on its item button.
        assertEquals("Gas", TestApp.text(edit, R.id.item_btn));

        // keyboard input of the odometer: EditActivity applies result 10 and shows the text field
        click(edit, R.id.edit_setting_btn);
        Activity settings = forResult(edit);
        settings.findViewById(R.id.odometer_input_check).findViewById(R.id.keyboard_btn).performClick();
        click(settings, R.id.done_btn);
        giveBack(edit, settings);
        assertEquals(View.GONE, edit.findViewById(R.id.odometer_btn).getVisibility());
        // The odometer's picker button is hidden and its text field shown, so the value is now
        // typed in rather than picked.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.odometer_text).getVisibility());
    }
}
