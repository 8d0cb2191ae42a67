package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import jp.co.galrotra.DriveMateFuelLite.csv.DefaultRecordSeeder;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import kankan.wheel.widget.WheelView;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh app start (the splash seeds the database), refuel records saved as EditActivity saves them,
 *  cars, and the screens, taps and pickers the tests share. */
public final class TestApp {

    /**
     * Names are relative to the app package. In each class, static fields of that class's own type
     * are nulled. A singleton left off this list keeps the previous test's database.
     */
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
                    // Only fields whose type is exactly the class are nulled; other static state
                    // stays.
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
        // Three seconds of looper time let the splash finish seeding and start the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves a refuel record of car 1 (km, litres, yen a litre, the date as "yyyy/MM/dd") as EditActivity does. */
    public static HashMap<Key, Object> refuel(double km, double litres, double price, boolean fullTank, String date)
            throws Exception {
        return refuel(1, km, litres, price, fullTank, date);
    }

    /** Saves a refuel record of the car as EditActivity does. */
    public static HashMap<Key, Object> refuel(int car, double km, double litres, double price, boolean fullTank,
            String date) throws Exception {
        RecordManager manager = RecordManager.getInstance(app());
        ManageListDao dao = ManageListDao.getInstance(app());
        // Each car has its own refueling item, so addCar must run before refuel(car > 1, …).
        HashMap<Key, Object> item = dao.getRefuelingItem(String.valueOf(car));
        HashMap<Key, Object> record = new HashMap<Key, Object>();
        record.put(ColumnName.carNo, String.valueOf(car));
        record.put(ColumnName.itemNo, AppUtils.getString(item, ColumnName.primaryKey));
        // Action_Date is stored as millis parsed from "yyyy/MM/dd".
        record.put(ColumnName.Action_Date, AppUtils.parseDateToMillis(date));
        record.put(ColumnName.Quantity, litres);
        record.put(ColumnName.Conversion_Factor, price);
        // Worked example: 150 yen × 40 L = 6000.
        record.put(ColumnName.Total_Price, price * litres);
        // Stored inverted: a full tank is 0 and a partial one is 1.
        record.put(ColumnName.Tank_Full, fullTank ? 0 : 1);
        record.put(ColumnName.Reset_Flag, 1);
        record.put(ColumnName.Odometer_Used, 0);
        // Odometer is stored in metres: 1000 km becomes 1 000 000.
        record.put(ColumnName.Odometer_Value, km * 1000);
        // Looked up before saving, so the new record is not among its own previous records.
        LinkedList<HashMap<Key, Object>> previous = dao.listPreviousRecords(record);
        // The trip is the distance from the previous record's odometer. At 1500 km after 1000 km
        // it is 500 000; the first record gets 0.
        record.put(ColumnName.Tripmeter_Value, AppUtils.isListEmpty(previous) ? 0
                : km * 1000 - AppUtils.getDouble(previous.getFirst(), ColumnName.Odometer_Value));
        // Computed last, from the record as filled so far, and then saved with it.
        record.put(ColumnName.Fuel_Efficiency, manager.calcFuelEfficiency(record));
        manager.saveRecord(item, record);
        return record;
    }

    /** Sets car 1 to miles as its unit setting does, and saves its full tanks at 30000, 30300 and 30613 mi
     *  (km × 1000 of the stored metres are miles × the 1609.34 that the app reads for a mile). */
    public static void carInMiles() throws Exception {
        HashMap<Key, Object> car = car(1);
        car.put(ColumnName.Distance_Unit_No, 5);
        CarInformationSql.getInstance(app()).update(car);
        // 30000 mi × 1.60934 = 48280.2 km.
        refuel(30000 * 1.60934, 40, 150, true, "2026/01/05");
        refuel(30300 * 1.60934, 30, 150, true, "2026/01/10");   // 300 mi on 30 L
        refuel(30613 * 1.60934, 30, 150, true, "2026/01/15");   // 313 mi on 30 L
    }

    /** A private field of the object or of a class it extends. */
    public static Object get(Object owner, String name) throws Exception {
        // Walks up from the object's class. The NoSuchFieldException is rethrown only once a class
        // with no superclass has been searched.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) throw e;
            }
        }
    }

    /** The car's refuel records, oldest first. */
    public static LinkedList<HashMap<Key, Object>> records() {
        // Reads every car's rows with no car filter. Callers rely on only one car having records.
        return ManageListDao.getInstance(app()).select("SELECT * FROM Manage_List ORDER BY Odometer_Value");
    }

    /** A column of the index-th of records(). */
    public static double column(int index, ColumnName column) {
        return AppUtils.getDouble(records().get(index), column);
    }

    public static int count(String sql) {
        // The size of the result, so any SELECT works, not only COUNT.
        return ManageListDao.getInstance(app()).select(sql).size();
    }

    public static HashMap<Key, Object> car(int pk) {
        HashMap<Key, Object> where = new HashMap<Key, Object>();
        where.put(ColumnName.primaryKey, pk);
        return CarInformationSql.getInstance(app()).selectOne(where);
    }

    /** Adds a car as SettingCarInfoActivity's insert mode does: car 1 with the columns changed, then its items;
     *  returns what the insert returned. */
    public static boolean addCar(Map<? extends Key, ?> changes) {
        HashMap<Key, Object> car = car(1);
        // Dropping the key lets the insert assign a new one instead of clashing with car 1.
        car.remove(ColumnName.primaryKey);
        car.putAll(changes);
        boolean inserted = CarInformationSql.getInstance(app()).insert(car);
        // Runs after the insert so the new car gets its default items.
        DefaultRecordSeeder.getInstance(app()).insertDefaultRecords();
        return inserted;
    }

    /** Lets the first Graph's one-time migration (1 s on a thread) and the startup check after it finish. */
    public static void awaitMigration() throws InterruptedException {
        // Up to 50 rounds of 100 ms, about 5 s, each also running the looper's posted work.
        for (int i = 0; i < 50 && !PrefsStore.getPrefBoolean(app(), "KEY_SNS_DB_EXISTS", false); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        if (!PrefsStore.getPrefBoolean(app(), "KEY_SNS_DB_EXISTS", false)) throw new AssertionError("no migration");
    }

    /** Opens the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen the activity started last. */
    public static <T extends Activity> T next(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the Graph screen the splash's intent names and taps a tab; returns the intent of the screen it starts. */
    public static Intent tab(Intent graph, int tabId) {
        Activity screen = Robolectric.buildActivity(GraphActivity.class, graph).setup().get();
        screen.findViewById(tabId).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the first view showing the given text. */
    public static boolean click(View view, String text) {
        // contentEquals compares the text as a CharSequence. The result is performClick's result.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps a picker button, turns the wheel that opens to the index, lets its debounce pass and closes the picker. */
    public static void pick(Activity a, int buttonId, int wheelId, int index) {
        a.findViewById(buttonId).performClick();
        ((WheelView) a.findViewById(wheelId).findViewById(R.id.picker)).setCurrentItem(index, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.complete_btn).performClick();
    }

    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // PickerButton's getText is called directly; any other view must be a TextView.
        return view instanceof PickerButton ? ((PickerButton) view).getText() : ((TextView) view).getText().toString();
    }

    public static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }
}
