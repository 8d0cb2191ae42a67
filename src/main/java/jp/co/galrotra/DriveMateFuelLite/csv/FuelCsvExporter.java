/*
 * Builds CSV exports of one car's data in a dmcsv folder under the app's external pictures
 * directory. Each public export opens a PrintWriter with openWriter, writes marker-wrapped lines
 * through writeLine, and ends with closeWriter, whose result decides whether the File or null is
 * returned. The row builders turn database maps into string arrays, and their field order must
 * match the columnName header line written just before them. Items come from the item DAO and
 * records from ManageListDao, both selected by the car map's primaryKey, and some record values
 * pass through RecordManager conversions that use the same car map. The writer, file and path
 * fields hold the state of the export in progress, so exports on one instance must run one at a
 * time.
 */
package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.SNS.MaintenanceRowFactory;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ManageListQuery;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;

import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.formatMillis;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getDouble;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getLong;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getString;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getStringOrZero;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.isListEmpty;

/**
 * Obtained either through getInstance, which caches one instance in a static field, or by direct
 * construction; both paths run the same constructor.
 */
public class FuelCsvExporter {
    /**
     * The lines built in this class start with HEADER_LINE_BEGIN and end with HEADER_LINE_END,
     * except the opening line, which is an empty field followed by HEADER_LINE_END.
     */
    private static final String HEADER_LINE_BEGIN = "#LineBegin";
    private static final String HEADER_LINE_END = "#LineEnd";
    /**
     * The second field of a line names its kind: dataLine for values, ReferName for display
     * labels, tableName to open a table section, columnName for the column keys.
     */
    private static final String HEADER_DATA_LINE = "dataLine";
    private static final String HEADER_REFER_NAME = "ReferName";
    private static final String HEADER_TABLE_NAME = "tableName";
    private static final String HEADER_COLUMN_NAME = "columnName";

    /**
     * Cached by getInstance, so it keeps the Context passed on the first call and ignores the
     * contexts of later calls.
     */
    private static FuelCsvExporter instance;
    /**
     * Set by openWriter to the file of the export in progress; an export returns it only when
     * closeWriter reports success.
     */
    private File file;

    private Context context;
    /**
     * Source of the car's item rows, queried with a map holding only carNo.
     */
    private TableDao itemDao;
    /**
     * Converts capacity, distance and fuel efficiency values of record rows using the car map.
     */
    private RecordManager recordManager;
    /**
     * Open only between openWriter and closeWriter of one export; writeLine needs it to be open.
     */
    private PrintWriter writer;
    /**
     * baseDir, csvDir and filePath are recomputed on each openWriter call.
     */
    private String baseDir;
    private String csvDir;
    private String filePath;

