package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.HashMap;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.csv.FuelStatistics;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

/** J2 (tabs), J3 (the Graph screen) and the startup check for expired reminders. */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest {

    /** Opens the Graph screen; the first one migrates the database behind a progress dialog (1 s), then checks. */
    private static GraphActivity graph(Intent intent) throws InterruptedException {
        GraphActivity graph = TestApp.open(intent);
        // Without this wait the migration and the startup reminder check have not run, so a test
        // reading the next started activity would see nothing.
        TestApp.awaitMigration();
        return graph;
    }

    /**
     * Inserts an Engine Oil reminder (item 2) for the given car number in the given Remind_State;
     * the startup test uses 0 and -1.
     */
    private static void reminder(int car, int state) {
        HashMap<Key, Object> reminder = new HashMap<Key, Object>();
        reminder.put(ColumnName.Remind_Name, "Engine Oil");
        reminder.put(ColumnName.carNo, car);
        reminder.put(ColumnName.itemNo, 2);
        reminder.put(ColumnName.Remind_State, state);
        // ahead by date and by distance, so that the startup check leaves an on-going one on going
        reminder.put(ColumnName.Remind_Date, System.currentTimeMillis() + 86400000L);
        reminder.put(ColumnName.Remind_Distance, 100000);
        RemindListQuery.getInstance(TestApp.app()).insert(reminder);
    }

    @Test
    public void eachTabOpensItsScreen() throws Exception {
        GraphActivity graph = graph(TestApp.start());
        // The Graph tab is disabled on its own screen, so the loop covers only the other four
        // tabs.
        assertFalse(graph.findViewById(R.id.graph_btn).isEnabled());
        int[] tabs = { R.id.meter_btn, R.id.record_btn, R.id.setting_btn, R.id.other_btn };
        Class<?>[] screens = { DistanceActivity.class, RecordActivity.class, SettingActivity.class, OptionActivity.class };
        // Keeps the last screen opened, the Other tab's, for the way back to the Graph screen.
        Activity screen = null;
        for (int i = 0; i < tabs.length; i++) {
            graph.findViewById(tabs[i]).performClick();
            Intent next = shadowOf(graph).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            screen = TestApp.open(next);
            // Each tab's screen must stay open once created, not finish straight away.
            assertFalse(screen.isFinishing());
        }
        // From another tab's screen, the Graph tab leads back to GraphActivity.
        screen.findViewById(R.id.graph_btn).performClick();
        assertEquals(GraphActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void graphShowsTheRecordsFiguresPointsAndCars() throws Exception {
        Intent intent = TestApp.start();
        // Arguments are odometer km, litres, price a litre, full tank and date; the partial fills
        // at 1300 and 1900 km count toward the next full tank.
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1300, 10, 160, false, "2026/02/05");
        TestApp.refuel(1500, 15, 170, true, "2026/03/05");
        TestApp.refuel(1800, 20, 180, true, "2026/04/05");
        TestApp.refuel(1900, 5, 190, false, "2026/05/05");
        GraphActivity graph = graph(intent);
        assertNotNull(((ImageView) graph.findViewById(R.id.car_image)).getDrawable());

        // efficiency by distance: the full tanks after the first close 800 km on 45 L; the last one 300 km on 20 L
        assertEquals("Fuel efficiency(km/L) - Distance", TestApp.text(graph, R.id.graph_type_picker));
        // 800 / 45 = 17.777…, shown to two decimals.
        assertEquals("17.78 km/L", TestApp.text(graph, R.id.average_text));
        // The last full tank at 1800 km: 300 km on 20 L = 15.
        assertEquals("15.00 km/L", TestApp.text(graph, R.id.last_text));

        // the chart as drawn; a tap on its lowest point (the last full tank) shows that record
        View chart = ((ViewGroup) graph.findViewById(R.id.graph_insert_layout)).getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas drawn = extract(canvas);
        // Screen y grows downward, so the circle with the largest centerY is the lowest point, 15
        // km/L at 1800 km.
        float x = 0, y = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).centerY > y) {
                x = drawn.getDrawnCircle(i).centerX;
                y = drawn.getDrawnCircle(i).centerY;
            }
        }
        // A down and an up at the same point, 10 ms apart, make a tap on that point.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2026/04/05", ((TextView) pin.findViewById(R.id.alert_date)).getText().toString());
        assertEquals("Refueling", ((TextView) pin.findViewById(R.id.alert_category)).getText().toString());
        // 20 L × ¥180 = ¥3,600.
        assertEquals("¥3,600", ((TextView) pin.findViewById(R.id.alert_price)).getText().toString());

        // unit price: the mean of the five prices, the last price
        TestApp.pick(graph, R.id.graph_type_picker, R.id.text_picker, 2);
        assertEquals(2, PrefsStore.getPrefInt(graph, "SELECT_GRAPH", 0));
        assertEquals("Fuel unit cost - Period", TestApp.text(graph, R.id.graph_type_picker));
        // (150 + 160 + 170 + 180 + 190) / 5 = 170.
        assertEquals("¥ 170", TestApp.text(graph, R.id.average_text));
        assertEquals("¥ 190", TestApp.text(graph, R.id.last_text));
        // Changing the graph type replaces the chart, so only one child view remains.
        assertEquals(1, ((ViewGroup) graph.findViewById(R.id.graph_insert_layout)).getChildCount());

        // a second car, added as the car settings add one, chosen in the car picker
        TestApp.addCar(Map.of(ColumnName.Nickname, "Van"));
        // A fresh Graph screen after the car is added; picker index 1 is the second car, stored as
        // car id 2.
        graph = graph(intent);
        TestApp.pick(graph, R.id.my_car_btn, R.id.text_picker, 1);
        assertEquals(2, PrefsStore.getPrefInt(graph, "SELECT_CAR_ID", 1));
        assertEquals("Van", TestApp.text(graph, R.id.my_car_btn));
        assertEquals("0.00 km/L", TestApp.text(graph, R.id.last_text));
        // no records: the averages show the same "no value" as the last figures
        assertEquals("0.00 km/L", TestApp.text(graph, R.id.average_text));
        TestApp.pick(graph, R.id.graph_type_picker, R.id.text_picker, 2);
        assertEquals("¥ 0", TestApp.text(graph, R.id.average_text));
        assertEquals("¥ 0", TestApp.text(graph, R.id.last_text));
    }

    @Test
    public void aCarInMilesIsDrawnAndAveragedInMiles() throws Exception {
        Intent intent = TestApp.start();
        TestApp.carInMiles();
        GraphActivity graph = graph(intent);
        // 613 mi on 60 L: the latest full tank's odometer bounds the sum at its full precision
        assertEquals("10.22 mi/L", TestApp.text(graph, R.id.average_text));
        // the points lie at the odometers in miles, as the axis and the range buttons name them
        assertArrayEquals(new double[] { 30300, 30613 },
                (double[]) TestApp.get(TestApp.get(TestApp.get(graph, "graphView"), "distanceChart"), "rangeValues"), 0.001);
    }

    @Test
    public void costBarsPinTheEventsOfTheirLastMonth() throws Exception {
        Intent intent = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1300, 20, 160, true, "2026/03/20");   // each record is an event as saved here
        GraphActivity graph = graph(intent);
        // Picker index 3 is the cost bar chart; the range button then reads "3M".
        TestApp.pick(graph, R.id.graph_type_picker, R.id.text_picker, 3);
        graph.findViewById(R.id.range_5000_btn).performClick();
        assertEquals("3M", TestApp.text(graph, R.id.range_5000_btn));
        // Both records, on January 5th and March 20th, are pinned within the three-month range.
        assertEquals(2, ((Map<?, ?>) TestApp.get(TestApp.get(TestApp.get(graph, "graphView"), "barChart"), "pointData")).size());
    }

    @Test
    public void periodTotalsHoldTheRecordsOfTheirFirstDay() throws Exception {
        TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/01");
        TestApp.refuel(1300, 20, 160, true, "2026/01/10");
        // the fuel cost chart's figures, each the first one asked while the day is under way: the year and the
        // week to January 7th and the year's bars all begin on January 1st
        HashMap<Key, Object> car = TestApp.car(1);
        // 40 L × 150 + 20 L × 160 = 6000 + 3200 = 9200.
        assertEquals("9200", new FuelStatistics(TestApp.app()).getSumForChartRange(car, "2026", "12", null,
                GraphType.BAR_CHART_1YEAR, true));
        // Only the January 1st record, 40 × 150 = 6000, falls in the week to the 7th; the 10th
        // lies outside it.
        assertEquals("6000", new FuelStatistics(TestApp.app()).getSumForChartRange(car, "2026", "1", "7",
                GraphType.BAR_CHART_1WEEK, true));
        // The year's first bar holds both records, 9200.
        assertEquals(9200, AppUtils.getDouble(new FuelStatistics(TestApp.app()).getBarChartData(car, "2026", "12", null,
                GraphType.BAR_CHART_1YEAR, true).getFirst(), ColumnName.Total_Price), 0);
    }

    @Test
    public void startupOpensTheExpiredRemindersOnlyWhenOneIsExpired() throws Exception {
        Intent intent = TestApp.start();
        // Car 1 gets an on-going reminder (state 0), car 2 an expired one (state -1).
        reminder(1, 0);
        reminder(2, -1);
        // the first screen checks after its migration, a later one after a splash in onCreate
        GraphActivity graph = graph(intent);
        // Neither reminder opens the list: car 1's is on going and car 2's expired one does not
        // count here.
        assertNull(shadowOf(graph).getNextStartedActivity());

        reminder(1, -1);
        // A new start, so the check runs again, now with an expired reminder on car 1.
        graph = graph(TestApp.start());
        Intent next = shadowOf(graph).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FROM_GRAPH", false));
        RemindActivity remind = TestApp.open(next);
        // Car 1 now has two reminders, one on going and one expired; the list shows only one of
        // them.
        assertEquals(1, ((ListView) remind.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
