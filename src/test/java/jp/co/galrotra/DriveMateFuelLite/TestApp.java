package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh app start (the splash seeds the database) and refuel records saved as EditActivity saves them. */
public final class TestApp {

    private static final String[] SINGLETONS = { "database.FuelDatabase", "database.itemquery.LocalQueries",
            "database.itemquery.RemindListQuery", "database.itemquery.UnitQueries", "database.itemquery.CountryListDao",
            "database.itemquery.CarMakerQueries", "database.itemquery.ManageListQuery", "database.itemquery.CarNameQueries",
            "database.itemquery.ItemInformationSql", "database.itemquery.CarInformationSql",
            "database.itemquery.UnitTypeQueries", "dao.CarRepository", "dao.ManageListDao", "csv.FuelStatistics",
            "csv.FuelCsvExporter", "csv.RecordManager", "csv.UnitRepository", "csv.ItemRepository",
            "csv.DefaultRecordSeeder", "view.ProgressDialog" };

    /** Forgets the app's singletons, which would keep the previous test's database, then starts the app
     *  from its splash as a user does; returns the intent the splash fires. */
    public static Intent start() {
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName("jp.co.galrotra.DriveMateFuelLite." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // FileProvider keeps the roots of the first test's files dir
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a refuel record of car 1 (km, litres, yen a litre, the date as "yyyy/MM/dd") as EditActivity does. */
    public static HashMap<Key, Object> refuel(double km, double litres, double price, boolean fullTank, String date)
            throws Exception {
        RecordManager manager = RecordManager.getInstance(app());
        ManageListDao dao = ManageListDao.getInstance(app());
        HashMap<Key, Object> item = dao.getActiveItem("1");
        HashMap<Key, Object> record = new HashMap<Key, Object>();
        record.put(ColumnName.carNo, "1");
        record.put(ColumnName.itemNo, AppUtils.getString(item, ColumnName.primaryKey));
        record.put(ColumnName.Action_Date, AppUtils.parseDateToMillis(date));
        record.put(ColumnName.Quantity, litres);
        record.put(ColumnName.Conversion_Factor, price);
        record.put(ColumnName.Total_Price, price * litres);
        record.put(ColumnName.Tank_Full, fullTank ? 0 : 1);
        record.put(ColumnName.Reset_Flag, 1);
        record.put(ColumnName.Odometer_Used, 0);
        record.put(ColumnName.Odometer_Value, km * 1000);
        LinkedList<HashMap<Key, Object>> previous = dao.listPreviousRecords(record);
        record.put(ColumnName.Tripmeter_Value, AppUtils.isListEmpty(previous) ? 0
                : km * 1000 - AppUtils.getDouble(previous.getFirst(), ColumnName.Odometer_Value));
        record.put(ColumnName.Fuel_Efficiency, manager.calcFuelEfficiency(record));
        manager.saveRecord(item, record);
        return record;
    }

    /** The car's refuel records, oldest first. */
    public static LinkedList<HashMap<Key, Object>> records() {
        return ManageListDao.getInstance(app()).select("SELECT * FROM Manage_List ORDER BY Odometer_Value");
    }
}
