/*
 * Gives the app one access point to its local database. On first run it creates and seeds the
 * tables; an existing database still at version 0 is upgraded instead. It also answers lookups for
 * locale, unit, unit-type, country, maker, car-name, car and item rows. Each lookup builds a
 * HashMap condition keyed by Key and hands it to a per-table query singleton fetched with the
 * stored context, which returns one row as a HashMap or several as a LinkedList. Car rows from
 * loadCars get unit labels filled in from the unit rows their unit-number columns point to, and
 * fuel-efficiency symbols are rewritten with the car's own distance and capacity symbols.
 */
package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarMakerQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarNameQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CountryListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.LocalQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.UnitQueries;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.UnitTypeQueries;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.table.SeedData;
import jp.co.galrotra.DriveMateFuelLite.dao.TableSchemas;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

/**
 * Usually reached through getInstance, but the public constructor also allows separate instances,
 * each with its own context and database helper reference.
 */
public class UnitRepository extends BaseRepository {

    /**
     * Created lazily by the first getInstance call and then returned to every later caller.
     */
    private static UnitRepository instance;

    /**
     * Used to read and write preferences and to fetch every query singleton, so it must stay valid
     * for as long as the instance is used.
     */
    private Context context;
    /**
     * Database helper taken from FuelDatabase.getInstance, used for the open, schema, transaction
     * and version calls in initDatabase and initRemindList.
     */
    private FuelDatabase dbHelper;

    public UnitRepository(Context context) {
        this.context = context;
        dbHelper = FuelDatabase.getInstance(context);
    }

    /**
     * The context of the first call is kept for the life of the instance; contexts passed on later
     * calls are ignored.
     */
    public static UnitRepository getInstance(Context context) {
        if (instance == null) {
            instance = new UnitRepository(context);
        }

        return instance;
    }

    /**
     * データベースの初期化
     *
     * @param context コンテキスト
     */
    public boolean initDatabase(Context context) {

        // Stays false unless every step completes, so the caller also gets false after a seed
        // failure, after an exception, or when an existing database needs no upgrade.
        boolean success = false;
        // The KEY_DB_EXISTS preference, not the database itself, chooses between creation and
        // upgrade; its default of false sends a fresh install into creation.
        if (!PrefsStore.getPrefBoolean(this.context, "KEY_DB_EXISTS", false)) {

            try {
                // The database is opened before the transaction starts, and all table creation and
                // seeding run inside that one transaction.
                dbHelper.open();
                dbHelper.beginTransaction();

                // テーブル作成
                dbHelper.createTable(TableSchemas.localeTableSql, TableName.tLocal);
                dbHelper.createTable(TableSchemas.unitTableSql, TableName.tUnit);
                dbHelper.createTable(TableSchemas.unitTypeTableSql, TableName.tUnitType);
                dbHelper.createTable(TableSchemas.carNameTableSql, TableName.tCarName);
                dbHelper.createTable(TableSchemas.carMakerTableSql, TableName.tCarMaker);
                dbHelper.createTable(TableSchemas.countryListTableSql, TableName.Country_List);
                dbHelper.createTable(TableSchemas.carInformationTableSql, TableName.Car_Information);
                dbHelper.createTable(TableSchemas.itemInformationTableSql, TableName.Item_Information);
                dbHelper.createTable(TableSchemas.manageListTableSql, TableName.Manage_List);
                dbHelper.createTable(TableSchemas.versionTableSql, TableName.tVersion);
                dbHelper.createTable(TableSchemas.remindListTableSql, TableName.Remind_List);

                // Seed statements run in order; at the first one insertRow reports as failed, the
                // transaction is ended before setTransactionSuccessful is called and false is
                // returned.
                for (String sql : SeedData.seedStatements()) {
                    if (!dbHelper.insertRow(sql)) {
                        dbHelper.endTransaction();
                        return success;
                    }
                }
                // Receives the method's context parameter rather than the stored one.
                DefaultRecordSeeder.getInstance(context).insertDefaultRecords();

                // The transaction is marked successful before it is ended, and the version is set
                // to 1 only afterwards, so a later call with the flag set skips the version-0
                // upgrade.
                dbHelper.setTransactionSuccessful();
                dbHelper.endTransaction();
                dbHelper.setVersion(1);

                // Written only after the commit and version update, so a failure at any earlier
                // step leaves the flag false and the next call tries creation again.
                PrefsStore.putPrefBoolean(this.context, "KEY_DB_EXISTS", true);
                success = true;
            } catch (Exception e) {
                // Any exception from the steps above ends the transaction with success still false
                // and the flag unset.
                dbHelper.endTransaction();
            }
        } else {
            // 既存のデータベースはバージョン0のときだけ更新する
            if (dbHelper.getVersion() == 0) {
                // The version moves to 1 only when the rebuild succeeds, so a failed attempt is
                // tried again on the next call.
                success = initRemindList();
                if (success) {
                    dbHelper.setVersion(1);
                }
            }

        }

        return success;
    }

