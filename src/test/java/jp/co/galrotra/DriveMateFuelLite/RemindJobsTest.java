/*
 * Drives the seeded car's reminder screens under Robolectric, starting from the Graph screen as a
 * user would. Helpers reach the list (reminders), add a reminder through the editor's pickers
 * (add), reopen a row (edit), switch the state filter (filter) and render the rows as text
 * (shown). add and edit pause and resume the list, so it reloads after the editor saves. Expected
 * rows are built from the date and odometer given to TestApp.refuel: a period adds days to the
 * refuel date, and a distance adds kilometres to its odometer. A second TestApp.start stands for
 * the next app start, whose Graph screen opens the reminder list itself.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: reminders of the seeded car's refuel item: add by period and by distance, edit to pending, filter by state,
 *  delete; an expired one is what the next start opens on. */
@RunWith(RobolectricTestRunner.class)
public class RemindJobsTest {

    /**
     * Positions chosen in the text pickers: DAY in the period unit picker, the other three in the
     * state filter.
     */
    private static final int DAY = 2, ALL = 0, EXPIRED = 1, PENDING = 3;

    /** Graph → Other tab → its reminders button; the first Graph's one-time migration (1 s on a thread) and the
     *  startup check after it are let finish first, so that the next start is the one that checks. */
    private static ActivityController<RemindActivity> reminders(Intent graphIntent) throws Exception {
        Intent other = TestApp.tab(graphIntent, R.id.other_btn);
        TestApp.awaitMigration();
        Activity option = TestApp.open(other);
        TestApp.click(option.getWindow().getDecorView(), option.getString(R.string.reminder_management));
        // The Other screen started the reminders screen, which is built from that intent and fully
        // set up.
        return Robolectric.buildActivity(RemindActivity.class, shadowOf(option).getNextStartedActivity()).setup();
    }

    /** Adds a reminder of the refuel item: a period of days (under 10) and a distance in thousands of km. */
    private static void add(ActivityController<RemindActivity> list, int days, int thousandKm) throws Exception {
        list.get().findViewById(R.id.add_btn).performClick();
        Activity edit = TestApp.next(list.get());
        // Position 1 of the related-item picker is the refuel item, which the rows show as
        // "Refueling".
        TestApp.pick(edit, R.id.related_item_btn, R.id.text_picker, 1);
        TestApp.pick(edit, R.id.refueling_date_number_btn, R.id.picker_1, days);
        TestApp.pick(edit, R.id.refueling_date_unit_btn, R.id.text_picker, DAY);
        TestApp.pick(edit, R.id.odometer_distance_number_btn, R.id.picker_1, thousandKm);
        edit.findViewById(R.id.save_btn).performClick();
        // Pausing and resuming make the list reload what the editor saved.
        list.pause().resume();
    }

    /** Opens row i in the editor (a tap), optionally taps "pending", and saves. */
    private static void edit(ActivityController<RemindActivity> list, int i, boolean pending) throws Exception {
        View row = rows(list).getChildAt(i);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same instant and point form a tap that goes through the row's
        // own touch handling, not a direct click on the view.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        Activity edit = TestApp.next(list.get());
        if (pending) edit.findViewById(R.id.on_pending_btn).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        list.pause().resume();
    }

    private static void filter(ActivityController<RemindActivity> list, int state) {
        TestApp.pick(list.get(), R.id.column_btn, R.id.text_picker, state);
    }

    private static ListView rows(ActivityController<RemindActivity> list) {
        // Runs the work posted to the main looper, so the list's children show the current data
        // before they are read.
        ShadowLooper.idleMainLooper();
        return (ListView) list.get().findViewById(R.id.list_view);
    }

    /** What the list shows: name|next date|left|next distance|unit|left, a row a line. */
    private static String shown(ActivityController<RemindActivity> list) {
        StringBuilder s = new StringBuilder();
        ListView view = rows(list);
        // Only rows laid out as children are read; every field, the last one included, is followed
        // by '|'.
        for (int i = 0; i < view.getChildCount(); i++) {
            for (int id : new int[] { R.id.item_name_text, R.id.next_period_value, R.id.left_period,
                    R.id.next_distance_value, R.id.distance_unit, R.id.left_distance }) {
                s.append(((TextView) view.getChildAt(i).findViewById(id)).getText()).append('|');
            }
            s.append('\n');
        }
        return s.toString();
    }

