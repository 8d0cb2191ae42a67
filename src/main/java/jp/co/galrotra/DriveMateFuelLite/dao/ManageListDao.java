/*
 * Builds SQL text for the Manage_List, Item_Information, tUnit, tVersion and car_information
 * tables and runs all of it through select, which opens the shared FuelDatabase and turns each
 * cursor row into a Key-to-Object map. Callers get either the lazily created shared instance from
 * getInstance or a new one from the public constructor. Either way, every finder goes through the
 * same database object. Row values and filter values are spliced straight into the query text as
 * literals. Finders signal "no rows" in one of three ways, returning null, returning an empty
 * value, or throwing DataException, so each caller must handle the style of the method it calls.
 */
package jp.co.galrotra.DriveMateFuelLite.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.OrderKey;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.event.CursorListener;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.event.CursorEvent;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class ManageListDao {
    /**
     * Gets the database from FuelDatabase.getInstance. Because this constructor is public,
     * instances made here are separate from the one held by getInstance.
     */
    public ManageListDao(Context context) {
        database = FuelDatabase.getInstance(context);
    }

    /**
     * Creates the shared instance on the first call, using that call's context. Later calls return
     * the same object and ignore their context argument.
     */
    public static ManageListDao getInstance(Context conext) {
        if (manageListDao == null) {
            manageListDao = new ManageListDao(conext);
        }
        return manageListDao;
    }

    /**
     * Runs the given SQL and collects one map per row, produced by TableDao.rowToMap, in cursor
     * order. The list is returned as soon as query returns, so it holds only the rows delivered to
     * onCursorRow by then. Any exception makes this return null instead of a list, so callers must
     * handle null apart from an empty list.
     */
    public LinkedList<HashMap<Key, Object> > select(String sql) {
        try {
            final LinkedList<HashMap<Key, Object> > listAllEventData = new LinkedList<HashMap<Key, Object>>();

            // The database is opened again before every query. Nothing in this class closes it.
            database.open();
            this.database.query(sql, new CursorListener() {
                @Override
                public void onCursorEnd(CursorEvent cursorEvent) {
                }

                @Override
                public void onCursorRow(CursorEvent cursorEvent) {
                    // Each row is converted while the cursor sits on it. onCursorEnd adds nothing,
                    // so the list is complete once the cursor finishes.
                    listAllEventData.add(TableDao.rowToMap(cursorEvent.getCursor()));
                }
            });

            return listAllEventData;
        } catch (Exception e) {
            // Any failure, whether opening, querying or converting a row, is swallowed here and
            // reported only as null.
            return null;
        }
    }

    /**
     * unitNoColumn names the car_information column that holds the unit key. For example, if data
     * has primaryKey 3, the query keeps only rows where info.primarykey = 3 and the unit key
     * matches that column. Returns the first row, holding symbol, or null when nothing is found or
     * select failed.
     */
    public HashMap<Key, Object> getUnitSymbol(HashMap<Key, Object> data, Key unitNoColumn) {
        String sql = "select symbol"
                + " from tunit unit"
                + " left outer join car_information info"
                + " where unit.primarykey = info." + unitNoColumn
                + " and info.primarykey = " + AppUtils.getString(data, ColumnName.primaryKey);

        LinkedList<HashMap<Key, Object> > result = select(sql);
        return AppUtils.isListEmpty(result) ? null : result.getFirst();
    }

    /**
     * Both values are placed into the conditions exactly as given. queryTable throws DataException
     * when no row matches.
     */
    public LinkedList<HashMap<Key, Object>> listByCarAndItem(String carNo, String itemNo) throws DataException {
        List<String> wheres = new ArrayList<String>();
        wheres.add(ColumnName.carNo + " = " + carNo);
        wheres.add(ColumnName.itemNo + " = " + itemNo);

        List<String> orderby = new ArrayList<String>();
        // The integer cast gives numeric order: "900" sorts after "1000" in this descending list,
        // whereas a text sort would put "900" first.
        orderby.add(" cast( " + ColumnName.Odometer_Value + " as integer) DESC ");

        return this.queryTable(TableName.Manage_List, null, wheres, orderby);
    }

    /**
     * Lists records of the same item whose odometer is above odometerValue, leaving out the origin
     * record itself and rows with Delete_Flag 1. The nearest higher odometer comes first. Only
     * itemNo is filtered on, not carNo.
     */
    public LinkedList<HashMap<Key, Object> > listNextRecords(HashMap<Key, Object> originRecord, String odometerValue) {
        // 必要な情報を取り出し
        String itemNo = AppUtils.getStringOrZero(originRecord, ColumnName.itemNo);
        String primaryKey = AppUtils.getStringOrZero(originRecord, ColumnName.primaryKey);

        // 検索発行
        String sql = String.format(
                "SELECT *" +
                "    FROM Manage_List" +
                "    WHERE itemNo = %s" +
                "        AND Odometer_Value > %s" +
                "        AND primaryKey <> %s" +
                "        AND Delete_Flag <> 1" +
                "    ORDER BY" +
                "        cast( Odometer_Value  as integer) ASC",
                itemNo,
                odometerValue,
                primaryKey);
        return select(sql);
    }

    /**
     * Lists earlier records of the same item: odometer and date both at or below the origin's,
     * highest odometer first, deleted rows excluded.
     */
    public LinkedList<HashMap<Key, Object> > listPreviousRecords(HashMap<Key, Object> originRecord) {
        // 元レコード情報取り出し
        String itemNo = AppUtils.getStringOrZero(originRecord, ColumnName.itemNo);
        // primaryKey is read with getString rather than getStringOrZero so the blank check below
        // can detect an origin record that has no key yet.
        String primaryKey = AppUtils.getString(originRecord, ColumnName.primaryKey);
        String actionDate = AppUtils.getStringOrZero(originRecord, ColumnName.Action_Date);
        String odometerValue = AppUtils.getStringOrZero(originRecord, ColumnName.Odometer_Value);

        // 検索発行
        String sql;
        // With no key there is no "primaryKey <>" term, so a record not yet stored is compared
        // against every matching row. With a key, the origin row is excluded from its own results.
        if (AppUtils.isBlank(primaryKey)) {
            sql = String.format(
                    "SELECT *" +
                        "  FROM Manage_List" +
                        "  WHERE itemNo = %s" +
                        "        AND cast( Odometer_Value  as integer) <= %s" +
                        "        AND cast( Action_Date  as integer) <= %s" +
                        "        AND Delete_Flag <> 1 " +
                        "ORDER BY " +
                        "      cast( Odometer_Value  as integer) DESC",
                    itemNo,
                    odometerValue,
                    actionDate);
        } else {
            sql = String.format(
                    "SELECT *" +
                        "  FROM Manage_List" +
                        "  WHERE itemNo = %s" +
                        "        AND cast( Odometer_Value  as integer) <= %s" +
                        "        AND cast( Action_Date  as integer) <= %s" +
                        "        AND primaryKey <> %s" +
                        "        AND Delete_Flag <> 1 " +
                        "ORDER BY " +
                        "      cast( Odometer_Value  as integer) DESC",
                    itemNo,
                    odometerValue,
                    actionDate,
                    primaryKey);
        }

        return select(sql);
    }

    /**
     * Like listPreviousRecords, but it also requires Tank_Full = 0 or Reset_Flag = 0, so a row
     * with both flags nonzero is skipped. It always excludes the origin's primaryKey.
     */
    public LinkedList<HashMap<Key, Object>> listRecordsBeforeOdometer(HashMap<Key, Object> originRecord, String odometerValue) throws DataException {
        // 元レコード情報取り出し
        String itemNo = AppUtils.getStringOrZero(originRecord, ColumnName.itemNo);
        String primaryKey = AppUtils.getStringOrZero(originRecord, ColumnName.primaryKey);
        String actionDate = AppUtils.getStringOrZero(originRecord, ColumnName.Action_Date);

        // 検索発行
        String sql = String.format(
                "SELECT *" +
                "   FROM Manage_List" +
                "   WHERE itemNo = %s" +
                "       AND (Tank_Full = 0" +
                "         OR Reset_Flag = 0)" +
                "       AND Odometer_Value <= %s" +
                "       AND cast( Action_Date  as integer) <= %s" +
                "       AND primaryKey <> %s" +
                "       AND Delete_Flag <> 1" +
                "   ORDER BY cast( Odometer_Value  as integer) DESC",
                itemNo, odometerValue, actionDate, primaryKey);
        LinkedList<HashMap<Key, Object>> resultRecords = select(sql);

        // 空の場合例外を発行
        if (AppUtils.isListEmpty(resultRecords)) {
            throw new DataException("no serch list");
        }

        return resultRecords;
    }

    /**
     * Lists the car's records whose Fuel_Efficiency is nonzero, best efficiency first. Returns
     * select's result directly, so it may be empty or null.
     */
    public LinkedList<HashMap<Key, Object> > listByFuelEfficiency(String carNo) {
        String sql = ""
                + "SELECT *"
                + "  FROM Manage_List"
                + "  WHERE carNo = " + carNo + ""
                + "    AND Fuel_Efficiency <> 0.0"
                + "  ORDER BY"
                + "     Fuel_Efficiency  DESC";

        return select(sql);
    }

    /**
     * Builds a list of records joined with item name, flag, quantity name, memo title and
     * conversion name. carInfo supplies carNo, an optional itemNo and an optional start and end
     * date. orderKey picks one of six sort orders; any other key leaves the query with no ORDER
     * BY.
     */
    public LinkedList<HashMap<Key, Object> > listRecordsOrdered(HashMap<Key, Object> carInfo, Key orderKey) {
        StringBuilder sql = new StringBuilder();
        // LEFT OUTER JOIN keeps a record even when no item row matches. In that case the item
        // columns come back empty.
        sql.append(""+"SELECT manage.*, "+"item."+ColumnName.Item_Name+", "+"item."+ColumnName.flag+", "+"item."+ColumnName.Quantity_Name+", "+"item."+ColumnName.Value_Memo_Title+", "+"item."+ColumnName.Conversion_Name+"");
        sql.append(" FROM "+TableName.Manage_List+" manage LEFT OUTER JOIN "+TableName.Item_Information+" item");
        sql.append(" ON manage."+ColumnName.itemNo+" = item."+ColumnName.primaryKey+"");
        sql.append(" WHERE manage."+ColumnName.carNo+" = "+AppUtils.getString(carInfo,ColumnName.carNo)+"");

        // 項目が選択されていればその項目のみ取得
        if (!AppUtils.isBlank(AppUtils.getString(carInfo, ColumnName.itemNo))) {
            // The item filter is added only when carInfo has a non-blank itemNo. Otherwise records
            // of every item for the car are returned.
            sql.append(" AND manage."+ColumnName.itemNo+" = "+ AppUtils.getString(carInfo, ColumnName.itemNo) +"");
        }

        // 期間が選択されていれば期間のみ取得
        if (!AppUtils.isBlank(AppUtils.getString(carInfo, ColumnName.ALIAS_START_DATE)) &&
            !AppUtils.isBlank(AppUtils.getString(carInfo, ColumnName.ALIAS_END_DATE))) {
            // Applied only when both dates are present, since a single date would produce a broken
            // BETWEEN. BETWEEN includes both ends: with start 100 and end 200, rows dated 100 and
            // 200 are both kept.
            sql.append(" AND cast( manage.Action_Date  as integer) BETWEEN " +
                    AppUtils.getString(carInfo, ColumnName.ALIAS_START_DATE) +
                    " AND " +
                    AppUtils.getString(carInfo, ColumnName.ALIAS_END_DATE));
        }

        // Keys are compared with ==, so orderKey must be one of the OrderKey constant objects
        // themselves; an equal but distinct Key object falls through to no ordering.
        if (orderKey == OrderKey.ORDERBY_NEW_DATE) {
            sql.append(" ORDER BY cast( manage.Action_Date  as integer) DESC, manage." + ColumnName.Odometer_Value + " DESC");
        } else if (orderKey == OrderKey.ORDERBY_OLD_DATE) {
            sql.append(" ORDER BY cast( manage.Action_Date  as integer) ASC, manage." + ColumnName.Odometer_Value + " ASC");
        } else if (orderKey == OrderKey.ORDERBY_HIGH_FUEL) {
            // Efficiency is the first sort key here, but the low-efficiency order below sorts by
            // itemNo first. The remaining columns only break ties.
            sql.append(" ORDER BY manage." + ColumnName.Fuel_Efficiency + " DESC, manage." + ColumnName.itemNo + " ASC, manage." + ColumnName.Odometer_Value + " DESC, cast( manage.Action_Date  as integer) DESC");
        } else if (orderKey == OrderKey.ORDERBY_LOW_FUEL) {
            sql.append(" ORDER BY manage." + ColumnName.itemNo + " ASC, manage." + ColumnName.Fuel_Efficiency + " ASC, manage." + ColumnName.Odometer_Value + " DESC, cast( manage.Action_Date  as integer) DESC");
        } else if (orderKey == OrderKey.ORDERBY_HIGH_PRICE) {
            sql.append(" ORDER BY manage." + ColumnName.Total_Price + " DESC, manage." + ColumnName.itemNo + " ASC, manage." + ColumnName.Odometer_Value + " ASC, cast( manage.Action_Date  as integer) DESC");
        } else if (orderKey == OrderKey.ORDERBY_LOW_PRICE) {
            sql.append(" ORDER BY manage."+ColumnName.Total_Price+" ASC, manage."+ColumnName.itemNo+" ASC, manage."+ColumnName.Odometer_Value+" ASC, cast( manage.Action_Date  as integer) DESC");
        }

        return select(sql.toString());
    }

    /**
     * Sums Quantity and Tripmeter_Value for the same item over the half-open odometer range. For
     * example, with from 1000 and to 1500, a row at 1500 is counted but a row at 1000 is not. The
     * origin record, deleted rows and rows dated after the origin are excluded. The returned map
     * holds the aliases sumFuel and sumTrip.
     */
    public HashMap<Key, Object> getFuelTotals(HashMap<Key, Object> originRecord, String odometerFrom, String odometerTo) throws DataException {
        // 元レコード情報取り出し
        String itemNo = AppUtils.getStringOrZero(originRecord, ColumnName.itemNo);
        String primaryKey = AppUtils.getStringOrZero(originRecord, ColumnName.primaryKey);

        // 検索発行
        String sql = String.format(
                "SELECT " +
                "   SUM(Quantity) as sumFuel, " +
                "   SUM(Tripmeter_Value) as sumTrip " +
                "  FROM Manage_List" +
                "   WHERE itemNo = %s" +
                "       AND Odometer_Value > %s" +
                "       AND Odometer_Value <= %s" +
                "       AND cast( Action_Date  as integer) <= %s" +
                "       AND primaryKey <> %s" +
                "       AND Delete_Flag <> 1",
                itemNo,
                odometerFrom,
                odometerTo,
                AppUtils.getStringOrZero(originRecord, ColumnName.Action_Date),
                primaryKey);
        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);

        // 合計に失敗した場合
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }
        // 一件目の結果から合計を取得
        return resutRecordList.getFirst();
    }

    /**
     * Reports whether no other non-deleted record of the same item has an odometer and date at or
     * below the origin's. A failed select, which returns nothing, is treated the same as "oldest".
     */
    public boolean isOldestRecord(HashMap<Key, Object> originRecord) {
        // 元レコード情報取り出し
        String itemNo = AppUtils.getStringOrZero(originRecord, ColumnName.itemNo);
        String primaryKey = AppUtils.getStringOrZero(originRecord, ColumnName.primaryKey);
        String actionDate = AppUtils.getStringOrZero(originRecord, ColumnName.Action_Date);

        // 検索発行
        String sql = String.format(
                "SELECT *" +
                "  FROM Manage_List" +
                "  WHERE itemNo = %s" +
                "        AND Odometer_Value <= %s" +
                "        AND cast( Action_Date  as integer) <= %s" +
                "        AND primaryKey <> %s" +
                "        AND Delete_Flag <> 1",
                itemNo,
                AppUtils.getStringOrZero(originRecord, ColumnName.Odometer_Value),
                actionDate,
                primaryKey);
        LinkedList<HashMap<Key, Object>> resultRecordList = select(sql);

        // 空の場合最古と判断
        if (AppUtils.isListEmpty(resultRecordList) || resultRecordList.size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Fetches one Item_Information row by key and throws DataException when none is found. If
     * several rows match, the first returned is used.
     */
    public HashMap<Key, Object> getItemInformation (String primaryKey) throws DataException {
        // 検索発行
        String sql = String.format(
                "SELECT * FROM Item_Information WHERE primaryKey = %s",
                primaryKey);
        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);

        // 検索結果空の場合、例外を発行
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }
        // 一件目の結果を取得
        return resutRecordList.getFirst();
    }

    /**
     * Lists the car's items sorted numerically by Item_Sort, then by flag. Throws DataException
     * when the car has no items.
     */
    public LinkedList<HashMap<Key, Object>> listItemsByCar (String carNo) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM Item_Information "
                +"  WHERE carNo = "+carNo+""
                +"  ORDER BY cast( Item_Sort  as integer),flag ASC";

        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Returns the car's first item with flag 0. With no ORDER BY, which row comes first among
     * several matches is up to the database.
     */
    public HashMap<Key, Object> getRefuelingItem (String carNo) throws DataException {
        // 検索発行
        String sql = ""
                +"SELECT * "
                +"  FROM Item_Information "
                +"  WHERE carNo = "+carNo+""
                +"       AND flag = 0 ";
        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);

        // 取得失敗場合、例外を発行
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }
        return resutRecordList.getFirst();
    }

    /**
     * Returns the record with the highest odometer dated on or before actionDate for the car, or
     * null when none exists. This query does not filter on Delete_Flag.
     */
    public HashMap<Key, Object> findLatestRecord(String carNo, String actionDate) {
        // 検索発行
        String sql = ""
                +"SELECT * "
                +"  FROM Manage_List "
                +"  WHERE cast( Action_Date  as integer) <= "+actionDate+""
                +"       AND carNo = "+carNo+""
                +"  ORDER BY cast( Odometer_Value  as integer) DESC";
        LinkedList<HashMap<Key, Object> > resutRecordList = select(sql);

        // 取得結果空場合、nullを返す
        if (AppUtils.isListEmpty(resutRecordList)) {
            return null;
        }
        return resutRecordList.getFirst();
    }

    /**
     * Lists all of the car's records, deleted ones included, highest odometer first. Throws
     * DataException when there are none.
     */
    public LinkedList<HashMap<Key, Object>> listRecordsByCar(String carNo) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM Manage_List "
                +"  WHERE  carNo = "+carNo+""
                +"  ORDER BY cast( Odometer_Value  as integer) DESC";

        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Lists the records of one item on one car that have nonzero efficiency, best first. Throws
     * DataException when none qualify.
     */
    public LinkedList<HashMap<Key, Object>> listEfficientRecords(String itemNo, String carNo) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM Manage_List "
                +"  WHERE itemNo =  "+itemNo+""
                +"       AND carNo = "+carNo+""
                +"       AND Fuel_Efficiency <> 0 "
                +"  ORDER BY Fuel_Efficiency DESC";

        LinkedList<HashMap<Key, Object>> resutRecordList = select(sql);
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Uses the origin record's itemNo and carNo. There is no ORDER BY, so rows come back in
     * whatever order the database gives.
     */
    public LinkedList<HashMap<Key, Object> > listRecordsOfItem(HashMap<Key, Object> originRecord) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM Manage_List "
                +"  WHERE itemNo =  "+AppUtils.getStringOrZero(originRecord, ColumnName.itemNo)+""
                +"       AND carNo = "+AppUtils.getStringOrZero(originRecord, ColumnName.carNo)+"";

        LinkedList<HashMap<Key, Object> > resutRecordList = select(sql);
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Same rows as listRecordsByCar, but sorted by ascending numeric odometer.
     */
    public LinkedList<HashMap<Key, Object> > listRecordsByCarAscending(String carNo) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM Manage_List "
                +"  WHERE  carNo = "+carNo+""
                +"  ORDER BY cast( Odometer_Value  as integer)";

        LinkedList<HashMap<Key, Object> > resutRecordList = select(sql);
        if (AppUtils.isListEmpty(resutRecordList)) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Reads the value stored under current_database in tVersion. Returns an empty string when no
     * row is found or select failed.
     */
    public String getDatabaseVersion() {
        String sql = "select value from tVersion where key=\"current_database\"";

        LinkedList<HashMap<Key, Object>> resultList = select(sql);
        if (AppUtils.isListEmpty(resultList)) {
            return "";
        }

        HashMap<Key, Object> info = resultList.getFirst();
        return AppUtils.getStringOrZero(info, ColumnName.value);
    }

    /**
     * Looks up a tUnit row by key, with unitNo placed into the query exactly as given. Throws
     * DataException when absent.
     */
    public HashMap<Key, Object> getUnit(String unitNo) throws DataException {
        String sql = ""
                +"SELECT * "
                +"  FROM tUnit "
                +"  WHERE primaryKey =  "+unitNo;

        LinkedList<HashMap<Key, Object>> unitList = select(sql);
        if (AppUtils.isListEmpty(unitList)) {
            throw new DataException("no serch list");
        }

        return unitList.getFirst();
    }

    /**
     * Assembles "SELECT cols FROM table WHERE w1 AND w2 ORDER BY o1 , o2". A null list drops its
     * clause, or becomes "*" for columns. For example, null columns, wheres ["a = 1", "b = 2"] and
     * orderby ["x DESC"] give "SELECT  *  FROM T  WHERE  a = 1  AND  b = 2  ORDER BY x DESC".
     */
    public LinkedList<HashMap<Key, Object> > queryTable(Key tableName, List<String> columns, List<String> wheres, List<String> orderby) throws DataException {
        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ");

        // index marks the first element of each list. It is reset before the where and order-by
        // loops so that each clause starts with its keyword instead of a separator.
        int index = 0;
        if (columns == null) {
            sql.append(" * ");
        } else {
            for (String col : columns) {
                if (index != 0) {
                    sql.append(" , ");
                }
                sql.append(" ").append(col).append(" ");

                index++;
            }
        }

        // tableName is a Key, so its string form is what appears in the SQL.
        sql.append(" FROM "+tableName);

        if (wheres != null) {
            index = 0;
            for (String where : wheres) {
                if (index == 0 ) {
                    sql.append("  WHERE ");
                } else {
                    sql.append(" AND ");
                }
                sql.append(" ").append(where).append(" ");

                index++;
            }
        }

        if (orderby!=null) {
            index = 0;
            for (String value : orderby) {
                if (index == 0 ) {
                    sql.append(" ORDER BY ");
                } else {
                    sql.append(" , ");
                }
                sql.append(value);

                index++;
            }
        }

        LinkedList<HashMap<Key, Object> > resutRecordList = select(sql.toString());
        // Both a failed select (null) and zero rows raise DataException, so a successful return
        // always has at least one element.
        if (resutRecordList == null || resutRecordList.size() == 0) {
            throw new DataException("no serch list");
        }

        return resutRecordList;
    }

    /**
     * Relies on queryTable throwing when there are no rows, so getFirst always has an element to
     * return.
     */
    public HashMap<Key, Object> queryFirstRow(Key tableName, List<String> columns, List<String> wheres, List<String> orderby) throws DataException {
        LinkedList<HashMap<Key, Object> > resutRecordList = queryTable(tableName, columns, wheres, orderby);
        return resutRecordList.getFirst();
    }

    /**
     * The shared FuelDatabase that select opens and queries. It is set once, in the constructor.
     */
    protected FuelDatabase database;

    /**
     * Holds the instance created by the first getInstance call. It stays null until that call.
     */
    static private ManageListDao manageListDao = null;
}
