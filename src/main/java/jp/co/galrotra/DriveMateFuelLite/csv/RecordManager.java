/*
 * Keeps a vehicle's fuel log entries, held as column-keyed maps, consistent when they are saved or
 * removed, and converts and formats efficiency values for display and sharing. saveRecord and
 * removeRecord are the entry points. Each opens the shared database, starts a transaction and
 * picks a path from the item's flag value. When the flag is 0 it takes the odometer-chain path,
 * updateNextRecords or deleteRecord, which writes or removes the entry and then rewrites the later
 * entries that depend on it. Otherwise it takes the plain position check or delete. The
 * transaction is committed only when the chosen path reports success. calcFuelEfficiency, the
 * convert methods and buildShareMessage read unit and total data through the same DAO.
 */
package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ManageListQuery;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.exception.PositionException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * One instance is shared through getInstance; every operation goes through the two data-access
 * helpers held in its fields, which are set once in the constructor.
 */
public class RecordManager {

    /**
     * Created on the first getInstance call; the Context passed on any later call is not used.
     */
    private static RecordManager instance;
    /**
     * DAO for list queries over the log (previous, next, per item, totals, units, item
     * information).
     */
    private ManageListDao fuelRecordDao;
    /**
     * Single-row insert, update, delete and select on the log table; also supplies the database
     * handle used for transactions.
     */
    private ManageListQuery manageListQuery;

    /**
     * Public as well as used by getInstance, so a caller can build a separate instance. It does
     * not share the cached one.
     */
    public RecordManager(Context context) {
        fuelRecordDao = ManageListDao.getInstance(context);
        manageListQuery = ManageListQuery.getInstance(context);
        // The returned object is discarded; the call only makes sure that helper's instance
        // exists.
        ItemInformationSql.getInstance(context);
    }