    @Test
    public void addEditFilterAndDeleteReminders() throws Exception {
        Intent graph = TestApp.start();
        // Today's date in the app's own format, so the expected strings match what the list shows.
        String today = AppUtils.formatDate(String.valueOf(System.currentTimeMillis()));
        TestApp.refuel(1000, 40, 150, true, today);
        ActivityController<RemindActivity> list = reminders(graph);
        add(list, 7, 0);
        add(list, 0, 5);
        // 7 days and 0 km: the next date is the refuel date plus 7 days, with 7Day left, and the
        // next distance is the odometer reading 1000 itself, so the distance side is already
        // Expired.
        String byPeriod = "Refueling|" + AppUtils.formatDate(String.valueOf(AppUtils.parseDateToMillis(today) + 7 * 86400000L)) + "|7Day|1000.0|km|Expired|\n";
        // 0 days and 5 thousand km: the next date is the refuel date and already Expired, and the
        // next distance is 1000 + 5000 = 6000, with 5000.0km left.
        String byDistance = "Refueling|" + today + "|Expired|6000.0|km|5000.0km|\n";
        assertEquals(byPeriod + byDistance, shown(list));

        edit(list, 0, true);
        // Pending replaces both "left" fields of the first row.
        String pending = byPeriod.replace("7Day", "Pending").replace("Expired", "Pending");
        assertEquals(pending + byDistance, shown(list));
        // Saving again without tapping pending keeps the reminder pending.
        edit(list, 0, false);
        assertEquals(pending + byDistance, shown(list));

        filter(list, PENDING);
        assertEquals(pending, shown(list));
        // Only the distance reminder is listed as expired; the pending one is left out, although
        // its distance has been reached.
        filter(list, EXPIRED);
        assertEquals(byDistance, shown(list));

        filter(list, ALL);
        // Tapping the delete button's text puts the list in delete mode, where each row has a
        // select button and a delete button.
        TestApp.click(list.get().getWindow().getDecorView(), list.get().getString(R.string.remind_delete_btn));
        rows(list).getChildAt(1).findViewById(R.id.select_delete_btn).performClick();
        rows(list).getChildAt(1).findViewById(R.id.delete_item_btn).performClick();
        // Row 1, the distance reminder, is gone, and the pending one stays.
        assertEquals(pending, shown(list));
    }

    /** The next start: the reminders screen its Graph opens (in onCreate, the migration being done), shown on the
     *  Expired filter. */
    private static ActivityController<RemindActivity> nextStart() throws Exception {
        // The Graph screen of a fresh start starts the reminders screen itself and marks it with
        // FROM_GRAPH.
        Intent intent = shadowOf(TestApp.<Activity>open(TestApp.start())).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("FROM_GRAPH", false));
        ActivityController<RemindActivity> list = Robolectric.buildActivity(RemindActivity.class, intent).setup();
        assertEquals("Expired", ((PickerButton) list.get().findViewById(R.id.column_btn)).getText());
        return list;
    }

    @Test
    public void nextStartOpensTheExpiredReminder() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2020/01/05");
        // The refuel date is long past, so 7 days after it is over and the period side reads
        // Expired, while 6000 km has not been reached.
        add(reminders(graph), 7, 5);
        assertEquals("Refueling|2020/01/12|Expired|6000.0|km|5000.0km|\n", shown(nextStart()));
    }

    @Test
    public void nextStartOpensAReminderWhoseDistanceWasReachedAfterItsSave() throws Exception {
        Intent graph = TestApp.start();
        String yesterday = AppUtils.formatDate(String.valueOf(System.currentTimeMillis() - 86400000L));
        TestApp.refuel(1000, 40, 150, true, yesterday);
        ActivityController<RemindActivity> list = reminders(graph);
        add(list, 7, 5);
        String date = AppUtils.formatDate(String.valueOf(AppUtils.parseDateToMillis(yesterday) + 7 * 86400000L));
        // One of the seven days has gone, which leaves 6Day.
        assertEquals("Refueling|" + date + "|6Day|6000.0|km|5000.0km|\n", shown(list));

        // A refuel today at 7000 km passes the 6000 km target after the reminder was saved, so the
        // next start opens on it with the distance side Expired and the period side unchanged.
        TestApp.refuel(7000, 40, 150, true, AppUtils.formatDate(String.valueOf(System.currentTimeMillis())));
        assertEquals("Refueling|" + date + "|6Day|6000.0|km|Expired|\n", shown(nextStart()));
    }
}
