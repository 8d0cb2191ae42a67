package jp.co.galrotra.DriveMateFuelLite;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.gauge.GaugeRenderer;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static jp.co.galrotra.DriveMateFuelLite.TestApp.get;
import static org.robolectric.Shadows.shadowOf;

/** J7: the Meter screen hands the gauge the range its car's refuel records give; alerts; the car picker. */
@RunWith(RobolectricTestRunner.class)
public class DistanceActivityTest {

    /** Opens the Meter screen from the Graph screen's tab bar (the Graph screen's own dialogs are forgotten). */
    private static ActivityController<DistanceActivity> openMeter(Intent graph) {
        Intent next = TestApp.tab(graph, R.id.meter_btn);
        // Reset so alert() sees only dialogs the Meter screen shows.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(DistanceActivity.class, next).setup();
    }

    /** What the gauge was handed: its ranges (ave, max, min, top) and units; the needle's sweep is stopped. */
    private static String gauge(DistanceActivity meter) throws Exception {
        GaugeRenderer gauge = (GaugeRenderer) get(meter, "meterRenderer");
        gauge.stopSweep();
        return String.format("%.2f %.2f %.2f %.2f %s %s %s %s", get(gauge, "aveRange"), get(gauge, "maxRange"),
                get(gauge, "minRange"), get(gauge, "topRange"), get(gauge, "volumeUnit"), get(gauge, "distanceUnit"),
                get(gauge, "tankSide"), get(gauge, "backgroundScale"));
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown since the last reset.
        return dialog == null ? null : shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    @Test
    public void meterHandsTheGaugeTheRangeOfTheRecords() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1500, 25, 150, true, "2026/01/20");   // 500 km / 25 L = 20 km/L
        // This tank is not full, so its 20 L joins the next full tank's interval: 600 km over 20 +
        // 30 L.
        TestApp.refuel(1800, 20, 150, false, "2026/02/05");
        TestApp.refuel(2100, 30, 150, true, "2026/02/20");   // 600 km / 50 L = 12 km/L
        DistanceActivity meter = openMeter(graph).get();

        // 50 L tank (km, L, left, 2 divisions): ave 1100 km / 75 L × 50 = 733.33, max 20 × 50, min 12 × 50,
        // top 50 L (GaugeRenderer.setTopRange keeps it × 100)
        assertEquals("733.33 1000.00 600.00 5000.00 liter km left bgTxt_2", gauge(meter));
        assertNull(alert());
    }

    @Test
    public void aCarInMilesCountsItsLatestFullTank() throws Exception {
        Intent graph = TestApp.start();
        TestApp.carInMiles();
        // 613 mi on 60 L × 50 L; the latest full tank's odometer bounds the sum at its full precision
        assertEquals("510.83 521.67 500.00 5000.00 liter ml left bgTxt_2", gauge(openMeter(graph).get()));
    }

    @Test
    public void noFuelEfficiencyOrNoCapacityShowsItsAlert() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");   // one full tank gives no efficiency yet
        ActivityController<DistanceActivity> meter = openMeter(graph);
        assertEquals("No fuel efficiency: Two or more full tank refuelings are needed.", alert());

        HashMap<Key, Object> car = CarInformationSql.getInstance(TestApp.app()).selectAll(null).getFirst();
        // Same car, capacity 0. Pausing and resuming rerun the checks with the new value.
        car.put(ColumnName.Fuel_Capacity, 0);
        CarInformationSql.getInstance(TestApp.app()).update(car);
        meter.pause().resume();
        assertEquals("No fuel capacity: Please set the fuel capacity of the car.", alert());

        // The option button still opens OptionActivity while the alert is up.
        meter.get().findViewById(R.id.option_btn).performClick();
        assertEquals(OptionActivity.class.getName(),
                shadowOf(meter.get()).getNextStartedActivity().getComponent().getClassName());
        ((GaugeRenderer) get(meter.get(), "meterRenderer")).stopSweep();
    }

    @Test
    public void choosingAnotherCarRecomputesTheGauge() throws Exception {
        Intent graph = TestApp.start();
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1500, 25, 150, true, "2026/01/20");
        // a second car as SettingCarInfoActivity inserts one: 15 US gal, miles, filler right, 20 divisions
        TestApp.addCar(Map.of(ColumnName.Nickname, "Van", ColumnName.Fuel_Capacity, 15, ColumnName.Capacity_Unit_No, 18,
                ColumnName.Distance_Unit_No, 5, ColumnName.Tank_Side_No, 48, ColumnName.Fuel_Gauge_Scale_No, 57));
        // The leading 2 refuels the second car.
        TestApp.refuel(2, 500, 40, 150, true, "2026/01/10");
        TestApp.refuel(2, 900, 32, 150, true, "2026/01/25");   // 400 km / 32 L = 12.5 km/L
        TestApp.addCar(Map.of(ColumnName.Nickname, "Kei"));

        DistanceActivity meter = openMeter(graph).get();
        // First car: one interval, 500 km / 25 L = 20 km/L × 50 L = 1000 for ave, max and min
        // alike.
        assertEquals("1000.00 1000.00 1000.00 5000.00 liter km left bgTxt_2", gauge(meter));
        TestApp.pick(meter, R.id.my_car_btn, R.id.text_picker, 1);

        // 12.5 km/L = 12500 / 1609.344 mi/L, × 15 gal × 3.785411784 L/gal = 441.03 mi
        assertEquals("441.03 441.03 441.03 1500.00 gal ml right bgTxt_20", gauge(meter));
        // The choice is persisted as the selected car id.
        assertEquals(2, PrefsStore.getPrefInt(meter, "SELECT_CAR_ID", 1));
        assertNull(alert());

        // a third car with no records: its alert, and no range left over from the car chosen before
        TestApp.pick(meter, R.id.my_car_btn, R.id.text_picker, 2);
        assertEquals("0.00 0.00 0.00 5000.00 liter km left bgTxt_2", gauge(meter));
        assertEquals("No fuel efficiency: Two or more full tank refuelings are needed.", alert());
    }
}
