/*
 * Builds fourteen fixed default rows for the car row that selectAll returns last, and inserts them
 * through ItemInformationSql. insertDefaultRecords reads that car row with CarInformationSql and
 * parses its primary key into an int car number. It then fills one key-to-value map per item and
 * passes each map to the TableDao insert call, in a fixed order. Every row carries the same car
 * number, showFlag 1, Item_Sort 0, Use_Tripmeter 0 and both input types 0; the rows differ only in
 * their label texts and their flag value. The static getInstance keeps one shared seeder bound to
 * the context it was first given.
 */
package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * 最後に登録された車種に初期項目データを追加するクラス
 */
public class DefaultRecordSeeder extends BaseRepository {

    /**
     * Shared instance created on the first getInstance call; it stays null until then and nothing
     * in this class resets it.
     */
    private static DefaultRecordSeeder instance;

    /**
     * Context passed to both SQL helpers on each insertDefaultRecords run; it is the only
     * per-instance state.
     */
    private Context context = null;

    /**
     * Public, so callers can also create separate seeders that do not go through the shared
     * instance.
     */
    public DefaultRecordSeeder(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared seeder. Once it exists, the context argument of later calls is
     * ignored, so the returned object keeps using the context from the first call.
     */
    public static DefaultRecordSeeder getInstance(final Context context) {
        if (instance == null) {
            instance = new DefaultRecordSeeder(context);
        }

        return instance;
    }

    // Default Dataの追加
    public void insertDefaultRecords() {
        // 最後に登録された車種データを取得
        CarInformationSql carInformationSql = new CarInformationSql(context);
        // The car that receives the items is the last entry of the selectAll(null) result. For the
        // items to land on a newly added car, that car must already be stored and must be the row
        // selectAll orders last. With no car rows there is no last entry to read.
        Map<Key, Object> carNoData = carInformationSql.selectAll(null).getLast();

        // テーブルDAOを取得
        TableDao tableDao = new ItemInformationSql(context);

        // 車Noとして主キーを取得
        int carNo = Integer.parseInt(AppUtils.getString(carNoData,
                Columns.ColumnName.primaryKey));

        // Reassigned to a new HashMap for each item, so each insert call gets its own map and
        // nothing put for a later item lands in a map already passed to insert; every block writes
        // the same fifteen keys.
        HashMap<Key, Object> values;

        // 給油：初期データ
        values = new HashMap<>();
        // carNo was parsed above from the car row's primary key text with Integer.parseInt and
        // links every seeded row to that car. If that text is null or not a plain decimal integer,
        // parseInt throws NumberFormatException before any insert runs.
        values.put(Columns.ColumnName.carNo, carNo);
        // Item_Name and the title and name keys hold literal English strings that are written into
        // the row exactly as given here.
        values.put(Columns.ColumnName.Item_Name, "Refueling");
        values.put(Columns.ColumnName.Date_Memo_Title, "Refueling Date");
        // Only the first three items (Refueling, Engine Oil, Tire) fill Conversion_Name,
        // Quantity_Name and Quantity2_Name; the other eleven put null under these keys.
        values.put(Columns.ColumnName.Conversion_Name, "Price");
        values.put(Columns.ColumnName.Quantity_Name, "Refueling Volume");
        values.put(Columns.ColumnName.Quantity2_Name, "Service Charge");
        values.put(Columns.ColumnName.Total_Name, "Total");
        // Value_Memo_Title is "Odometer Distance" for eight items and null for Repairing, Highway
        // Toll, Parking Fee, Car Washing, Wiper and Travel.
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        // Both input types, Item_Sort and Use_Tripmeter are 0 in all fourteen rows, so Item_Sort
        // gives no order between them; flag is the only numeric value that differs from item to
        // item.
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        // showFlag is 1 in every seeded row.
        values.put(Columns.ColumnName.showFlag, 1);
        // flag takes a distinct value per item in insert order: 0, 1, 2, then 4 through 14, with 3
        // not used by any row here; for example Battery, the fourth row, carries 4.
        values.put(Columns.ColumnName.flag, 0);
        // Inserts run one call at a time in the order written, so Refueling is submitted first and
        // Travel last. Nothing here checks for rows already stored for this car, so a second call
        // for the same car submits all fourteen again.
        tableDao.insert(values);


        // エンジンオイル：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Engine Oil");
        // Engine Oil differs from Refueling only in Item_Name, this date title, the two quantity
        // labels and flag 1.
        values.put(Columns.ColumnName.Date_Memo_Title, "Exchange Date");
        values.put(Columns.ColumnName.Conversion_Name, "Price");
        values.put(Columns.ColumnName.Quantity_Name, "Volume");
        values.put(Columns.ColumnName.Quantity2_Name, "Installation Fee");
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 1);
        tableDao.insert(values);


        // タイヤ ：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Tire");
        values.put(Columns.ColumnName.Date_Memo_Title, "Exchange Date");
        values.put(Columns.ColumnName.Conversion_Name, "Price");
        // Tire reuses the Engine Oil labels except that Quantity_Name becomes "Tire Number".
        values.put(Columns.ColumnName.Quantity_Name, "Tire Number");
        values.put(Columns.ColumnName.Quantity2_Name, "Installation Fee");
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 2);
        tableDao.insert(values);


