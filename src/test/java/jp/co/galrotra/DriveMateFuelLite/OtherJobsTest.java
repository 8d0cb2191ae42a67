/*
 * Drives the Setting and Other tabs under Robolectric and checks the intents and alerts they leave
 * behind, without following them into other apps. exportAll is the shared path for the three
 * export tests: it grants storage read access, opens Setting from a fresh Graph intent, taps
 * Export and then the "Export all" entry. otherTab gives car 1 maker and model ids and adds a
 * second car before opening the Other tab, for the three tests after it. Robolectric only records
 * started activities, so each next screen is opened from its recorded intent, and results are
 * handed back by hand with receiveResult.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: export the car's data from the Setting tab; J13: the Other tab, the in-app browser and the app list. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

    /** Setting tab, Export: the export screen with "Export all" tapped. */
    private static Activity exportAll(Intent graph) throws Exception {
        // The grant sits on the application's shadow and comes before Setting opens, so it is
        // already in place when the export screen runs.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity setting = TestApp.open(TestApp.tab(graph, R.id.setting_btn));
        setting.findViewById(R.id.export_btn).performClick();
        Activity export = TestApp.next(setting);
        // The entry is found by its label text under the window's whole view tree, not by a view
        // id.
        TestApp.click(export.getWindow().getDecorView(), export.getString(R.string.other_export_all));
        return export;
    }

    @Test
    public void exportSharesTheCarsCsv() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1400, 20, 160, true, "2026/01/20");
        Activity export = exportAll(graph);

        Intent share = shadowOf(export).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);   // in the chooser
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly one stream is shared: the car's CSV behind the app's content provider, with the
        // nickname "My Car" percent-encoded in the file name.
        assertEquals("[content://jp.co.galrotra.DriveMateFuelLite.provider/external_files/Pictures/dmcsv/dmfuel_My%20Car.csv]",
                streams.toString());
        String csv = share.getStringExtra(Intent.EXTRA_TEXT);
        // The car's line ends in a fuel capacity of 50.0, the 50 L tank a fresh start gives car 1.
        assertTrue(csv.contains("\n#LineBegin,dataLine,\"My Car\",\"0\",\"0\",\"\",\"\",\"\",\"\",\"\",\"50.0\","));
        assertTrue(csv.contains("\n#LineBegin,dataLine,1,\"1\",\"Refueling\",\"Refueling Volume\","));
        assertTrue(csv.contains("\n#LineBegin,dataLine,14,\"1\",\"Travel\","));
        // km and km/L back from the stored metres; the second fill-up's trip and fuel efficiency
        assertTrue(csv.contains("\n#LineBegin,dataLine,\"1\",\"1\",\"2026-01-05\",\"150.0\",\"40.0\",\"0.0\",\"6000.0\",\"0\",\"1000.0\",\"0.0\","));
        // Worked from the second refuel: 20 L × 160 = 3200.0 total, 1400 − 1000 = 400 km trip, 400
        // ÷ 20 = 20.0 km/L; the first one gives 40 × 150 = 6000.0 and efficiency 0.0.
        assertTrue(csv.contains("\n#LineBegin,dataLine,\"1\",\"1\",\"2026-01-20\",\"160.0\",\"20.0\",\"0.0\",\"3200.0\",\"0\",\"1400.0\",\"20.0\","));
        assertTrue(csv.contains(",\"400.0\",\"0\",\"1\","));
        // The export screen finishes itself once it has handed the chooser on.
        assertTrue(export.isFinishing());
    }

    @Test
    public void exportGivesARecordWithoutEfficiencyZeroInLitresPer100Km() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1400, 20, 160, true, "2026/01/20");
        HashMap<Key, Object> car = TestApp.car(1);
        car.put(ColumnName.Fuel_Efficiency_Unit_No, 45);
        // The unit change is saved before exportAll, so the export reads the new unit; the
        // assertion requires update to report success.
        assertTrue(CarInformationSql.getInstance(TestApp.app()).update(car));
        Intent share = shadowOf(exportAll(graph)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String csv = share.getStringExtra(Intent.EXTRA_TEXT);
        // the first fill-up has no fuel efficiency; the second one 5 L/100km (20 L on 400 km)
        assertTrue(csv.contains(",\"1000.0\",\"0.0\","));
        // Worked: 20 L ÷ 400 km × 100 = 5.0, and the first fill-up, with no trip before it, stays
        // 0.0.
        assertTrue(csv.contains(",\"1400.0\",\"5.0\","));
    }

    @Test
    public void exportWithoutRecordsAlerts() throws Exception {
        Activity export = exportAll(TestApp.start());
        // With no records nothing is started; the data_are_not_available alert stands in for the
        // chooser.
        assertNull(shadowOf(export).getNextStartedActivity());
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(export.getString(R.string.data_are_not_available), alert.getMessage());
        // Confirming the alert is what finishes the export screen.
        TestApp.ok(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(export.isFinishing());
    }

    /** The Other tab, car 1 being a Corolla of the seed (maker 1, model 2), with a second car. */
    private static Activity otherTab() throws Exception {
        Intent graph = TestApp.start();
        HashMap<Key, Object> car = TestApp.car(1);
        car.put(ColumnName.makerID, "1");
        car.put(ColumnName.carNameID, "2");
        assertTrue(CarInformationSql.getInstance(TestApp.app()).update(car));
        // The second car gets maker id "0" where car 1 has "1"; the picker test expects the parts
        // row to be gone once this car is chosen.
        assertTrue(TestApp.addCar(Map.of(ColumnName.Nickname, "Second Car", ColumnName.makerID, "0")));
        return TestApp.open(TestApp.tab(graph, R.id.other_btn));
    }

    @Test
    public void otherTabPicksTheCarAndOpensPartsAndReminders() throws Exception {
        Activity option = otherTab();
        assertEquals(View.VISIBLE, option.findViewById(R.id.product_layout).getVisibility());
        option.findViewById(R.id.product_btn).performClick();
        Intent parts = shadowOf(option).getNextStartedActivity();
        assertEquals(InnerWebActivity.class.getName(), parts.getComponent().getClassName());
        // The ITEM extra carries a lookup address built from car 1's maker id 1 and model id 2.
        assertEquals("http://db.appvendor.example/matching/output/index.php?carMakerID=1&carNameID=2&selectCarModel=1",
                parts.getStringExtra("ITEM"));
        TestApp.click(option.getWindow().getDecorView(), option.getString(R.string.reminder_management));
        assertEquals(RemindActivity.class.getName(), shadowOf(option).getNextStartedActivity().getComponent().getClassName());

        // the picker: one tap on the lower half of the wheel moves to the second car
        option.findViewById(R.id.my_car_btn).performClick();
        View wheel = option.findViewById(R.id.text_picker).findViewById(R.id.picker);
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and position, so they form a tap rather than a drag; y 1000
        // lies in the wheel's lower half.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        // Idling the main looper a second lets the picker's delayed selection run before the
        // preference is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The default 1 is returned when no value is stored, so reading 2 proves the picker wrote
        // the second car's id.
        assertEquals(2, PrefsStore.getPrefInt(TestApp.app(), "SELECT_CAR_ID", 1));
        assertEquals(View.GONE, option.findViewById(R.id.product_layout).getVisibility());
    }

    @Test
    public void homePageOpensInTheBrowserWhichCloses() throws Exception {
        Activity option = otherTab();
        option.findViewById(R.id.home_page_btn).performClick();
        InnerWebActivity web = TestApp.next(option);
        // The WebView's shadow records the last address loaded, which shows the browser loaded the
        // home page on its own at start.
        assertEquals("https://www.appvendor.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.close_btn).performClick();
        // The close is only checked after the looper has idled, so anything the close button posts
        // runs first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(web.isFinishing());
    }

    @Test
    public void appListOpensTheStore() throws Exception {
        Activity option = otherTab();
        option.findViewById(R.id.app_btn).performClick();
        Activity apps = TestApp.next(option);
        apps.findViewById(R.id.app_list_btn_layout).performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.fuelapp", store.getDataString());
        // a device with no store app: the link does nothing
        shadowOf(TestApp.app()).checkActivities(true);
        apps.findViewById(R.id.app_list_btn_layout).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity());
    }

    @Test
    public void migrationStepsLeadToTheFullVersionInTheStore() throws Exception {
        Activity setting = TestApp.open(TestApp.tab(TestApp.start(), R.id.setting_btn));
        setting.findViewById(R.id.how_to_data_migration_btn).performClick();
        Intent howTo = shadowOf(setting).getNextStartedActivity();
        Activity migration = TestApp.open(howTo);
        migration.findViewById(R.id.migration_text_btn).performClick();
        assertTrue(migration.isFinishing());
        // Setting is handed the migration screen's result against the very intent it started, and
        // only on that does it start the steps screen.
        shadowOf(setting).receiveResult(howTo, shadowOf(migration).getResultCode(), shadowOf(migration).getResultIntent());
        Activity steps = TestApp.next(setting);
        steps.findViewById(R.id.fuel_link_btn).performClick();
        // The steps screen's link is a store intent for the full version's details page.
        assertEquals("market://details?id=com.example.fullversion", shadowOf(steps).getNextStartedActivity().getDataString());
        // a device with no store app: the link does nothing
        shadowOf(TestApp.app()).checkActivities(true);
        steps.findViewById(R.id.fuel_link_btn).performClick();
        assertNull(shadowOf(steps).getNextStartedActivity());
    }
}