    /**
     * Builds the single Car_Information data line from the car map; its 27 values follow the
     * columnName header in exportCarData. With column true it returns null, and this class only
     * calls it with false.
     */
    private String[] carInfoRow(HashMap<Key, Object> map, boolean column) {
        if (column) { return null; }
        ArrayList<String> row = new ArrayList<>(0);
        row.add(HEADER_LINE_BEGIN);
        row.add(HEADER_DATA_LINE);
        // Each value is wrapped in double quotes, and writeLine still replaces commas inside them,
        // so a nickname like My car, red is written as "My car&CMCOMA red".
        row.add("\"" + getString(map, ColumnName.Nickname) + "\"");
        row.add("\"" + getString(map, ColumnName.carNameID) + "\"");
        row.add("\"" + getString(map, ColumnName.makerID) + "\"");
        row.add("\"" + getString(map, ColumnName.gradeID) + "\"");
        row.add("\"" + getString(map, ColumnName.Maker) + "\"");
        row.add("\"" + getString(map, ColumnName.Car_Name) + "\"");
        row.add("\"" + getString(map, ColumnName.gradeName) + "\"");
        row.add("\"" + getString(map, ColumnName.modelYear) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Fuel_Capacity) + "\"");
        row.add("\"" + getString(map, ColumnName.Tank_Side_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Tank_Side) + "\"");
        row.add("\"" + getString(map, ColumnName.Fuel_Gauge_Scale_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Fuel_Gauge_Scale) + "\"");
        row.add("\"" + getString(map, ColumnName.Car_Insurance_Agency) + "\"");
        row.add("\"" + getString(map, ColumnName.Insurance_Call) + "\"");
        row.add("\"" + getString(map, ColumnName.Insurance_Certificate_Number) + "\"");
        row.add("\"" + getString(map, ColumnName.Capacity_Unit_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Capacity_Unit) + "\"");
        row.add("\"" + getString(map, ColumnName.Monetary_Unit_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Monetary_Unit) + "\"");
        row.add("\"" + getString(map, ColumnName.Distance_Unit_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Distance_Unit) + "\"");
        row.add("\"" + getString(map, ColumnName.Fuel_Efficiency_Unit_No) + "\"");
        row.add("\"" + getString(map, ColumnName.Fuel_Efficiency_Unit) + "\"");
        row.add("\"" + getString(map, ColumnName.Text_Memo) + "\"");
        row.add("\"" + getString(map, ColumnName.Update_Time) + "\"");
        row.add("\"" + getString(map, ColumnName.Update_Flag) + "\"");
        row.add(HEADER_LINE_END);
        return row.toArray(new String[row.size()]);
    }

    /**
     * Builds one Item_Information line. With column true it gives a ReferName line of 11 values
     * lined up with the label header in exportRefueling; otherwise a dataLine of 26 values in the
     * order of the columnName header in exportCarData.
     */
    private String[] itemRow(HashMap<Key, Object> map, boolean column) {
        ArrayList<String> row = new ArrayList<>(0);
        if(column) {
            row.add(HEADER_LINE_BEGIN);
            row.add(HEADER_REFER_NAME);
            // In the column form no value is quoted.
            row.add(getString(map, ColumnName.primaryKey));
            row.add(getString(map, ColumnName.carNo));
            row.add(getString(map, ColumnName.Item_Name));
            row.add(getString(map, ColumnName.Quantity_Name));
            row.add(getString(map, ColumnName.Conversion_Name));
            row.add(getString(map, ColumnName.Quantity2_Name));
            row.add(getString(map, ColumnName.Total_Name));
            row.add(getString(map, ColumnName.Text_Memo_Title));
            row.add(getString(map, ColumnName.Value_Memo_Title));
            row.add(getString(map, ColumnName.Date_Memo_Title));
            row.add(getString(map, ColumnName.flag));
            row.add(HEADER_LINE_END);
        } else {
            row.add(HEADER_LINE_BEGIN);
            row.add(HEADER_DATA_LINE);
            // primaryKey stays unquoted here, and exportCarData depends on that: it parses index 2
            // with Integer.parseInt and compares index 4 as the quoted item name, so moving or
            // quoting fields changes that lookup.
            row.add(getString(map, ColumnName.primaryKey));
            row.add("\"" + getString(map, ColumnName.carNo) + "\"");
            row.add("\"" + getString(map, ColumnName.Item_Name) + "\"");
            row.add("\"" + getString(map, ColumnName.Quantity_Name) + "\"");
            row.add("\"" + getString(map, ColumnName.Quantity_Unit_No) + "\"");
            // Quantity_Unit, Quantity2_Unit, Total_Unit, Value_Memo_Unit and Value_Memo_Class are
            // written without quotes, unlike the values around them.
            row.add(getString(map, ColumnName.Quantity_Unit));
            row.add("\"" + getString(map, ColumnName.Conversion_Name) + "\"");
            row.add("\"" + getString(map, ColumnName.Quantity2_Name) + "\"");
            row.add("\"" + getString(map, ColumnName.Quantity2_Unit_No) + "\"");
            row.add(getString(map, ColumnName.Quantity2_Unit));
            row.add("\"" + getString(map, ColumnName.Total_Name) + "\"");
            row.add("\"" + getString(map, ColumnName.Total_Unit_No) + "\"");
            row.add(getString(map, ColumnName.Total_Unit));
            row.add("\"" + getString(map, ColumnName.Text_Memo_Title) + "\"");
            row.add("\"" + getString(map, ColumnName.Value_Memo_Title) + "\"");
            row.add("\"" + getString(map, ColumnName.Value_Memo_Unit_No) + "\"");
            row.add(getString(map, ColumnName.Value_Memo_Unit));
            row.add(getString(map, ColumnName.Value_Memo_Class));
            row.add("\"" + getString(map, ColumnName.Date_Memo_Title) + "\"");
            row.add("\"" + getString(map, ColumnName.Adjust_Factor) + "\"");
            row.add("\"" + getString(map, ColumnName.Conversion_Input_Type) + "\"");
            row.add("\"" + getString(map, ColumnName.Odometer_Input_Type) + "\"");
            row.add("\"" + getString(map, ColumnName.Item_Sort) + "\"");
            row.add("\"" + getString(map, ColumnName.Use_Tripmeter) + "\"");
            row.add("\"" + getString(map, ColumnName.showFlag) + "\"");
            row.add("\"" + getString(map, ColumnName.flag) + "\"");
            row.add(HEADER_LINE_END);
        }
        return row.toArray(new String[row.size()]);
    }

    /**
     * Builds one Manage_List dataLine of 26 quoted values in the order of the columnName header
     * both exports write before their records. mapCar is the car map and is passed only to
     * RecordManager, so converted values follow that car's settings.
     */
    private String[] fuelRecordRow(HashMap<Key, Object> map, HashMap<Key, Object> mapCar) {
        ArrayList<String> row = new ArrayList<>(0);
        row.add(HEADER_LINE_BEGIN);
        row.add(HEADER_DATA_LINE);
        row.add("\"" + getString(map, ColumnName.carNo) + "\"");
        row.add("\"" + getString(map, ColumnName.itemNo) + "\"");
        // Action_Date is read as a string and formatted with a pattern that has no time fields, so
        // only the date part reaches the file.
        row.add("\"" + formatMillis(getString(map, ColumnName.Action_Date), "yyyy-MM-dd") + "\"");
        row.add("\"" + getDouble(map, ColumnName.Conversion_Factor) + "\"");
        // Quantity, Odometer_Value and Tripmeter_Value go through RecordManager with false as the
        // flag; Conversion_Factor, Quantity2 and Total_Price are written as read.
        row.add("\"" + recordManager.convertCapacity(mapCar, getDouble(map, ColumnName.Quantity), false) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Quantity2) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Total_Price) + "\"");
        row.add("\"" + getString(map, ColumnName.Tank_Full) + "\"");
        row.add("\"" + recordManager.convertDistance(mapCar, getDouble(map, ColumnName.Odometer_Value), false) + "\"");
        // Efficiency is converted only when the stored value is positive; zero or negative becomes
        // 0.0 without calling RecordManager, and a DataException from the conversion also gives
        // 0.0, so that record is still written and the export goes on.
        Double efficiency;
        try {
            // The conversion takes a string, so the double is turned into text first.
            String efficiencyStr = String.valueOf(getDouble(map, ColumnName.Fuel_Efficiency));
            efficiency = getDouble(map, ColumnName.Fuel_Efficiency) > 0 ? recordManager.convertFuelEfficiency(mapCar, efficiencyStr) : 0.0D;
        } catch (DataException de) {
            efficiency = 0.0D;
        }
        row.add("\"" + efficiency + "\"");
        row.add("\"" + getString(map, ColumnName.Text_Memo) + "\"");
        row.add("\"" + getString(map, ColumnName.Event_Check) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Location_Latitude) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Location_Longitude) + "\"");
        row.add("\"" + getDouble(map, ColumnName.Location_Heading) + "\"");
        row.add("\"" + getString(map, ColumnName.Location_Title) + "\"");
        row.add("\"" + getString(map, ColumnName.Location_Subtitle) + "\"");
        row.add("\"" + getString(map, ColumnName.Location_Check) + "\"");
        row.add("\"" + getString(map, ColumnName.Odometer_Used) + "\"");
        row.add("\"" + recordManager.convertDistance(mapCar, getDouble(map, ColumnName.Tripmeter_Value), false) + "\"");
        row.add("\"" + getString(map, ColumnName.Delete_Flag) + "\"");
        row.add("\"" + getString(map, ColumnName.Reset_Flag) + "\"");
        row.add("\"" + getString(map, ColumnName.Before_Point) + "\"");
        row.add("\"" + getString(map, ColumnName.After_Point) + "\"");
        row.add("\"" + getString(map, ColumnName.Update_Time) + "\"");
        row.add("\"" + getString(map, ColumnName.Update_Flag) + "\"");
        row.add(HEADER_LINE_END);
        return row.toArray(new String[row.size()]);
    }

    /**
     * Creates the exporter on the first call and returns that same object afterwards.
     */
    public static FuelCsvExporter getInstance(Context context) {
        if (instance == null) {
            instance = new FuelCsvExporter(context);
        }
        return instance;
    }

    /**
     * Looks up the item DAO, ManageListQuery and RecordManager singletons once here; ManageListDao
     * is looked up again in each export.
     */
    public FuelCsvExporter(Context context) {
        this.context = context;
        this.itemDao = ItemInformationSql.getInstance(context);
        ManageListQuery.getInstance(context);
        this.recordManager = RecordManager.getInstance(context);
    }

    /**
     * PrintWriter does not throw IOException, so checkError is how a failed write, flush or close
     * shows up; true means none was recorded. Any exception thrown here also gives false.
     */
    private boolean closeWriter() {
        try {
            writer.flush();
            writer.close();
            return !writer.checkError();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds <external pictures dir>/dmcsv/<fileName>, creating the folders when absent, and opens
     * a PrintWriter on it. The PrintWriter(File) constructor creates the file or truncates an
     * existing one, so exporting under the same name again overwrites it. Returns false on
     * FileNotFoundException, and callers then return null.
     */
    private boolean openWriter(String fileName) {
        baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
        csvDir = baseDir + "dmcsv/";
        File path = new File(csvDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        filePath = csvDir + fileName;
        file = new File(filePath);
        try {
            // Writes go through the platform default charset of PrintWriter(File).
            writer = new PrintWriter(file);
            return true;
        } catch (FileNotFoundException e) {
            return false;
        }
    }

    // Appends the default item rows, numbered consecutively after primaryKey.
    private void writeDefaultItemRows(int primaryKey, int carNo) {
        // With primaryKey 4 the thirteen rows get itemNo 5 through 17; the last call uses itemNo
        // without incrementing. With the defaults of 1 from exportCarData, numbers run 2 to 14
        // under carNo 1.
        int itemNo = primaryKey + 1;
        writeLine(MaintenanceRowFactory.engineOilRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.tireRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.batteryRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.mandatoryInspectionRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.vehicleInspectionRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.repairRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.insuranceRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.airFilterRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.highwayTollRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.parkingFeeRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.carWashRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.wiperRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo++, carNo));
        writeLine(MaintenanceRowFactory.travelRecord(HEADER_LINE_BEGIN, HEADER_DATA_LINE, HEADER_LINE_END, itemNo, carNo));
    }

    // Writes one comma-separated line; commas inside values are escaped as "&CMCOMA".
    private void writeLine(String[] items) {
        // A newline goes out before the line and another after it, so the file starts with a
        // newline and consecutive lines are separated by an empty line.
        writer.write("\n");
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // replaceAll takes a regex, and a single comma matches literally. Escaping runs after
            // the builders add quotes, so only commas change: a field "a,b" becomes "a&CMCOMAb".
            String item = items[i].replaceAll(",", "&CMCOMA");
            // No separator precedes the first field, so {"", "#LineEnd"} is written as ,#LineEnd.
            line.append(i == 0 ? "" : ",");
            line.append(item);
        }
        line.append("\n");
        writer.write(line.toString());
    }

    // Exports the car's items and management records; returns null when there are no records.
    public File exportRefueling(HashMap<Key, Object> map) throws DataException {
        // The car map must carry primaryKey, used as carNo to select both items and records, and
        // Nickname for the file name.
        File result = null;
        HashMap<Key, Object> parameter = new HashMap<>();
        parameter.put(ColumnName.carNo, getString(map, ColumnName.primaryKey));
        LinkedList<HashMap<Key, Object>> items = itemDao.selectAll(parameter);
        LinkedList<HashMap<Key, Object>> records = ManageListDao.getInstance(context)
                .listRecordsByCarAscending(getStringOrZero(map, ColumnName.primaryKey));
        // Returns before openWriter, so no file is created or truncated when the car has no
        // records.
        if (isListEmpty(records)) {
            return null;
        }
        // Joins Nickname and the Action_Date of the last record returned; a nickname Blue with an
        // Action_Date of 12345 gives Blue_12345.csv.
        String fileName = getString(map, ColumnName.Nickname) +
                "_" + getLong(records.getLast(), ColumnName.Action_Date) + ".csv";
        if (!openWriter(fileName)) {
            return null;
        }
        // Opening marker line, then two ReferName lines: the carNo and Car_Name labels, then this
        // car's primaryKey and Nickname in the same positions.
        writeLine(new String[]{"", HEADER_LINE_END});
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_REFER_NAME, ColumnName.carNo.toString(), ColumnName.Car_Name.toString(), HEADER_LINE_END});
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_REFER_NAME, getString(map, ColumnName.primaryKey), getString(map, ColumnName.Nickname), HEADER_LINE_END});
        // Label header for the item lines below; its eleven entries line up with the column form
        // of itemRow.
        writeLine(new String[]{
                HEADER_LINE_BEGIN,
                HEADER_REFER_NAME,
                ColumnName.itemNo.toString(),
                ColumnName.carNo.toString(),
                context.getString(R.string.item_name),
                context.getString(R.string.quantity_name),
                context.getString(R.string.conversion_name),
                context.getString(R.string.quantity2_name),
                context.getString(R.string.total_name),
                context.getString(R.string.text_memo_title),
                context.getString(R.string.value_memo_title),
                context.getString(R.string.date_memo_title),
                ColumnName.flag.toString(),
                HEADER_LINE_END
        });
        // Each item is written in itemRow's column form, one ReferName line per item, not the full
        // dataLine that exportCarData writes.
        for (HashMap<Key, Object> itemRow : items) {
            writeLine(itemRow(itemRow, true));
        }
        // Opens the Manage_List section; the columnName line that follows fixes the order
        // fuelRecordRow must keep.
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_TABLE_NAME, TableName.Manage_List.toString(), HEADER_LINE_END});
        writeLine(new String[]{
                HEADER_LINE_BEGIN,
                HEADER_COLUMN_NAME,
                ColumnName.carNo.toString(),
                ColumnName.itemNo.toString(),
                ColumnName.Action_Date.toString(),
                ColumnName.Conversion_Factor.toString(),
                ColumnName.Quantity.toString(),
                ColumnName.Quantity2.toString(),
                ColumnName.Total_Price.toString(),
                ColumnName.Tank_Full.toString(),
                ColumnName.Odometer_Value.toString(),
                ColumnName.Fuel_Efficiency.toString(),
                ColumnName.Text_Memo.toString(),
                ColumnName.Event_Check.toString(),
                ColumnName.Location_Latitude.toString(),
                ColumnName.Location_Longitude.toString(),
                ColumnName.Location_Heading.toString(),
                ColumnName.Location_Title.toString(),
                ColumnName.Location_Subtitle.toString(),
                ColumnName.Location_Check.toString(),
                ColumnName.Odometer_Used.toString(),
                ColumnName.Tripmeter_Value.toString(),
                ColumnName.Delete_Flag.toString(),
                ColumnName.Reset_Flag.toString(),
                ColumnName.Before_Point.toString(),
                ColumnName.After_Point.toString(),
                ColumnName.Update_Time.toString(),
                ColumnName.Update_Flag.toString(),
                HEADER_LINE_END
        });
        for (HashMap<Key, Object> recordRow : records) {
            // The car map is passed as mapCar so conversions use this car's settings.
            writeLine(fuelRecordRow(recordRow, map));
        }
        // A recorded write error makes this export return null even though the file was already
        // created on disk.
        if (closeWriter()) {
            result = file;
        }
        return result;
    }

    // Exports car information, items and management records to dmfuel_<nickname>.csv.
    public File exportCarData(HashMap<Key, Object> map) throws DataException {
        // Unlike exportRefueling there is no empty-records check, so a car without records still
        // yields a file with the car and item sections and a Manage_List section holding only its
        // headers.
        File result = null;
        // The name has the fixed dmfuel_ prefix and no date, so each export of the same car
        // overwrites the previous file.
        String fileName = "dmfuel_" + getString(map, ColumnName.Nickname) + ".csv";
        HashMap<Key, Object> parameter = new HashMap<>();
        parameter.put(ColumnName.carNo, getString(map, ColumnName.primaryKey));
        LinkedList<HashMap<Key, Object>> items = itemDao.selectAll(parameter);
        LinkedList<HashMap<Key, Object>> records = ManageListDao.getInstance(context)
                .listRecordsByCarAscending(getStringOrZero(map, ColumnName.primaryKey));
        if (!openWriter(fileName)) {
            return null;
        }
        writeLine(new String[]{"", HEADER_LINE_END});
        // Car_Information section: ReferName labels (25 entries, without Update_Time and
        // Update_Flag), then columnName keys (27 entries), then the one data line from carInfoRow.
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_TABLE_NAME, TableName.Car_Information.toString(), HEADER_LINE_END});
        writeLine(new String[]{
                HEADER_LINE_BEGIN,
                HEADER_REFER_NAME,
                context.getString(R.string.nickname),
                ColumnName.carNameID.toString(),
                ColumnName.makerID.toString(),
                ColumnName.gradeID.toString(),
                context.getString(R.string.maker),
                context.getString(R.string.car_name),
                context.getString(R.string.grade_name),
                context.getString(R.string.model_year),
                context.getString(R.string.fuel_capacity),
                ColumnName.Tank_Side_No.toString(),
                context.getString(R.string.tank_side),
                ColumnName.Fuel_Gauge_Scale_No.toString(),
                context.getString(R.string.fuel_gauge_scale),
                context.getString(R.string.car_insurance_agency),
                context.getString(R.string.insurance_call),
                context.getString(R.string.insurance_certificate_number),
                ColumnName.Capacity_Unit_No.toString(),
                context.getString(R.string.capacity_unit),
                ColumnName.Monetary_Unit_No.toString(),
                context.getString(R.string.monetary_unit),
                ColumnName.Distance_Unit_No.toString(),
                context.getString(R.string.distance_unit),
                ColumnName.Fuel_Efficiency_Unit_No.toString(),
                context.getString(R.string.fuel_efficiency_unit),
                context.getString(R.string.text_memo),
                HEADER_LINE_END
        });
        writeLine(new String[]{HEADER_LINE_BEGIN,
                HEADER_COLUMN_NAME,
                ColumnName.Nickname.toString(),
                ColumnName.carNameID.toString(),
                ColumnName.makerID.toString(),
                ColumnName.gradeID.toString(),
                ColumnName.Maker.toString(),
                ColumnName.Car_Name.toString(),
                ColumnName.gradeName.toString(),
                ColumnName.modelYear.toString(),
                ColumnName.Fuel_Capacity.toString(),
                ColumnName.Tank_Side_No.toString(),
                ColumnName.Tank_Side.toString(),
                ColumnName.Fuel_Gauge_Scale_No.toString(),
                ColumnName.Fuel_Gauge_Scale.toString(),
                ColumnName.Car_Insurance_Agency.toString(),
                ColumnName.Insurance_Call.toString(),
                ColumnName.Insurance_Certificate_Number.toString(),
                ColumnName.Capacity_Unit_No.toString(),
                ColumnName.Capacity_Unit.toString(),
                ColumnName.Monetary_Unit_No.toString(),
                ColumnName.Monetary_Unit.toString(),
                ColumnName.Distance_Unit_No.toString(),
                ColumnName.Distance_Unit.toString(),
                ColumnName.Fuel_Efficiency_Unit_No.toString(),
                ColumnName.Fuel_Efficiency_Unit.toString(),
                ColumnName.Text_Memo.toString(),
                ColumnName.Update_Time.toString(),
                ColumnName.Update_Flag.toString(),
                HEADER_LINE_END
        });
        writeLine(carInfoRow(map, false));

        // Item_Information section: ReferName labels and columnName keys, each with 26 entries in
        // the order of itemRow's data form.
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_TABLE_NAME, TableName.Item_Information.toString(), HEADER_LINE_END});
        writeLine(new String[]{
                HEADER_LINE_BEGIN,
                HEADER_REFER_NAME,
                ColumnName.itemNo.toString(),
                ColumnName.carNo.toString(),
                context.getString(R.string.item_name),
                context.getString(R.string.quantity_name),
                ColumnName.Quantity_Unit_No.toString(),
                context.getString(R.string.quantity_unit),
                context.getString(R.string.conversion_name),
                context.getString(R.string.quantity2_name),
                ColumnName.Quantity2_Unit_No.toString(),
                context.getString(R.string.quantity2_unit),
                context.getString(R.string.total_name),
                ColumnName.Total_Unit_No.toString(),
                context.getString(R.string.total_unit),
                context.getString(R.string.text_memo_title),
                context.getString(R.string.value_memo_title),
                ColumnName.Value_Memo_Unit_No.toString(),
                context.getString(R.string.value_memo_unit),
                context.getString(R.string.value_memo_class),
                context.getString(R.string.date_memo_title),
                context.getString(R.string.adjust_factor),
                ColumnName.Conversion_Input_Type.toString(),
                ColumnName.Odometer_Input_Type.toString(),
                ColumnName.Item_Sort.toString(),
                ColumnName.Use_Tripmeter.toString(),
                ColumnName.showFlag.toString(),
                ColumnName.flag.toString(),
                HEADER_LINE_END
        });
        writeLine(new String[]{HEADER_LINE_BEGIN,
                HEADER_COLUMN_NAME,
                ColumnName.primaryKey.toString(),
                ColumnName.carNo.toString(),
                ColumnName.Item_Name.toString(),
                ColumnName.Quantity_Name.toString(),
                ColumnName.Quantity_Unit_No.toString(),
                ColumnName.Quantity_Unit.toString(),
                ColumnName.Conversion_Name.toString(),
                ColumnName.Quantity2_Name.toString(),
                ColumnName.Quantity2_Unit_No.toString(),
                ColumnName.Quantity2_Unit.toString(),
                ColumnName.Total_Name.toString(),
                ColumnName.Total_Unit_No.toString(),
                ColumnName.Total_Unit.toString(),
                ColumnName.Text_Memo_Title.toString(),
                ColumnName.Value_Memo_Title.toString(),
                ColumnName.Value_Memo_Unit_No.toString(),
                ColumnName.Value_Memo_Unit.toString(),
                ColumnName.Value_Memo_Class.toString(),
                ColumnName.Date_Memo_Title.toString(),
                ColumnName.Adjust_Factor.toString(),
                ColumnName.Conversion_Input_Type.toString(),
                ColumnName.Odometer_Input_Type.toString(),
                ColumnName.Item_Sort.toString(),
                ColumnName.Use_Tripmeter.toString(),
                ColumnName.showFlag.toString(),
                ColumnName.flag.toString(),
                HEADER_LINE_END
        });

        // Defaults kept when no item is named Refueling; they seed the numbering of the default
        // rows.
        int primaryKey = 1, carNo = 1;
        for (HashMap<Key, Object> itemRow : items) {
            String[] itemArray = itemRow(itemRow, false);
            // Index 4 is the quoted Item_Name and index 2 the unquoted primaryKey of itemRow's
            // data form; when several items match, the last one wins. Index 3 is quoted, so quotes
            // are stripped before parsing, and a non-numeric key or carNo makes parseInt throw
            // NumberFormatException out of the export.
            if (itemArray[4].equals("\"Refueling\"")) {
                primaryKey = Integer.parseInt(itemArray[2]);
                carNo = Integer.parseInt(itemArray[3].replace("\"", ""));
            }
            // The check reads the array before writeLine escapes commas, so the compared name is
            // the raw value.
            writeLine(itemArray);
        }

        // Written unconditionally after the stored items, whatever the item list holds.
        writeDefaultItemRows(primaryKey, carNo);

        // Same Manage_List header as in exportRefueling; fuelRecordRow's order must match both.
        writeLine(new String[]{HEADER_LINE_BEGIN, HEADER_TABLE_NAME, TableName.Manage_List.toString(), HEADER_LINE_END});
        writeLine(new String[]{
                HEADER_LINE_BEGIN,
                HEADER_COLUMN_NAME,
                ColumnName.carNo.toString(),
                ColumnName.itemNo.toString(),
                ColumnName.Action_Date.toString(),
                ColumnName.Conversion_Factor.toString(),
                ColumnName.Quantity.toString(),
                ColumnName.Quantity2.toString(),
                ColumnName.Total_Price.toString(),
                ColumnName.Tank_Full.toString(),
                ColumnName.Odometer_Value.toString(),
                ColumnName.Fuel_Efficiency.toString(),
                ColumnName.Text_Memo.toString(),
                ColumnName.Event_Check.toString(),
                ColumnName.Location_Latitude.toString(),
                ColumnName.Location_Longitude.toString(),
                ColumnName.Location_Heading.toString(),
                ColumnName.Location_Title.toString(),
                ColumnName.Location_Subtitle.toString(),
                ColumnName.Location_Check.toString(),
                ColumnName.Odometer_Used.toString(),
                ColumnName.Tripmeter_Value.toString(),
                ColumnName.Delete_Flag.toString(),
                ColumnName.Reset_Flag.toString(),
                ColumnName.Before_Point.toString(),
                ColumnName.After_Point.toString(),
                ColumnName.Update_Time.toString(),
                ColumnName.Update_Flag.toString(),
                HEADER_LINE_END
        });
        for (HashMap<Key, Object> recordRow : records) {
            // The car map is passed as mapCar, as in exportRefueling.
            writeLine(fuelRecordRow(recordRow, map));
        }
        // As in exportRefueling, a recorded write error gives null while the file stays on disk.
        if (closeWriter()) {
            result = file;
        }
        return result;
    }
}