        // バッテリ ：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Battery");
        values.put(Columns.ColumnName.Date_Memo_Title, "Exchange Date");
        // From Battery onward, the three conversion and quantity label keys are present with a
        // null value rather than left out. A HashMap keeps a key mapped to null, so insert still
        // receives these keys.
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        // The flag sequence moves from 2 on Tire straight to 4 here.
        values.put(Columns.ColumnName.flag, 4);
        tableDao.insert(values);


        // 車検：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Mandatory Vehicle Inspection");
        // Mandatory Vehicle Inspection and Vehicle Inspection share the date title "Inspection
        // Date" and are told apart by Item_Name and by flags 5 and 6.
        values.put(Columns.ColumnName.Date_Memo_Title, "Inspection Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 5);
        tableDao.insert(values);


        // 点検　：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Vehicle Inspection");
        values.put(Columns.ColumnName.Date_Memo_Title, "Inspection Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 6);
        tableDao.insert(values);


        // 修理　：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Repairing");
        values.put(Columns.ColumnName.Date_Memo_Title, "Repairing Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        // Repairing is the first item whose Value_Memo_Title is null.
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 7);
        tableDao.insert(values);


        // 保険　：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Insurance");
        // Insurance uses "Effective Date" as its date title and goes back to "Odometer Distance"
        // after Repairing's null.
        values.put(Columns.ColumnName.Date_Memo_Title, "Effective Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 8);
        tableDao.insert(values);


        // エアコンフィルター
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Air Conditioner Filter");
        values.put(Columns.ColumnName.Date_Memo_Title, "Exchange Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        // Air Conditioner Filter is the last item with an odometer title; every row after it
        // leaves Value_Memo_Title null.
        values.put(Columns.ColumnName.Value_Memo_Title, "Odometer Distance");
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 9);
        tableDao.insert(values);


        // 高速料金：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Highway Toll");
        // Highway Toll, Parking Fee, Car Washing and Travel use the plain date title "Date", while
        // Wiper uses "Operation Date".
        values.put(Columns.ColumnName.Date_Memo_Title, "Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        // Highway Toll takes flag 10, one above Air Conditioner Filter's 9.
        values.put(Columns.ColumnName.flag, 10);
        tableDao.insert(values);


        // 駐車料金：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Parking Fee");
        values.put(Columns.ColumnName.Date_Memo_Title, "Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        // Parking Fee continues the sequence with flag 11.
        values.put(Columns.ColumnName.flag, 11);
        tableDao.insert(values);


        // 洗車：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Car Washing");
        values.put(Columns.ColumnName.Date_Memo_Title, "Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        // Car Washing takes flag 12.
        values.put(Columns.ColumnName.flag, 12);
        tableDao.insert(values);


        // ワイパーゴム ：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Wiper");
        // Wiper is the only item with "Operation Date" as its date title.
        values.put(Columns.ColumnName.Date_Memo_Title, "Operation Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        values.put(Columns.ColumnName.flag, 13);
        tableDao.insert(values);


        // 旅行 ：初期データ
        values = new HashMap<>();
        values.put(Columns.ColumnName.carNo, carNo);
        values.put(Columns.ColumnName.Item_Name, "Travel");
        values.put(Columns.ColumnName.Date_Memo_Title, "Date");
        values.put(Columns.ColumnName.Conversion_Name, null);
        values.put(Columns.ColumnName.Quantity_Name, null);
        values.put(Columns.ColumnName.Quantity2_Name, null);
        values.put(Columns.ColumnName.Total_Name, "Total");
        values.put(Columns.ColumnName.Value_Memo_Title, null);
        values.put(Columns.ColumnName.Text_Memo_Title, "Memo");
        values.put(Columns.ColumnName.Conversion_Input_Type, 0);
        values.put(Columns.ColumnName.Odometer_Input_Type, 0);
        values.put(Columns.ColumnName.Item_Sort, 0);
        values.put(Columns.ColumnName.Use_Tripmeter, 0);
        values.put(Columns.ColumnName.showFlag, 1);
        // Travel is the last row submitted and ends the flag sequence at 14, so one call seeds
        // fourteen rows whose flags run from 0 to 14 with 3 absent.
        values.put(Columns.ColumnName.flag, 14);
        tableDao.insert(values);
    }
}