    public static RecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecordManager(context);
        }
        return instance;
    }

    /**
     * Writes the record and then walks the entries after it, rebuilding derived odometer, trip and
     * efficiency values. It returns false when the new position or date order conflicts with
     * neighbouring entries. All writes use the non-transactional variants, so the caller's open
     * transaction decides whether they stick. On a false return, saveRecord ends that transaction
     * without marking it successful, so a write already made here is rolled back.
     */
    private boolean updateNextRecords(HashMap<Key, Object> record) {
        LinkedList<HashMap<Key, Object>> previousRecords = fuelRecordDao.listPreviousRecords(record);

        double odometerValue = AppUtils.getDouble(record, ColumnName.Odometer_Value);
        double previousOdometerValue;
        long actionDate;
        long nextActionDate;
        long previousActionDate;
        String tripMeterValue;
        double tripValue;
        boolean flag = false;
        // The stored copy of the record is used so that the next entries are found from the old
        // odometer reading, not the edited one.
        HashMap<Key, Object> savedRecord = manageListQuery.selectOne(record);
        LinkedList<HashMap<Key, Object>> nextRecords = fuelRecordDao.listNextRecords(savedRecord, AppUtils
                .getStringOrZero(savedRecord, ColumnName.Odometer_Value));
        actionDate = AppUtils.getLong(record, ColumnName.Action_Date);
        double currentOdometer;
        // Only checked when editing an existing entry. Example: stored at 1000, edited to 1500,
        // next stored entry at 1200; since 1200 <= 1500 the edit would jump past a neighbour and
        // is refused.
        if (!AppUtils.isListEmpty(nextRecords)
                && !AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))
                && AppUtils.getDouble(nextRecords.getFirst(), ColumnName.Odometer_Value) <= odometerValue) {
            return false;
        }

        if (!AppUtils.isListEmpty(previousRecords)) {
            HashMap<Key, Object> previousRecord = previousRecords.getFirst();
            previousOdometerValue = AppUtils.getDouble(previousRecord, ColumnName.Odometer_Value);
            previousActionDate = AppUtils.getLong(previousRecord, ColumnName.Action_Date);

            // Rejects a duplicate reading or an inverted order against the nearest earlier entry.
            // Example: previous at 1000 dated after this entry, new reading 1100: the odometer is
            // higher but the date is earlier, so it fails.
            if ((odometerValue == previousOdometerValue)
                    || (odometerValue > previousOdometerValue && actionDate < previousActionDate)
                    || (odometerValue < previousOdometerValue && actionDate > previousActionDate)) {
                return false;
            }
        } else {
            // With no earlier entry the walk below starts from a reading of 0.
            previousOdometerValue = 0;
        }

        currentOdometer = AppUtils.getDouble(record, ColumnName.Odometer_Value);

        // Fetched before the insert or update below, relative to the previous entry's reading, so
        // it reflects the stored state prior to this save.
        LinkedList<HashMap<Key, Object>> totalOdo = fuelRecordDao
                .listNextRecords(record, String.valueOf(previousOdometerValue));

        // A blank primary key marks a new entry; otherwise the existing row is overwritten.
        if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))) {
            manageListQuery.insertWithoutTransaction(record);
        } else {
            manageListQuery.updateWithoutTransaction(record);
        }

        if (AppUtils.isListEmpty(totalOdo)) {
            return true;
        }

        // One timestamp is shared by every entry rewritten in this pass.
        Date nowTime = new Date();

        // Recalculate the following records up to the next full tank
        for (HashMap<Key, Object> odometerRecord : totalOdo) {
            // These marks are only persisted for entries that reach an update call; an early false
            // return leaves them unsaved.
            odometerRecord.put(ColumnName.Update_Flag, 1);
            odometerRecord.put(ColumnName.Update_Time, nowTime.getTime());
            nextActionDate = AppUtils.getLong(odometerRecord, ColumnName.Action_Date);
            // Any following entry dated before the saved one fails the whole save.
            if (actionDate > nextActionDate) {
                return false;
            }
            // Entries not flagged Odometer_Used 1 carry their own odometer reading, which must
            // stay above the running value carried along the chain.
            if (AppUtils.getInt(odometerRecord, ColumnName.Odometer_Used) != 1) {
                if (currentOdometer >= AppUtils.getDouble(odometerRecord, ColumnName.Odometer_Value)) {
                    return false;
                }
                // With Reset_Flag 1 the trip is rebuilt from the gap. Example: running value 1200,
                // entry reading 1450 gives a trip of 250.0, stored through formatDefault.
                if (AppUtils.getInt(odometerRecord, ColumnName.Reset_Flag) == 1) {
                    tripValue = AppUtils.getDouble(odometerRecord, ColumnName.Odometer_Value)
                            - currentOdometer;
                    tripMeterValue = String.valueOf(tripValue);
                    odometerRecord.put(ColumnName.Tripmeter_Value,
                            AppUtils.formatDefault(tripMeterValue));
                    manageListQuery.updateWithoutTransaction(odometerRecord);

                    // An entry with Tank_Full 0 ends the walk after its efficiency is recomputed
                    // from the new trip. Other values of Tank_Full continue, using this entry's
                    // reading as the new base.
                    if (AppUtils.getInt(odometerRecord, ColumnName.Tank_Full) == 0) {
                        String strEfficiency = calcFuelEfficiency(odometerRecord);
                        odometerRecord.put(ColumnName.Fuel_Efficiency, AppUtils.formatDefault(strEfficiency));
                        manageListQuery.updateWithoutTransaction(odometerRecord);
                        return true;
                    }
                } else {
                    manageListQuery.updateWithoutTransaction(odometerRecord);
                    return true;
                }
            } else {
                // Entries flagged Odometer_Used 1 derive their odometer from the running value
                // plus their trip. Example: 1200 + 300 stores 1500.
                currentOdometer += AppUtils.getDouble(odometerRecord, ColumnName.Tripmeter_Value);
                odometerRecord.put(ColumnName.Odometer_Value, currentOdometer);

                // flag limits the efficiency recalculation to the first such entry with Tank_Full
                // 0 in this walk; later ones keep their stored value.
                if (!flag && AppUtils.getInt(odometerRecord, ColumnName.Tank_Full) == 0) {
                    odometerRecord.put(ColumnName.Fuel_Efficiency,
                            calcFuelEfficiency(odometerRecord));
                    flag = true;
                }
                manageListQuery.updateWithoutTransaction(odometerRecord);
            }
            // The next entry in the walk is measured from this entry's (possibly rewritten)
            // reading.
            currentOdometer = AppUtils.getDouble(odometerRecord, ColumnName.Odometer_Value);
        }
        return true;
    }

    /**
     * Save path for items whose flag is not 0. The record's trip is forced to 0, and the record is
     * stored only if no other entry of the item conflicts with its odometer and date. Returns
     * false when the item lookup fails or a conflict is found.
     */
    private boolean validateInsertPosition(HashMap<Key, Object> record) {
        HashMap<Key, Object> latestItem;
        try {
            latestItem = fuelRecordDao.getItemInformation(AppUtils.getStringOrZero(record,
                    ColumnName.itemNo));
        } catch (DataException e) {
            return false;
        }
        record.put(ColumnName.Tripmeter_Value, 0);
        
        // A blank Value_Memo_Title on the item skips the position check entirely and stores the
        // entry with its odometer reset to 0.
        if (AppUtils.isBlank(AppUtils.getString(latestItem, ColumnName.Value_Memo_Title))) {
            record.put(ColumnName.Odometer_Value, 0);
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))) {
                manageListQuery.insert(record);
            } else {
                manageListQuery.update(record);
            }
            return true;
        }
        double odometerValue = AppUtils.getDouble(record, ColumnName.Odometer_Value);
        double actionDate = AppUtils.getDouble(record, ColumnName.Action_Date);
        String sql_smalerOne;
        String sql_biggerOne;

        // A conflict is an entry with the same reading, or one whose reading and date are in
        // opposite order to this entry's. Example: new entry at 5000 dated D conflicts with an
        // existing entry at 4800 dated after D. The smaller and bigger queries cover the two sides
        // of the reading.
        if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))) {
            sql_smalerOne = String
                    .format("SELECT *   FROM Manage_List   WHERE itemNo = %s       AND (Odometer_Value = %s           OR (Odometer_Value < %s       AND Action_Date > %s)           OR (Odometer_Value > %s       AND Action_Date < %s))       AND Odometer_Value <= %s   ORDER BY        cast( Odometer_Value  as integer) DESC",
                            AppUtils.getString(latestItem, ColumnName.primaryKey),
                            odometerValue,
                            odometerValue,
                            actionDate,
                            odometerValue,
                            actionDate,
                            odometerValue);
            sql_biggerOne = String
                    .format(
                            "SELECT *  FROM Manage_List  WHERE itemNo = %s      AND (Odometer_Value = %s              OR (Odometer_Value < %s              AND Action_Date > %s)      OR (Odometer_Value > %s          AND Action_Date < %s))      AND Odometer_Value >= %s  ORDER BY      cast( Odometer_Value  as integer) ASC",
                            AppUtils.getString(latestItem, ColumnName.primaryKey),
                            odometerValue,
                            odometerValue,
                            actionDate,
                            odometerValue,
                            actionDate,
                            odometerValue);
        } else {
            // When editing, primaryKey <> excludes the entry's own stored row so it cannot
            // conflict with itself.
            sql_smalerOne = String
                    .format(
                            "SELECT *   FROM Manage_List   WHERE itemNo = %s      AND primaryKey <> %s      AND (Odometer_Value = %s          OR (Odometer_Value < %s          AND Action_Date > %s)      OR (Odometer_Value > %s          AND Action_Date < %s))      AND Odometer_Value <= %s   ORDER BY      cast( Odometer_Value  as integer) DESC",
                            AppUtils.getString(latestItem, ColumnName.primaryKey),
                            AppUtils.getString(record, ColumnName.primaryKey),
                            odometerValue,
                            odometerValue,
                            actionDate,
                            odometerValue,
                            actionDate,
                            odometerValue);
            sql_biggerOne = String
                    .format(
                            "SELECT *  FROM Manage_List  WHERE itemNo = %s      AND primaryKey <> %s      AND (Odometer_Value = %s          OR (Odometer_Value < %s              AND Action_Date > %s)          OR (Odometer_Value > %s              AND Action_Date < %s))      AND Odometer_Value >= %s  ORDER BY      cast( Odometer_Value  as integer ) ASC",
                            AppUtils.getString(latestItem, ColumnName.primaryKey),
                            AppUtils.getString(record, ColumnName.primaryKey),
                            odometerValue,
                            odometerValue,
                            actionDate,
                            odometerValue,
                            actionDate,
                            odometerValue);
        }

        LinkedList<HashMap<Key, Object>> biggerList = fuelRecordDao.select(sql_biggerOne);
        LinkedList<HashMap<Key, Object>> smallerList = fuelRecordDao.select(sql_smalerOne);

        // The entry is written only when neither side holds a conflicting entry.
        if (AppUtils.isListEmpty(biggerList)
                && AppUtils.isListEmpty(smallerList)) {
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))) {
                manageListQuery.insert(record);
            } else {
                manageListQuery.update(record);
            }
            return true;
        }
        return false;
    }

    /**
     * Scales by the conversion factor of the record's distance unit: multiply toward the base
     * unit, divide back. Example: factor 1.609 turns 100 into 160.9, and 160.9 back into 100.
     * Returns 0 when the unit lookup throws DataException. A factor of 0 on the dividing path
     * yields Infinity or NaN under double arithmetic.
     */
    public double convertDistance(HashMap<Key, Object> dataRecord, double value,
            boolean toBaseUnit) {
        String unitNo;
        unitNo = AppUtils.getStringOrZero(dataRecord, ColumnName.Distance_Unit_No);

        double result = 0;
        try {
            HashMap<Key, Object> unitRecord = fuelRecordDao.getUnit(unitNo);
            double conversionFactor = AppUtils.getDouble(unitRecord, ColumnName.conversionFactor);
            result = toBaseUnit ? value * conversionFactor : value / conversionFactor;
        } catch (DataException e) {
            // unit not found: result stays 0
        }
        return result;
    }

    /**
     * Turns a stored efficiency into the record's chosen unit. dFactor is the distance factor
     * divided by 1000. Example: value 15, distance factor 1000 (dFactor 1) and capacity factor 1
     * give 15 for D/C, about 0.0667 for C/D and about 6.67 for C/100D. Any other symbol returns
     * the value unchanged. A failed unit lookup propagates as DataException. A null or non-numeric
     * value makes parseDouble throw.
     */
    public Double convertFuelEfficiency(HashMap<Key, Object> dataRecord, String value) throws DataException {
        String efficiencyUnitNo = AppUtils.getStringOrZero(dataRecord, ColumnName.Fuel_Efficiency_Unit_No);
        String capacityUnitNo = AppUtils.getStringOrZero(dataRecord, ColumnName.Capacity_Unit_No);
        String distanceUnitNo = AppUtils.getStringOrZero(dataRecord, ColumnName.Distance_Unit_No);

        HashMap<Key, Object> efficiencyUnitRecord = fuelRecordDao.getUnit(efficiencyUnitNo);
        HashMap<Key, Object> distanceUnitRecord = fuelRecordDao.getUnit(distanceUnitNo);
        HashMap<Key, Object> capacityUnitRecord = fuelRecordDao.getUnit(capacityUnitNo);

        Double dValue = Double.parseDouble(value);

        Double cFactor = AppUtils.getDouble(capacityUnitRecord, ColumnName.conversionFactor);
        Double dFactor = AppUtils.getDouble(distanceUnitRecord, ColumnName.conversionFactor) / 1000;

        if ("D/C".equals(AppUtils.getString(efficiencyUnitRecord, ColumnName.symbol))) {
            return dValue / dFactor * cFactor;
        } else if ("C/D".equals(AppUtils.getString(efficiencyUnitRecord, ColumnName.symbol))) {
            return 1.0 / (dValue / dFactor * cFactor);
        } else if ("C/100D".equals(AppUtils
                .getString(efficiencyUnitRecord, ColumnName.symbol))) {
            return 1.0 / (dValue / dFactor * cFactor)
                    * 100;
        }

        return dValue;
    }

    /**
     * Same scaling as convertDistance, but driven by the record's capacity unit. Returns 0 when
     * the unit lookup fails.
     */
    public double convertCapacity(HashMap<Key, Object> dataRecord, double value,
            boolean toBaseUnit) {
        String unitNo;
        unitNo = AppUtils.getStringOrZero(dataRecord, ColumnName.Capacity_Unit_No);

        double result = 0;
        try {
            HashMap<Key, Object> unitRecord = fuelRecordDao.getUnit(unitNo);
            double conversionFactor = AppUtils.getDouble(unitRecord, ColumnName.conversionFactor);
            result = toBaseUnit ? value * conversionFactor : value / conversionFactor;
        } catch (DataException e) {
            // unit not found: result stays 0
        }
        return result;
    }

    /**
     * Removes an entry from an odometer-chained item and repairs the entries after it, starting
     * from the previous entry's reading. The walk mirrors updateNextRecords but has no date or
     * ordering checks.
     */
    public boolean deleteRecord(HashMap<Key, Object> record) {
        LinkedList<HashMap<Key, Object>> previousRecords = fuelRecordDao.listPreviousRecords(record);

        double currentODO = 0;

        try {
            // The only entry of an item can always be removed. An entry with no earlier entry
            // cannot be removed while others remain, because the following chain would lose its
            // base reading.
            if (fuelRecordDao.listRecordsOfItem(record).size() == 1) {
                manageListQuery.delete(record);
                return true;
            }
            if (AppUtils.isListEmpty(previousRecords)) {
                return false;
            }
        } catch (DataException e) {
            return false;
        }

        record.put(ColumnName.Delete_Flag, 1);
        manageListQuery.delete(record);
        // The entries after the removed one are now measured from the entry before it.
        currentODO = AppUtils.getDouble(previousRecords.getFirst(), ColumnName.Odometer_Value);

        LinkedList<HashMap<Key, Object>> totalOdo = fuelRecordDao.listNextRecords(record,
                AppUtils.getString(record, ColumnName.Odometer_Value));

        if (AppUtils.isListEmpty(totalOdo)) {
            return true;
        }

        Date nowTime = new Date();
        boolean flag = false;

        // Example: previous at 1000, removed entry at 1200. A following entry with Odometer_Used 1
        // and trip 300 moves to 1300. A following entry with Reset_Flag 1 at 1500 gets a trip of
        // 500.
        for (HashMap<Key, Object> odometerRecord : totalOdo) {
            odometerRecord.put(ColumnName.Update_Flag, 1);
            odometerRecord.put(ColumnName.Update_Time, nowTime.getTime());
            if (AppUtils.getInt(odometerRecord, ColumnName.Odometer_Used) != 1) {
                if (AppUtils.getInt(odometerRecord, ColumnName.Reset_Flag) == 1) {
                    double tripValue = AppUtils.getDouble(odometerRecord, ColumnName.Odometer_Value)
                            - currentODO;
                    String tripMeterValue = String.valueOf(tripValue);
                    odometerRecord.put(ColumnName.Tripmeter_Value, AppUtils
                            .formatDefault(tripMeterValue));
                    manageListQuery.updateWithoutTransaction(odometerRecord);

                    if (AppUtils.getInt(odometerRecord, ColumnName.Tank_Full) == 0) {
                        String strEfficiency = calcFuelEfficiency(odometerRecord);
                        odometerRecord.put(ColumnName.Fuel_Efficiency,
                                AppUtils.formatDefault(strEfficiency));
                        manageListQuery.updateWithoutTransaction(odometerRecord);
                        return true;
                    }

                } else {
                    manageListQuery.updateWithoutTransaction(odometerRecord);
                    return true;
                }
            } else {
                currentODO += AppUtils.getDouble(odometerRecord, ColumnName.Tripmeter_Value);
                odometerRecord.put(ColumnName.Odometer_Value, currentODO);
                if (!flag && AppUtils.getInt(odometerRecord, ColumnName.Tank_Full) == 0) {
                    odometerRecord.put(ColumnName.Fuel_Efficiency,
                            calcFuelEfficiency(odometerRecord));
                    flag = true;
                }
                manageListQuery.updateWithoutTransaction(odometerRecord);
            }
            currentODO = AppUtils.getDouble(odometerRecord, ColumnName.Odometer_Value);
        }

        return true;
    }

    /**
     * Efficiency is trip distance divided by 1000, then by fuel, summed back to the previous entry
     * with Tank_Full 0. It returns "0.00" when this entry has a nonzero Tank_Full, a Reset_Flag of
     * 0, or zero quantity or trip. It returns "0.0" when the earlier entries cannot be listed or
     * the nearest one has a nonzero Tank_Full.
     */
    public String calcFuelEfficiency(HashMap<Key, Object> dataRecord) {
        int tank_full = AppUtils.getInt(dataRecord, ColumnName.Tank_Full);
        int reset_flag = AppUtils.getInt(dataRecord, ColumnName.Reset_Flag);
        double quantity = AppUtils.getDouble(dataRecord, ColumnName.Quantity);
        double tri_value = AppUtils.getDouble(dataRecord, ColumnName.Tripmeter_Value);
        double odo_value = AppUtils.getDouble(dataRecord, ColumnName.Odometer_Value);
        double r_value;

        if (tank_full != 0 || reset_flag == 0 || quantity == 0 || tri_value == 0) {
            return "0.00";
        }

        LinkedList<HashMap<Key, Object>> recordList;
        try {
            recordList = fuelRecordDao.listRecordsBeforeOdometer(dataRecord,
                    String.valueOf(odo_value));
        } catch (DataException e) {
            return "0.0";
        }

        // The first listed entry is taken as the nearest earlier one and bounds the range summed
        // below.
        HashMap<Key, Object> lastRecord = recordList.getFirst();

        if (AppUtils.getInt(lastRecord, ColumnName.Tank_Full) != 0) {
            return "0.0";
        }

        // add the fuel and distance of the partial fills since the last full tank
        try {
            HashMap<Key, Object> record = fuelRecordDao.getFuelTotals(dataRecord,
                    AppUtils.getStringOrZero(lastRecord, ColumnName.Odometer_Value),
                    String.valueOf(odo_value));
            // Example: this entry has trip 300 and quantity 20, and the partial fills in between
            // total 200 of trip and 10 of fuel. That gives 500 / 1000 / 30, about 0.0167.
            quantity += AppUtils.getDouble(record, ColumnName.sumFuel);
            tri_value += AppUtils.getDouble(record, ColumnName.sumTrip);
        } catch (DataException e) {
            // totals unavailable: use this record alone
        }
        r_value = tri_value / 1000 / quantity;
        return String.valueOf(r_value);
    }

    /**
     * Returns the first entry from the previous-records list for the given record, or null when
     * that list is null or empty.
     */
    public HashMap<Key, Object> getFirstRecord(HashMap<Key, Object> flagRecord) {
        LinkedList<HashMap<Key, Object>> recordList = fuelRecordDao.listPreviousRecords(flagRecord);
        if (recordList == null || recordList.size() == 0) {
            return null;
        }
        return recordList.getFirst();
    }

    /**
     * Looks up the item first, then deletes inside one transaction. Items with flag 0 use
     * deleteRecord so the following chain is repaired; any other flag uses a plain delete. Returns
     * false, without opening a transaction, when the item lookup fails.
     */
    public boolean removeRecord(HashMap<Key, Object> record) {
        HashMap<Key, Object> flagItem;
        try {
            flagItem = fuelRecordDao.getItemInformation(AppUtils.getStringOrZero(record,
                    ColumnName.itemNo));
        } catch (DataException e) {
            return false;
        }

        FuelDatabase db = manageListQuery.getDatabase();

        db.open();
        db.beginTransaction();

        boolean isSuccess;
        if (AppUtils.getInt(flagItem, ColumnName.flag) == 0) {
            isSuccess = deleteRecord(record);
        } else {
            isSuccess = manageListQuery.delete(record);
        }

        // The transaction is always ended, but it is committed only when the delete path reports
        // success.
        if (isSuccess) {
            db.setTransactionSuccessful();
        }
        db.endTransaction();
        return isSuccess;
    }

    /**
     * Checks the entry and stores it inside a transaction. It either returns true or throws
     * PositionException; it never returns false. The checks for flag 0 run before the transaction
     * begins, so a throw there leaves no transaction to end.
     */
    public boolean saveRecord(HashMap<Key, Object> flagRecord,
            HashMap<Key, Object> record) throws PositionException {

        FuelDatabase db = manageListQuery.getDatabase();

        db.open();

        boolean isSuccess;
        if (AppUtils.getInt(flagRecord, ColumnName.flag) == 0) {

            // A derived reading needs a nonzero trip and an earlier entry to add it to. An entry
            // with its own reading needs that reading to be nonzero.
            if (AppUtils.getInt(record, ColumnName.Odometer_Used) == 1) {
                if (AppUtils.getDouble(record, ColumnName.Tripmeter_Value) == 0) {
                    throw new PositionException(R.string.error, R.string.error_save10);
                } else if (AppUtils.isListEmpty(fuelRecordDao.listPreviousRecords(record))) {
                    throw new PositionException(R.string.error, R.string.error_save4);
                }
            } else {
                if (AppUtils.getDouble(record, ColumnName.Odometer_Value) == 0) {
                    throw new PositionException(R.string.error, R.string.error_save11);
                }
            }

            // An edit may not change whether the entry is the first in its chain. Gaining an
            // earlier entry or losing all earlier ones is rejected with separate messages.
            if (!AppUtils.isBlank(AppUtils.getString(record, ColumnName.primaryKey))) {
                HashMap<Key, Object> oldRecord = manageListQuery.selectOne(record);
                LinkedList<HashMap<Key, Object>> oldList = fuelRecordDao
                        .listPreviousRecords(oldRecord);
                LinkedList<HashMap<Key, Object>> newList = fuelRecordDao.listPreviousRecords(record);
                if (AppUtils.isListEmpty(oldList)) {
                    if (!AppUtils.isListEmpty(newList)) {
                        throw new PositionException(R.string.error, R.string.error_save5);
                    }
                } else if (AppUtils.isListEmpty(newList)) {
                    throw new PositionException(R.string.error, R.string.error_save6);
                }
            }
        }
        db.beginTransaction();
        if (AppUtils.getInt(flagRecord, ColumnName.flag) == 0) {
            isSuccess = updateNextRecords(record);
        } else {
            isSuccess = validateInsertPosition(record);
        }
        // On failure the transaction is ended uncommitted before throwing, which rolls back any
        // writes made by the chosen path.
        if (isSuccess) {
            db.setTransactionSuccessful();
        } else {
            db.endTransaction();
            throw new PositionException(R.string.error, R.string.error_save1);
        }
        db.endTransaction();
        return true;
    }

    /**
     * Builds the localized text for sharing a recorded fuel efficiency.
     */
    public String buildShareMessage(HashMap<Key, Object> dataRecord,
            HashMap<Key, Object> newRecord, boolean hasURL) {

        String maker = AppUtils.getString(dataRecord, ColumnName.Maker);
        String model = AppUtils.getString(dataRecord, ColumnName.Car_Name);

        String car = "";
        Locale locale = Locale.getDefault();

        // The car phrase is added only when both maker and model are non-blank; otherwise it stays
        // empty.
        boolean needMaker = !AppUtils.isBlank(maker);
        boolean needModelName = !AppUtils.isBlank(model);

        if (needMaker && needModelName) {
            // Locale.equals compares language and country exactly as the constants define them, so
            // only an exact match selects a localized branch; all others use English.
            if (locale.equals(Locale.JAPAN)) {
                car = String.format(" %s・%s で", maker, model);
            } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)
                    || locale.equals(Locale.TRADITIONAL_CHINESE)) {
                car = String.format(" %s %s", maker, model);
            } else if (locale.equals(Locale.KOREAN)) {
                car = String.format(" (%s) (%s)", maker, model);
            } else {
                car = String.format(" %s %s", maker, model);
            }
        }

        String title = "";

        LinkedList<HashMap<Key, Object>> list;

        // The code takes the first entry of this list as the highest efficiency and the last as
        // the lowest.
        list = fuelRecordDao.listByFuelEfficiency(AppUtils.getString(dataRecord, ColumnName.primaryKey));

        // A best or worst title is only considered once there are more than four entries.
        if (!AppUtils.isListEmpty(list) && list.size() > 4) {
            double max = Double.valueOf(AppUtils.getStringOrZero(list.getFirst(),
                    ColumnName.Fuel_Efficiency));
            double recordEfficiency = Double.valueOf(AppUtils.getStringOrZero(newRecord, ColumnName.Fuel_Efficiency));
            if (max == recordEfficiency) {
                if (locale.equals(Locale.JAPAN)) {
                    title = "自己最高！ ";
                } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                    title = "我的最好纪录！ ";
                } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                    title = "我的最好記錄！ ";
                } else if (locale.equals(Locale.KOREAN)) {
                    title = "본인 최고 기록! ";
                } else {
                    title = "My best record! ";
                }
            }
            double min = Double.valueOf(AppUtils.getStringOrZero(list.getLast(),
                    ColumnName.Fuel_Efficiency));
            // Checked after the best case, so when the highest and lowest are equal the worst
            // title replaces the best one.
            if (min == recordEfficiency) {
                if (locale.equals(Locale.JAPAN)) {
                    title = "自己最低！ ";
                } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                    title = "自己的最差纪录！ ";
                } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                    title = "自己的最差紀錄！ ";
                } else if (locale.equals(Locale.KOREAN)) {
                    title = "개인 기록 최저! ";
                } else {
                    title = "My worst record! ";
                }
            }
        }

        String message;

        String efficiencyValue = null;
        String efficiency = null;

        // If a unit lookup fails, the stored efficiency is shown unconverted, with the record's
        // unit label appended.
        try {
            efficiencyValue = convertFuelEfficiency(dataRecord, AppUtils.getString(newRecord,
                    ColumnName.Fuel_Efficiency)).toString();
            efficiency = AppUtils.formatWithPattern(efficiencyValue, "0.00")
                    + AppUtils.getString(dataRecord, ColumnName.Fuel_Efficiency_Unit);
        } catch (DataException e) {
            efficiencyValue = AppUtils.getString(newRecord, ColumnName.Fuel_Efficiency);
            efficiency = AppUtils.formatWithPattern(efficiencyValue, "0.00")
                    + AppUtils.getString(dataRecord, ColumnName.Fuel_Efficiency_Unit);
        }

        String date = AppUtils.formatDate(AppUtils.getString(newRecord, ColumnName.Action_Date));

        // The link text is only appended when hasURL is true, with one variant for the Japanese
        // locale and one for all others.
        String url = "";
        if (hasURL) {
            if (locale.equals(Locale.JAPAN)) {
                url = "http://share.example/jp %23drivemate";
            } else {
                url = "http://share.example/intl %23drivemate";
            }
        }
        // Japanese and Korean place the date before the car; the Chinese and default templates
        // place the car first.
        message = locale.equals(Locale.JAPAN) ? String
                .format(
                        " 【DriveMate Fuel Lite for Android】%s に%s %s の燃費を記録しました。%s %s",
                        date,
                        car, efficiency, title, url)
                : (locale.equals(Locale.SIMPLIFIED_CHINESE) ? String.format(
                        " 【DriveMate Fuel Lite for Android】%s %s 的燃油效率是 %s。%s %s ", car,
                        date,
                        efficiency, title, url) : (locale
                        .equals(Locale.TRADITIONAL_CHINESE) ? String.format(
                        " 【DriveMate Fuel Lite for Android】%s %s 的燃油效率是 %s。%s %s ", car,
                        date,
                        efficiency, title, url) : (locale.equals(Locale.KOREAN) ? String.format(
                        " 【DriveMate Fuel Lite for Android】%s %s 의 연비 %s를 기록했습니다. %s %s ",
                        date,
                        car, efficiency, title, url) : String.format(

                        " 【DriveMate Fuel Lite for Android】Fuel efficiency of %s on %s was %s. %s %s",
                        car, date,
                        efficiency, title, url))));

        return message;
    }

}
