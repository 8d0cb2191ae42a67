/*
 * Checks RecordManager's record rules against the test app's database, which TestApp.start
 * prepares before each test. Records are added through TestApp.refuel and read back by index
 * through TestApp.column and TestApp.records. The tests cover fuel efficiency derived from
 * consecutive full-tank refuels, a save refused with a PositionException, recomputation of the
 * next record after an insert or a delete, and unit conversion between stored values and a car's
 * units.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.exception.PositionException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rules the record jobs rest on: fuel efficiency between full tanks, refused input, recomputation, units. */
@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {

    private RecordManager manager;

    @Before
    public void setUp() {
        TestApp.start();
        // The manager is taken after start, so it works on the freshly started app.
        manager = RecordManager.getInstance(TestApp.app());
    }

    private static double efficiency(int index) {
        return TestApp.column(index, ColumnName.Fuel_Efficiency);
    }

    /** Rows as another connection sees them: only what was committed. */
    private static int committedRecords() {
        // A second connection to the app's database file sees only committed rows, so rows still
        // inside an open transaction on the manager's connection would not be counted; the cursor
        // closes before the connection.
        SQLiteDatabase other = TestApp.app().openOrCreateDatabase("DriveMateFuel.db", 0, null);
        try (Cursor cursor = other.rawQuery("SELECT * FROM Manage_List", null)) {
            return cursor.getCount();
        } finally {
            other.close();
        }
    }

    @Test
    public void saveComputesEfficiencyBetweenFullTanksAndRefusesMissingOdometer() throws Exception {
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1500, 25, 150, true, "2026/01/20");
        // (1500 − 1000) km over the 25 taken at the second full tank gives 20; index 1 is the
        // second record.
        assertEquals(20.0, efficiency(1), 1e-9);

        HashMap<Key, Object> noOdometer = new HashMap<Key, Object>();
        noOdometer.put(ColumnName.carNo, 1);
        noOdometer.put(ColumnName.itemNo, 1);
        noOdometer.put(ColumnName.Quantity, 30);
        try {
            // The map has car, item and quantity but no odometer, so saveRecord throws instead of
            // saving.
            manager.saveRecord(ManageListDao.getInstance(TestApp.app()).getRefuelingItem("1"), noOdometer);
            fail("a refuel record without odometer is refused");
        } catch (PositionException e) {
            assertEquals(R.string.error, e.getTitleId());
            assertEquals(R.string.error_save11, e.getMessageId());
        }

        TestApp.refuel(2000, 20, 150, true, "2026/02/01");
        // Three rows: the refused save added none, and both later refuels are committed.
        assertEquals(3, committedRecords());
    }

    @Test
    public void followingRecordIsRecomputedWhenOneIsInsertedBeforeItOrRemoved() throws Exception {
        TestApp.refuel(1000, 40, 150, true, "2026/01/05");
        TestApp.refuel(1600, 30, 150, true, "2026/01/30");
        assertEquals(20.0, efficiency(1), 1e-9);

        HashMap<Key, Object> middle = TestApp.refuel(1300, 15, 150, true, "2026/01/15");
        // Dated between the other two at 1300 km, it becomes index 1 with (1300 − 1000)/15 = 20,
        // and the later record is recomputed from it as (1600 − 1300)/30 = 10.
        assertEquals(20.0, efficiency(1), 1e-9);
        assertEquals(10.0, efficiency(2), 1e-9);

        // removeRecord needs the stored primary key; by date, the middle record sits at index 1.
        middle.put(ColumnName.primaryKey, AppUtils.getString(TestApp.records().get(1), ColumnName.primaryKey));
        assertEquals(true, manager.removeRecord(middle));
        assertEquals(2, TestApp.records().size());
        // With the middle record gone, the last one is again (1600 − 1000)/30 = 20.
        assertEquals(20.0, efficiency(1), 1e-9);
    }

    @Test
    public void unitsConvertFromStorageToTheCarsUnits() throws Exception {
        HashMap<Key, Object> car = new HashMap<Key, Object>();
        car.put(ColumnName.Distance_Unit_No, 5);
        car.put(ColumnName.Capacity_Unit_No, 18);
        car.put(ColumnName.Fuel_Efficiency_Unit_No, 43);
        // the factors come back from SQLite with six significant digits
        assertEquals(1.0, manager.convertDistance(car, 1609.344, false), 1e-5);
        assertEquals(1609.344, manager.convertDistance(car, 1, true), 1e-2);
        assertEquals(1.0, manager.convertCapacity(car, 3.785411784, false), 1e-5);
        // A stored "20" becomes 20 / 1.609344 × 3.785411784 ≈ 47.04: the distance factor divides
        // and the capacity factor multiplies.
        assertEquals(20 / 1.609344 * 3.785411784, manager.convertFuelEfficiency(car, "20"), 1e-4);

        car.put(ColumnName.Distance_Unit_No, 2);
        car.put(ColumnName.Capacity_Unit_No, 17);
        car.put(ColumnName.Fuel_Efficiency_Unit_No, 45);
        // With these unit numbers, the same "20" becomes 5.
        assertEquals(5.0, manager.convertFuelEfficiency(car, "20"), 1e-9);
    }
}