    /**
     * ver1にデータベースアップデートするメソッド
     */
    private boolean initRemindList() {
        // Drops and recreates Remind_List in one transaction, so rows held in the old table are
        // not carried over; true is returned only when every step completes.
        try {
            dbHelper.open();
            dbHelper.beginTransaction();
            dbHelper.dropTable(TableName.Remind_List);
            dbHelper.createTable(TableSchemas.remindListTableSql, TableName.Remind_List);
            dbHelper.setTransactionSuccessful();
            dbHelper.endTransaction();
            return true;
        } catch (Exception e) {
            dbHelper.endTransaction();
        }
        return false;

    }

    /**
     * Passes the condition through unchanged; resolveSymbol uses it with a symbol condition.
     */
    public HashMap<Key, Object> findLocalRecord(HashMap<Key, Object> condition) {
        return LocalQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Looks up the unit-type row with fixed primary key 1; loadDistanceUnits uses the returned row
     * as its filter.
     */
    public HashMap<Key, Object> findDistanceUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 1);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Reads the car's Capacity_Unit_No as a string and fetches the unit row with that primary key.
     */
    public HashMap<Key, Object> findCapacityUnit(HashMap<Key, Object> car) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, AppUtils.getString(car, ColumnName.Capacity_Unit_No));
        return UnitQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Uses the record's Monetary_Unit_No as the unit primary key; loadCars takes the ja text of
     * the result.
     */
    public HashMap<Key, Object> findMonetaryUnit(HashMap<Key, Object> record) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, AppUtils.getString(record, ColumnName.Monetary_Unit_No));
        return UnitQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Unit-type row with fixed primary key 3, used by loadCapacityUnits.
     */
    public HashMap<Key, Object> findCapacityUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 3);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * The unit-type row itself is passed as the selectAll condition for the unit query.
     */
    public LinkedList<HashMap<Key, Object>> loadCapacityUnits() {
        HashMap<Key, Object> capacityUnitType = findCapacityUnitType();
        return UnitQueries.getInstance(context).selectAll(capacityUnitType);
    }

    /**
     * 取得後に数量単位を計算し値を追加する
     */
    public LinkedList<HashMap<Key, Object>> loadCars() {
        // A null condition fetches every car row.
        LinkedList<HashMap<Key, Object>> listRecord = CarInformationSql.getInstance(context).selectAll(null);
        LinkedList<HashMap<Key, Object>> result = new LinkedList<>();
        // Each unit column is filled only when blank, so stored values are kept; the records are
        // changed in place and the same maps are added to result.
        for (HashMap<Key, Object> record : listRecord) {
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.Monetary_Unit))) {
                // 数量単位は、ja(日本語）文字単位とする
                record.put(ColumnName.Monetary_Unit,
                        AppUtils.getString(findMonetaryUnit(record), ColumnName.ja));
            }
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.Capacity_Unit))) {
                record.put(ColumnName.Capacity_Unit,
                        AppUtils.getString(findCapacityUnit(record), ColumnName.ja));
            }
            // Distance takes the ja text of the unit row named by Distance_Unit_No, like the
            // capacity column.
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.Distance_Unit))) {
                record.put(ColumnName.Distance_Unit,
                        AppUtils.getString(findDistanceUnit(record), ColumnName.ja));
            }
            // findFuelEfficiencyUnit has already replaced D and C with this car's distance and
            // capacity symbols before the symbol column is read.
            if (AppUtils.isBlank(AppUtils.getString(record, ColumnName.Fuel_Efficiency_Unit))) {
                //燃費単位は、symbol(シンボル）文字単位とする
                record.put(ColumnName.Fuel_Efficiency_Unit,
                        AppUtils.getString(findFuelEfficiencyUnit(record), ColumnName.symbol));
            }
            result.add(record);
        }
        return result;
    }

    /**
     * The country map is passed as the maker query condition.
     */
    public LinkedList<HashMap<Key, Object>> loadCarMakers(HashMap<Key, Object> country) {
        return CarMakerQueries.getInstance(context).selectAll(country);
    }

    /**
     * Filters units by the unit-type row from findMonetaryUnitType.
     */
    public LinkedList<HashMap<Key, Object>> loadMonetaryUnits() {
        HashMap<Key, Object> monetaryUnitType = findMonetaryUnitType();
        return UnitQueries.getInstance(context).selectAll(monetaryUnitType);
    }

    /**
     * Unit-type row with fixed primary key 7.
     */
    public HashMap<Key, Object> findMonetaryUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 7);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Uses the car's Tank_Side_No as the unit primary key.
     */
    public HashMap<Key, Object> findTankSide(HashMap<Key, Object> car) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, AppUtils.getString(car, ColumnName
                .Tank_Side_No));
        return UnitQueries.getInstance(context).selectOne(condition);
    }

    public LinkedList<HashMap<Key, Object>> loadTankSides() {
        HashMap<Key, Object> tankSideUnitType = findTankSideUnitType();
        return UnitQueries.getInstance(context).selectAll(tankSideUnitType);
    }

    /**
     * Unit-type row with fixed primary key 9, used by loadTankSides.
     */
    public HashMap<Key, Object> findTankSideUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 9);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * A null condition fetches every country row.
     */
    public LinkedList<HashMap<Key, Object>> loadCountries() {
        return CountryListDao.getInstance(context).selectAll(null);
    }

    /**
     * Unit-type row with fixed primary key 8, used by loadFuelEfficiencyUnits.
     */
    public HashMap<Key, Object> findFuelEfficiencyUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 8);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Uses the car's Distance_Unit_No as the unit primary key; both fuel-efficiency methods read
     * this row's symbol.
     */
    public HashMap<Key, Object> findDistanceUnit(HashMap<Key, Object> car) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, AppUtils.getString(car, ColumnName.Distance_Unit_No));
        return UnitQueries.getInstance(context).selectOne(condition);
    }

    public HashMap<Key, Object> findFuelEfficiencyUnit(HashMap<Key, Object> record) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, AppUtils.getString(record, ColumnName.Fuel_Efficiency_Unit_No));
        // The fetched unit row is changed and returned, not a copy of it.
        HashMap<Key, Object> data = UnitQueries.getInstance(context).selectOne(condition);
        String distanceUnit = AppUtils.getString(findDistanceUnit(record), ColumnName.symbol);
        String capacityUnit = AppUtils.getString(findCapacityUnit(record), ColumnName.symbol);
        String symbol = AppUtils.getString(data, ColumnName.symbol);
        // D（距離）とC（容量）を実際の単位記号に置き換える
        if (symbol.equals("D/C") || symbol.equals("C/D") || symbol.equals("C/100D")) {
            // For example, with distance symbol km and capacity symbol L, D/C becomes km/L and
            // C/100D becomes L/100km; any other symbol is left as stored.
            symbol = symbol.replace("D", distanceUnit).replace("C", capacityUnit);
        }
        // The resolved symbol overwrites the row's stored pattern.
        data.put(ColumnName.symbol, symbol);
        return data;
    }

    /**
     * Filters units by the unit-type row from findDistanceUnitType.
     */
    public LinkedList<HashMap<Key, Object>> loadDistanceUnits() {
        HashMap<Key, Object> distanceUnitType = findDistanceUnitType();
        return UnitQueries.getInstance(context).selectAll(distanceUnitType);
    }

    /**
     * The car's distance and capacity symbols are looked up once, outside the loop, and each unit
     * row's D/C-style symbol is rewritten in place with them.
     */
    public LinkedList<HashMap<Key, Object>> loadFuelEfficiencyUnits(HashMap<Key, Object> car) {
        HashMap<Key, Object> fuelEfficiencyUnitType = findFuelEfficiencyUnitType();
        LinkedList<HashMap<Key, Object>> fuelEfficiencyUnits = UnitQueries.getInstance(context).selectAll(fuelEfficiencyUnitType);
        String distanceUnit = AppUtils.getString(findDistanceUnit(car), ColumnName.symbol);
        String capacityUnit = AppUtils.getString(findCapacityUnit(car), ColumnName.symbol);
        LinkedList<HashMap<Key, Object>> list = new LinkedList<>();
        for (HashMap<Key, Object> c : fuelEfficiencyUnits) {
            String fuelEfficiencyUnit = AppUtils.getString(c, ColumnName.symbol);
            // D（距離）とC（容量）を車の単位記号に置き換える
            if (fuelEfficiencyUnit.equals("D/C") || fuelEfficiencyUnit.equals("C/D")
                    || fuelEfficiencyUnit.equals("C/100D")) {
                fuelEfficiencyUnit = fuelEfficiencyUnit.replace("D", distanceUnit).replace("C", capacityUnit);
            }
            c.put(ColumnName.symbol, fuelEfficiencyUnit);
            list.add(c);
        }
        return list;
    }

    /**
     * Filters units by the unit-type row from findFuelGaugeScaleUnitType.
     */
    public LinkedList<HashMap<Key, Object>> loadFuelGaugeScales() {
        HashMap<Key, Object> fuelGaugeScaleUnitType = findFuelGaugeScaleUnitType();
        return UnitQueries.getInstance(context).selectAll(fuelGaugeScaleUnitType);
    }

    /**
     * Unit-type row with fixed primary key 10.
     */
    public HashMap<Key, Object> findFuelGaugeScaleUnitType() {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(ColumnName.primaryKey, 10);
        return UnitTypeQueries.getInstance(context).selectOne(condition);
    }

    /**
     * Finds the locale row whose symbol equals the item's value under keyInitialValue; when that
     * row's ja text equals the given symbol, the item's raw value is returned in its place,
     * otherwise the symbol comes back unchanged.
     */
    public String resolveSymbol(HashMap<Key, Object> item, Key keyInitialValue, String symbol) {
        HashMap<Key, Object> condition = new HashMap<>();
        condition.put(Columns.ColumnName.symbol, AppUtils.getString(item, keyInitialValue));
        HashMap<Key, Object> localRecord = findLocalRecord(condition);
        String ja = AppUtils.getString(localRecord, Columns.ColumnName.ja);
        if (ja.equals(symbol)) {
            return AppUtils.getString(item, keyInitialValue);
        }
        return symbol;
    }

    /**
     * The car map is passed as the car-name query condition.
     */
    public LinkedList<HashMap<Key, Object>> loadCarNames(HashMap<Key, Object> car) {
        return CarNameQueries.getInstance(context).selectAll(car);
    }

    /**
     * Lists items by the car's primary key as a string; when a DataException is thrown, the empty
     * list created first is returned.
     */
    public LinkedList<HashMap<Key, Object>> loadCarItems(HashMap<Key, Object> car) {
        ManageListDao manageList = ManageListDao.getInstance(context);
        LinkedList<HashMap<Key, Object>> result = new LinkedList<>();
        try {
            result = manageList.listItemsByCar(AppUtils.getString(car, ColumnName.primaryKey));
        } catch (DataException e) {
        }
        return result;
    }

}
