package jp.co.galrotra.DriveMateFuelLite.csv;

import android.content.Context;

import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.OrderKey;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 給油記録に関連する集計処理を提供するクラス
 * Provides aggregation processing for refueling records.
 */
public class FuelStatistics extends ManageListDao {


    /**
     * データベースアクセス用の RecordManager を保持する
     * Holds RecordManager for database access.
     */
    private RecordManager recordManager;

    /**
     * グラフの集計期間計算などで利用する Calendar
     * Calendar used for calculating the aggregation period of the graph etc.
     */
    private Calendar a_Calendar;


    /**
     * The single instance is shared, along with its one Calendar, which almost every method below
     * overwrites. No method may rely on the Calendar's state after calling another one.
     */
    private static FuelStatistics instance; // インスタンスを保持する自分自身の型のstaticなフィールド

    /**
     * コンストラクタ
     * 指定された Context から RecordManager を取得します
     * また Calendar も生成
     * Obtain RecordManager from specified Context
     * In addition, generate Calendar
     *
     * @param context アクティビティなどの Context
     */
    public FuelStatistics(Context context) {

        super(context);

        recordManager = RecordManager.getInstance(context);

        a_Calendar = Calendar.getInstance();
    }

    /**
     * FuelStatisticsクラスのインスタンスが1つのみ生成されるようにする
     *
     * @return FuelStatistics のインスタンス
     */

    public static FuelStatistics getInstance(Context context) {
        // The Context from the first call is kept. Later calls get that same instance whatever
        // Context they pass.
        if (instance == null) {
            instance = new FuelStatistics(context);
        }
        return instance;
    }





    /**
     * 指定された記録に関連する燃費記録の平均を取得します
     * Gets the average of vehicle fuel consumption records related to the specified record.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @return 燃費情報を取得します
     */
    public String getFuelEfficiency (HashMap<Key, Object> a_HashMap) {

        String l_String = "0.00";

        List<String> l_OdometerList = new ArrayList<>();

        l_OdometerList.add("CAST( MIN( Odometer_Value ) AS TEXT ) AS ALIAS_MIN");
        l_OdometerList.add("CAST( MAX( Odometer_Value ) AS TEXT ) AS ALIAS_MAX");

        List<String> l_WhereList = new ArrayList<>();
        l_WhereList.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));
        l_WhereList.add(Columns.ColumnName.itemNo + " = " + getRefuelingItemKey(a_HashMap));
        // The odometer range comes only from rows with Tank_Full = 0. The sums below are not
        // limited by Tank_Full; instead they require a positive trip value and a Reset_Flag other
        // than 0.
        l_WhereList.add(Columns.ColumnName.Tank_Full + " = 0");

        HashMap<Key, Object> l_OdometerMap = null;

        try {

            // A failed query is ignored and leaves the map null, and that map then supplies the
            // range bounds below.
            l_OdometerMap = queryFirstRow(TableName.Manage_List, l_OdometerList, l_WhereList, null);
        } catch (DataException e) { }

        List<String> l_FuelEfficiencyList = new ArrayList<>();

        l_FuelEfficiencyList.add("SUM( " + Columns.ColumnName.Tripmeter_Value + " ) AS " + Columns.ColumnName.ALIAS_SUM_TRIP);
        l_FuelEfficiencyList.add("SUM( " + Columns.ColumnName.Quantity + " ) AS " + Columns.ColumnName.ALIAS_SUM_FUEL);

        List<String> l_WhereList2 = new ArrayList<>();
        l_WhereList2.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));
        l_WhereList2.add(Columns.ColumnName.itemNo + " = " + getRefuelingItemKey(a_HashMap));
        l_WhereList2.add(Columns.ColumnName.Tripmeter_Value + " > 0");
        // The strict comparison leaves out rows at the lowest Tank_Full = 0 odometer reading, so
        // their trip and fuel do not enter the sums.
        l_WhereList2.add(Columns.ColumnName.Odometer_Value + " > " + AppUtils.getString(l_OdometerMap, Columns.ColumnName.ALIAS_MIN));
        // The upper bound is the maximum plus one, written as a double. A maximum of 52000 gives
        // "Odometer_Value <= 52001.0".
        l_WhereList2.add(Columns.ColumnName.Odometer_Value + " <= " + (AppUtils.getDouble(l_OdometerMap, Columns.ColumnName.ALIAS_MAX) + 1));
        l_WhereList2.add(Columns.ColumnName.Reset_Flag + " <> 0");

        HashMap<Key, Object> l_FuelEfficiencyMap = null;

        try {

            l_FuelEfficiencyMap = queryFirstRow(TableName.Manage_List, l_FuelEfficiencyList, l_WhereList2, null);
        } catch (DataException e) { }

        Double l_EfficiencySum = AppUtils.getDouble(l_FuelEfficiencyMap, Columns.ColumnName.ALIAS_SUM_TRIP);
        Double l_QuantitySum = AppUtils.getDouble(l_FuelEfficiencyMap, Columns.ColumnName.ALIAS_SUM_FUEL);

        // A zero fuel sum, including the case of no matching rows, returns "0.00" early. Dividing
        // a Double by zero would otherwise produce Infinity or NaN rather than throw.
        if (l_QuantitySum == 0) {
            return l_String;
        }

        // The trip total is divided by 1000 before dividing by fuel. A trip sum of 45000 with a
        // fuel sum of 3.0 gives 15.0, which is then passed to convertFuelEfficiency with the
        // record map.
        String l_String2 = String.valueOf(l_EfficiencySum / 1000 / l_QuantitySum);

        try {

            // If conversion throws, the "0.00" set above is returned.
            l_String = AppUtils.formatWithPattern(String.valueOf(recordManager.convertFuelEfficiency(a_HashMap, l_String2)), "0.00");
        } catch (DataException e) { }

        return l_String;
    }



    /**
     * 指定された記録に関連する燃料の1リットルあたりの価格の平均を取得します
     * Retrieves the average price per liter of fuel associated with the specified record.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @return 燃料の1リットルの価格の平均を取得します
     * return Average price per liter of fuel.
     */
    public String getAverageConversionFactor(HashMap<Key, Object> a_HashMap) {

        List<String> l_SelectList = new ArrayList<>();

        l_SelectList.add("SUM( " + Columns.ColumnName.Conversion_Factor + " ) AS " + Columns.ColumnName.ALIAS_SUM);
        l_SelectList.add("COUNT( * ) AS " + Columns.ColumnName.ALIAS_COUNT);

        List<String> l_WhereList = new ArrayList<>();
        l_WhereList.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));
        l_WhereList.add(Columns.ColumnName.itemNo + " = " + getRefuelingItemKey(a_HashMap));
        l_WhereList.add("Conversion_Factor > 0");

        HashMap<Key, Object> l_HashMap = null;

        try {

            l_HashMap = queryFirstRow(TableName.Manage_List, l_SelectList, l_WhereList, null);
        } catch (DataException e) { }

        Double l_Sum = AppUtils.getDouble(l_HashMap, Columns.ColumnName.ALIAS_SUM);
        Double l_Count = AppUtils.getDouble(l_HashMap, Columns.ColumnName.ALIAS_COUNT);

        // This is the mean of the positive Conversion_Factor values: 150 and 160 give 155,
        // returned as "155.00". With no such rows the count is 0, and the conditional yields 0
        // promoted to 0.0, so nothing is divided by zero.
        return AppUtils.formatWithPattern(String.valueOf(l_Count == 0 ? 0 : l_Sum / l_Count), "0.00");
    }

    /**
     * 燃料項目のキーを取得します
     * Gets the key of the fuel item.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @return 燃料項目のキー
     * return Fuel item key.
     */
    private String getRefuelingItemKey(HashMap<Key, Object> a_HashMap) {

        // Null is returned when the lookup throws. Callers concatenate the result into SQL text,
        // where null becomes the word null, and a comparison "= null" matches no row.
        String primaryKey = null;

        try {

            List<String> l_WhereList = new ArrayList<>();

            l_WhereList.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));
            // The item is found by its fixed Item_Name 'Refueling' within this car only, so each
            // car is matched against its own item row.
            l_WhereList.add(Columns.ColumnName.Item_Name + " = 'Refueling'");

            HashMap<Key, Object> l_HashMap2 = queryFirstRow(TableName.Item_Information, null, l_WhereList, null);

            primaryKey = AppUtils.getString(l_HashMap2, Columns.ColumnName.primaryKey);

        } catch (DataException e) { }

        return primaryKey;
    }


    /**
     * 直近の記録日時を取得します
     * Gets the most recent record date and time
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 直近の記録日時を取得します
     * return The most recent record date and time
     */
    private Long getLatestActionDate(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String carKey = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String itemKey = getRefuelingItemKey(a_HashMap);


        // Action_Date is cast to integer so that MAX compares the millisecond values numerically.
        LinkedList<HashMap<Key, Object>> l_LinkedList = select(a_Boolean
                ? String.format(" SELECT MAX(cast (Action_Date as integer) ) AS ALIAS_MAX FROM Manage_List WHERE carNo = %s AND itemNo = %s", carKey, itemKey)
                : String.format(" SELECT MAX(cast (Action_Date as integer) ) AS ALIAS_MAX FROM Manage_List WHERE carNo = %s", carKey));

        // -1 is returned only when select yields no rows at all. An aggregate such as MAX over no
        // matching records still yields one row, holding NULL.
        if (AppUtils.isEmpty(l_LinkedList)) {
            return -1L;
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        return AppUtils.getLong(l_HashMap, Columns.ColumnName.ALIAS_MAX);
    }

    /**
     * 直近の記録日時を「/」区切りで分割して取得します
     * Gets the most recent record date and time by dividing it with "/"
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 直近の記録日時を取得します
     */
    private String[] getLatestDateParts(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        LinkedList<HashMap<Key, Object>> l_LinkedList = null;

        String carKey = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String itemKey = getRefuelingItemKey(a_HashMap);

            l_LinkedList = select(a_Boolean
                    ? String.format(" SELECT MAX(cast (Action_Date as integer) ) AS ALIAS_MAX FROM Manage_List WHERE carNo = %s AND itemNo = %s", carKey, itemKey)
                    : String.format(" SELECT MAX(cast (Action_Date as integer) ) AS ALIAS_MAX FROM Manage_List WHERE carNo = %s", carKey));

        if (AppUtils.isEmpty(l_LinkedList)) {
            // An array of three nulls keeps indexes 0 to 2 valid for callers, which treat an empty
            // part as no date and return "".
            return new String[3];
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        String l_String3 = AppUtils.formatDate(String.valueOf(AppUtils.getLong(l_HashMap, Columns.ColumnName.ALIAS_MAX)));

        // Callers read index 0 as year, 1 as month and 2 as day, so formatDate must return those
        // parts in that order, separated by "/".
        return l_String3.split("/");
    }

    /**
     * 最も古い記録日時を取得します
     * Gets the oldest record date and time
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 最も古い記録日時を取得します
     * return The oldest record date and time
     */
    private Long getEarliestActionDate (HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String carKey = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String itemKey = getRefuelingItemKey(a_HashMap);

        LinkedList<HashMap<Key, Object>> l_LinkedList = null;

            l_LinkedList = select(a_Boolean
                    ? String.format(" SELECT MIN(cast (Action_Date as integer) ) AS ALIAS_MIN FROM Manage_List WHERE carNo = %s AND itemNo = %s", carKey, itemKey)
                    : String.format(" SELECT MIN(cast (Action_Date as integer) ) AS ALIAS_MIN FROM Manage_List WHERE carNo = %s", carKey));

        if (AppUtils.isEmpty(l_LinkedList)) {
            return -1L;
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        return AppUtils.getLong(l_HashMap, Columns.ColumnName.ALIAS_MIN);
    }

    /**
     * 最も古い記録日時を「/」区切りで分割して取得します
     * Gets the oldest record date and time by dividing it with "/"
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 最も古い記録日時を取得します
     */
    private String[] getEarliestDateParts (HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String carKey = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String itemKey = getRefuelingItemKey(a_HashMap);

        LinkedList<HashMap<Key, Object>> l_LinkedList = null;

            l_LinkedList = select(a_Boolean
                    ? String.format(" SELECT MIN(cast (Action_Date as integer) ) AS ALIAS_MIN FROM Manage_List WHERE carNo = %s AND itemNo = %s", carKey, itemKey)
                    : String.format(" SELECT MIN(cast (Action_Date as integer) ) AS ALIAS_MIN FROM Manage_List WHERE carNo = %s", carKey));

        if (AppUtils.isEmpty(l_LinkedList)) {
            return new String[3];
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        String l_String = AppUtils.formatDate(String.valueOf(AppUtils.getLong(l_HashMap, Columns.ColumnName.ALIAS_MIN)));

        return l_String.split("/");
    }

    /**
     * 指定された項目における期間中の燃料価格の合計を取得します
     * Gets the total fuel price during the period in the specified item
     *
     * @param a_String1 車キーの文字列
     * @param a_String2 項目キーの文字列
     * @param a_String3 開始時刻のミリ秒
     * @param a_String4 終了時刻のミリ秒
     * @param a_Boolean true: 指定項目のみ対象, false: 全項目対象
     * @return 指定された項目における期間中の燃料価格の合計を取得します
     * return The total fuel price during the period in the specified item is acquired.
     */
    private String sumTotalPriceBetween(String a_String1, String a_String2, String a_String3, String a_String4, boolean a_Boolean) {

        LinkedList<HashMap<Key, Object>> l_LinkedList = select(a_Boolean
                ? String.format(" SELECT SUM(Total_Price) AS ALIAS_SUM FROM Manage_List WHERE carNo = %s AND itemNo = %s AND cast (Action_Date as intger) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", a_String1, a_String2, a_String3, a_String4)
                : String.format(" SELECT SUM(Total_Price) AS ALIAS_SUM FROM Manage_List WHERE carNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", a_String1, a_String3, a_String4));

        // "0" stands for no rows. An empty sum value below, as when no record lies in the range,
        // is also reported as "0".
        if (AppUtils.isEmpty(l_LinkedList)) {
            return "0";
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        String sum = AppUtils.getString(l_HashMap, Columns.ColumnName.ALIAS_SUM);

        if (AppUtils.isEmpty(sum)) {
            return "0";
        } else {
            return sum;
        }
    }

    /**
     * 複数月の間の燃料の総計を取得します
     * Get the total amount of fuel during multiple months
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String3 終了年の文字列
     * @param a_String4 終了月の文字列
     * @param a_Count 表示する月数
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 複数月の間の燃料の総計を取得します
     * Gets the total fuel consumption between multiple months
     */
    private String sumTotalPriceMonths(HashMap<Key, Object> a_HashMap, String a_String3, String a_String4, int a_Count, boolean a_Boolean) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String l_String2 = getRefuelingItemKey(a_HashMap);

        // clear() zeroes the time fields, so the start bound taken straight from getTimeInMillis
        // is midnight on day 1. The end is the last day of the given month via dateToMillis. Month
        // 3 with a_Count 3 spans day 1 of month 1 to day 31 of month 3.
        a_Calendar.clear();
        a_Calendar.set(Calendar.YEAR, Integer.valueOf(a_String3));
        a_Calendar.set(Calendar.MONTH, Integer.valueOf(a_String4) - 1);
        a_Calendar.set(Calendar.DAY_OF_MONTH, 1);

        String l_String3 = AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/" + a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        // This steps back a_Count - 1 months, so a_Count is the number of months covered,
        // including the given one. Calendar.add carries across year ends: two steps back from
        // month 1 lands on month 11 of the year before.
        for (int i = 0; i < a_Count - 1; i++) {
            a_Calendar.add(Calendar.MONTH, -1);
            a_Calendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        return sumTotalPriceBetween(l_String, l_String2, String.valueOf(a_Calendar.getTimeInMillis()), l_String3, a_Boolean);
    }

    /**
     * 単一月の指定された期間中の燃料の総計を取得します
     * Gets the total amount of fuel over a given period of time in a single month
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String3 年の文字列
     * @param a_String4 月の文字列
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 単一月の指定された期間中の燃料の総計を取得します
     * return The total amount of fuel used for the specified period of a single month
     */
    private String sumTotalPriceMonth (HashMap<Key, Object> a_HashMap, String a_String3, String a_String4, boolean a_Boolean) {

        // The Calendar is used here only to find the month's last day: month 2 gives 29 in a leap
        // year and 28 otherwise. Both bounds come from dateToMillis.
        a_Calendar.set(Integer.valueOf(a_String3), Integer.valueOf(a_String4) - 1, 1);

        return sumTotalPriceBetween(AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey),
                getRefuelingItemKey(a_HashMap),
                AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/1"),
                AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/" + a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), a_Boolean);
    }

    /**
     * 単一週の指定された期間中の燃料の総計を取得します
     * Gets the total amount of fuel during the specified period for a single week.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String3 年の文字列
     * @param a_String4 月の文字列
     * @param a_String5 日の文字列
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 単一週の指定された期間中の燃料の総計を取得します
     * Gets the total amount of fuel utilised for the specified period for a single week.
     */
    private String sumTotalPriceWeek(HashMap<Key, Object> a_HashMap, String a_String3, String a_String4, String a_String5, boolean a_Boolean) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String l_String2 = getRefuelingItemKey(a_HashMap);

        String l_String3 = AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/" + a_String5);

        // clear() zeroes the time fields before the date is set. add() then moves back six days
        // across month and year ends, giving a seven-day range that ends on the given day.
        a_Calendar.clear();
        a_Calendar.set(Integer.valueOf(a_String3), Integer.valueOf(a_String4) -1, Integer.valueOf(a_String5));

        a_Calendar.add(Calendar.DAY_OF_MONTH, -6);

        return sumTotalPriceBetween(l_String, l_String2, String.valueOf(a_Calendar.getTimeInMillis()), l_String3, a_Boolean);
    }

    /**
     * 最も古い記録が指定日以前かを確認します
     * Check if the oldest record is on or before the specified day.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param year 年の int型
     * @param month 月の int型
     * @param day 日の int型
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return true : 指定日以前, false : 指定日より後
     * true : on or before the day, false : after the day.
     */
    public boolean isEarliestOnOrBefore(HashMap<Key, Object> a_HashMap, int year, int month, int day, boolean a_Boolean) {

        // Only year, month and day are set here. When select yields no rows the earliest date is
        // -1, which counts as on or before any date.
        a_Calendar.set(Calendar.YEAR, year);
        a_Calendar.set(Calendar.MONTH, month - 1);
        a_Calendar.set(Calendar.DAY_OF_MONTH, day);

        return getEarliestActionDate(a_HashMap, a_Boolean).longValue() <= a_Calendar.getTimeInMillis();
    }

    /**
     * 最も古い記録の月が指定された年月以前かを確認します
     * Checks whether the month of the oldest record is on or before the specified month.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param year 年の int型
     * @param Month 月の int型
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return true 指定された年月以前, false 指定された年月より後
     * true on or before the specified month, false after the specified month
     */
    public boolean isEarliestMonthOnOrBefore(HashMap<Key, Object> a_HashMap, int year, int Month, boolean a_Boolean) {

        // Both timestamps are day 1 of a month, set on the same Calendar without touching its time
        // fields, so the comparison is by month alone.
        a_Calendar.set(year, Month -1, 1);

        Long l_Long = a_Calendar.getTimeInMillis();

        // With no matching records the earliest year and month are "", and Integer.valueOf("")
        // throws NumberFormatException. The car therefore needs at least one matching record.
        a_Calendar.set(Integer.valueOf(getEarliestYear(a_HashMap, a_Boolean)), Integer.valueOf(getEarliestMonth(a_HashMap, a_Boolean)) - 1, 1);

        return Long.valueOf(a_Calendar.getTimeInMillis()) <= l_Long;
    }




    /**
     * 指定されたグラフの種類に対応するデータを取得します
     * Retrieves data corresponding to the specified graph type.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String: 表示する年
     * @param a_String3: 表示する月
     * @param a_String4: 表示する日
     * @param a_Type: グラフの種類
     * @param a_Boolean: true: 給油項目のみ対象, false: 全項目対象
     * @return 指定されたグラフ種類に対応する LinkedList<HashMap<Key, Object>>：TOTAL_PRICE のみ
     * @throws DataException 未対応のグラフの種類の場合
     */
    public LinkedList<HashMap<Key, Object>> getBarChartData(HashMap<Key, Object> a_HashMap, String a_String, String a_String3, String a_String4, Key a_Type, boolean a_Boolean) throws DataException {
        // グラフの種類ごとに処理を分ける
        if (a_Type == GraphType.BAR_CHART_1YEAR) { // 表示対象期間： 1年
            // The counts passed here are months to step back from the shown month, one less than
            // the number of bars: 11 yields 12 monthly entries, 5 yields 6 and 2 yields 3.
            // getSumForChartRange passes 12, 6 and 3 instead because sumTotalPriceMonths steps
            // back count minus one, so each chart and its total cover the same months.
            return collectMonthlyTotals(a_HashMap, a_String, a_String3, 11, a_Boolean);
            // 6ヶ月
        } else if (a_Type == GraphType.BAR_CHART_6MONTH) {
            return collectMonthlyTotals(a_HashMap, a_String, a_String3, 5, a_Boolean);
            // 3ヶ月
        } else if (a_Type == GraphType.BAR_CHART_3MONTH) { // 表示対象期間： 3か月
            return collectMonthlyTotals(a_HashMap, a_String, a_String3, 2, a_Boolean);
            // 1ヶ月
        } else if (a_Type == GraphType.BAR_CHART_1MONTH) { // 表示対象期間： 1か月
            // 表示対象1か月を全日(28-31日）分集計
            return getDailyTotalsForMonth(a_HashMap, a_String, a_String3, a_Boolean);
        } else if (a_Type == GraphType.BAR_CHART_1WEEK) { // 表示対象期間： 1週間（7日）
            // 指定日を含む過去7日間
            return getDailyTotalsForWeek(a_HashMap, a_String, a_String3, a_String4, a_Boolean);
        } else {
            // エラー処理
            throw new DataException();
        }
    }
    /**
     * 指定された月における日毎の総金額総計を取得します
     * Get the total daily total amount for a specified month.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String3 表示する年
     * @param a_String4 表示する月
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 指定された月における日毎の総金額総計を取得します
     * Get the total total amount per day for a specified month
     */
    public LinkedList<HashMap<Key, Object>> getDailyTotalsForMonth(HashMap<Key, Object> a_HashMap, String a_String3, String a_String4, boolean a_Boolean) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String l_String2 = getRefuelingItemKey(a_HashMap);

        String l_String5 = AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/1");

        a_Calendar.set(Integer.valueOf(a_String3), Integer.valueOf(a_String4) - 1, 1);

        int l_Int = a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        String l_String6 = AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/" + l_Int);

        LinkedList<HashMap<Key, Object>> l_LinkedList = select(a_Boolean
                ? String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND itemNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast(Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String2, l_String5, l_String6)
                : String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND cast(Action_Date as integer) BETWEEN %s AND %s ORDER BY cast(Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String5, l_String6));

        // Every day from 1 to the month's last day gets an entry, with 0.0 when no record falls on
        // it, so the list always holds 28 to 31 entries in day order.
        LinkedList<HashMap<Key, Object>> l_LinkedList2 = new LinkedList<>();

        // 集計
        for (int i = 0; i < l_Int; i++) {

            Double l_Double = 0.0;

            // 集計
            for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                if (a_Calendar.get(Calendar.DAY_OF_MONTH) == i + 1) {
                    l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                }
            }

            // The inner loop loaded record times into the shared Calendar to read their day, so
            // the entry date must be set after it, not before.
            a_Calendar.set(Integer.valueOf(a_String3), Integer.valueOf(a_String4) - 1, i + 1);
            HashMap<Key, Object> l_HashMap2 = new HashMap<>();
            l_HashMap2.put(Columns.ColumnName.Total_Price, l_Double);
            l_HashMap2.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
            l_LinkedList2.add(l_HashMap2);
        }
        return l_LinkedList2;
    }


    /**
     * 指定された日までの1週間の日毎の総金額総計を取得します
     * Gets the daily total amount for the week up to the specified day.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String3 表示する年
     * @param a_String4 表示する月
     * @param a_String5 表示する日
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 指定された日までの1週間の日毎の総金額総計を取得します
     * The daily total amount for the week up to the specified day.
     */
    public LinkedList<HashMap<Key, Object>> getDailyTotalsForWeek(HashMap<Key, Object> a_HashMap, String a_String3, String a_String4, String a_String5, boolean a_Boolean) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String l_String2 = getRefuelingItemKey(a_HashMap);

        String l_String5 = AppUtils.dateToMillis(a_String3 + "/" + a_String4 + "/" + a_String5);

        // Both bounds derive from the dateToMillis value, with the start exactly six days earlier,
        // so the BETWEEN range holds seven calendar days.
        a_Calendar.setTimeInMillis(Long.valueOf(l_String5));

        // The end date's year, month and day are saved before add() moves the Calendar to the
        // start day, because the loops below overwrite the Calendar again.
        int year = a_Calendar.get(Calendar.YEAR);
        int month = a_Calendar.get(Calendar.MONTH) + 1;
        int day = a_Calendar.get(Calendar.DAY_OF_MONTH);
        a_Calendar.add(Calendar.DAY_OF_MONTH, -6);
        int year2 = a_Calendar.get(Calendar.YEAR);
        int month2 = a_Calendar.get(Calendar.MONTH) + 1;
        int day2 = a_Calendar.get(Calendar.DAY_OF_MONTH);

        String l_String6 = String.valueOf(a_Calendar.getTimeInMillis());

        LinkedList<HashMap<Key, Object>> l_LinkedList = select(a_Boolean
                ? String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND itemNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String2, l_String6, l_String5)
                : String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String6, l_String5));

        LinkedList<HashMap<Key, Object>> l_LinkedList2 = new LinkedList<>();

        // The seven days end on the given day and start six days earlier. When the start falls in
        // the previous month, including December of the previous year, the entries are the rest of
        // that earlier month followed by days 1 through the given day. For a given day 3 and a
        // 30-day previous month, that is days 27 to 30, then 1 to 3.
        if (month != month2) {

            a_Calendar.set(year2, month2 - 1, 1);

            int l_Int = a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // 集計
            for (int i = day2; i < l_Int + 1; i++) {

                Double l_Double = 0.0;

                // 集計
                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    // Records are matched by day of month alone. Within a seven-day range no day
                    // number occurs twice, so a record from the other month cannot be picked up.
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                    if (a_Calendar.get(Calendar.DAY_OF_MONTH) == i) {
                        l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }

                // The inner loop overwrote the Calendar with record times, so the entry's own date
                // is set afresh only after that loop.
                a_Calendar.set(year2, month2 - 1, i);
                HashMap<Key, Object> l_HashMap2 = new HashMap<>();
                l_HashMap2.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap2.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap2);
            }

            a_Calendar.set(year, month - 1, 1);

            // 集計
            for (int i = 1; i < day + 1; i++) {

                Double l_Double = 0.0;

                // 集計
                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                    if (a_Calendar.get(Calendar.DAY_OF_MONTH) == i) {
                        l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }

                a_Calendar.set(year, month - 1, i);
                HashMap<Key, Object> l_HashMap3 = new HashMap<>();
                l_HashMap3.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap3.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap3);
            }

        } else {

            // 集計
            for (int i = day2; i < day + 1; i++) {

                Double l_Double = 0.0;

                // 集計
                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                    if (a_Calendar.get(Calendar.DAY_OF_MONTH) == i) {
                        l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }

                a_Calendar.set(Integer.valueOf(a_String3), Integer.valueOf(a_String4) - 1, i);
                HashMap<Key, Object> l_HashMap4 = new HashMap<>();
                l_HashMap4.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap4.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap4);
            }
        }
        return l_LinkedList2;
    }

    /**
     * 選択された期間毎の合計の最大値を取得します
     * The maximum value of the sum for each selected period is obtained.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @param a_Boolean2 true: 月毎の合計, false: 記録日毎の合計
     * @return 選択された期間毎の合計の最大値を取得します
     * The maximum value of the sum of each selected period is obtained.
     */
    public Double getMaxTotal(HashMap<Key, Object> a_HashMap, boolean a_Boolean, boolean a_Boolean2) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);

        String l_String2 = getRefuelingItemKey(a_HashMap);

        LinkedList<HashMap<Key, Object>> l_LinkedList;
        // When a_Boolean2 is true, every record is loaded and summed per calendar month. When
        // false, SQL sums per distinct Action_Date value, so records sharing one timestamp form a
        // single total.
        if (a_Boolean2) {

            if (a_Boolean) {

                l_LinkedList = select(String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND itemNo = %s ORDER BY cast(Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String2));
            } else {

                l_LinkedList = select(String.format(" SELECT *  FROM Manage_List WHERE carNo = %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", l_String));
            }
        } else {

            if (a_Boolean) {

                l_LinkedList = select(String.format(" SELECT SUM(Total_Price) AS ALIAS_SUM  FROM Manage_List WHERE carNo = %s AND itemNo = %s GROUP BY Action_Date ORDER BY cast(Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String2));
            } else {

                l_LinkedList = select(String.format(" SELECT SUM(Total_Price) AS ALIAS_SUM  FROM Manage_List WHERE carNo = %s GROUP BY Action_Date ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", l_String));
            }
        }

        // Integer.valueOf("") throws NumberFormatException when the car has no matching records,
        // so callers need at least one.
        int l_Int = Integer.valueOf(getLatestYear(a_HashMap, a_Boolean));

        int l_Int2 = Integer.valueOf(getEarliestYear(a_HashMap, a_Boolean));

        Double l_Double = 0.0;

        // For monthly totals, every year from the earliest through the latest is scanned, twelve
        // months each: records spanning three years give 36 monthly sums. The maximum starts at
        // 0.0, so 0.0 is returned when every total is zero or below.
        for (int i = 0; i < l_Int - l_Int2 + 1; i++) {

            if (a_Boolean2) {
                for (int j = 0; j < 12; j++) {

                    Double l_Double2 = 0.0;

                    // 集計
                    for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                        a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                        int year = a_Calendar.get(Calendar.YEAR);
                        int month = a_Calendar.get(Calendar.MONTH);

                        if (year == l_Int2 + i && month == j) {
                            l_Double2 = l_Double2 + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                        }
                    }

                    if (l_Double < l_Double2) {
                        l_Double = l_Double2;
                    }
                }
            } else {
                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {

                    Double l_Double2 = AppUtils.getDouble(l_HashMap, Columns.ColumnName.ALIAS_SUM);

                    if (l_Double < l_Double2) {
                        l_Double = l_Double2;
                    }
                }
            }
        }

        return l_Double;
    }

    /**
     * 複数月の月毎の燃料コストの合計を取得します
     * The fuel cost total for each of multiple months is obtained.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String: 表示する年
     * @param a_String3: 表示する月
     * @param NO_OF_MONTHS: 遡る月数
     * @param a_Boolean: true: 給油項目のみ対象, false: 全項目対象
     * @return LinkedList<HashMap<Key, Object>> ：金額のみ TOTAL_PRICE
     */
    private LinkedList<HashMap<Key, Object>> collectMonthlyTotals (HashMap<Key, Object> a_HashMap, String a_String, String a_String3, int NO_OF_MONTHS, boolean a_Boolean) {

        String l_String = AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey);
        String l_String4 = getRefuelingItemKey(a_HashMap);

        a_Calendar.clear();
        a_Calendar.set(Integer.valueOf(a_String), Integer.valueOf(a_String3) - 1, 1);
        String l_String5 = AppUtils.dateToMillis(a_String + "/" + a_String3 + "/" + a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH)); //指定年月の最終日込み
        int year = a_Calendar.get(Calendar.YEAR);
        int month = a_Calendar.get(Calendar.MONTH) + 1;
        for (int i = 0; i < NO_OF_MONTHS; i++) {
            a_Calendar.add(Calendar.MONTH, -1);
        }  // 対象月前に遡る
        a_Calendar.set(Calendar.DAY_OF_MONTH, 1);
        String l_String6 = String.valueOf(a_Calendar.getTimeInMillis()); //遡った月の月初め通算ミリ秒
        int year2 = a_Calendar.get(Calendar.YEAR);
        int month2 = a_Calendar.get(Calendar.MONTH);

        // ミリ秒範囲データを対象項目全件取得する
        LinkedList<HashMap<Key, Object>> l_LinkedList = select(a_Boolean
                ? String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND itemNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String4, l_String6, l_String5)
                : String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast(Action_Date as integer) ASC, Odometer_Value ASC", l_String, l_String6, l_String5));

        LinkedList<HashMap<Key, Object>> l_LinkedList2 = new LinkedList<>();

        // Stepping back at most 11 months crosses at most one year boundary, so here year2 is the
        // year before the shown one. The earlier year contributes months month2 through December,
        // and the shown year January through the shown month. For shown month 2 with NO_OF_MONTHS
        // 5, that is September to December plus January and February, six entries.
        if (year2 != year) {
            // 前年分
            for (int i = month2; i < 12; i++) {

                Double l_Double = 0.0;

                for(HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));
                    int year3 = a_Calendar.get(Calendar.YEAR);
                    int month3 = a_Calendar.get(Calendar.MONTH);
                    if (year3 == year2 && month3 == i) {l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }
                // Record times overwrote the Calendar in the loop above, so day 1 of month i is
                // set again here before its millis become the entry date.
                a_Calendar.set(Calendar.YEAR, year2);
                a_Calendar.set(Calendar.MONTH, i);
                a_Calendar.set(Calendar.DAY_OF_MONTH, 1);
                int l_Int = a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                a_Calendar.set(year2, i, 1);
                HashMap<Key, Object> l_HashMap2 = new HashMap<>();
                l_HashMap2.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap2.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap2);
            }
            // 指定年分
            for (int i = 0; i < month + 1-1; i++) {

                Double l_Double = 0.0;

                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));
                    int year3 = a_Calendar.get(Calendar.YEAR);
                    int month3 = a_Calendar.get(Calendar.MONTH);
                    if (year3 == year && month3 == i) {
                        l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }
                a_Calendar.set(Calendar.YEAR, year);
                a_Calendar.set(Calendar.MONTH, i);
                a_Calendar.set(Calendar.DAY_OF_MONTH, 1);
                int l_Int = a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                a_Calendar.set(Integer.valueOf(a_String), i, 1);
                HashMap<Key, Object> l_HashMap2 = new HashMap<>();
                l_HashMap2.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap2.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap2);
            }


        } else {

            // Within one year, month2 is zero-based and month is one-based, so the loop runs from
            // the stepped-back month through the shown month inclusive, giving NO_OF_MONTHS + 1
            // entries. For shown month 6 with NO_OF_MONTHS 2, the loop covers zero-based months 3,
            // 4 and 5. Records are matched on month alone, which is enough because the queried
            // range lies inside this one year.
            for (int i = month2; i < month; i++) {

                Double l_Double = 0.0;

                // 集計
                for (HashMap<Key, Object> l_HashMap : l_LinkedList) {
                    a_Calendar.setTimeInMillis(AppUtils.getLong(l_HashMap, Columns.ColumnName.Action_Date));

                    if (a_Calendar.get(Calendar.MONTH) == i) {
                        l_Double = l_Double + AppUtils.getDouble(l_HashMap, Columns.ColumnName.Total_Price);
                    }
                }

                a_Calendar.set(Calendar.YEAR, Integer.valueOf(a_String));
                a_Calendar.set(Calendar.MONTH, i);
                a_Calendar.set(Calendar.DAY_OF_MONTH, 1);

                int l_Int = a_Calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

                a_Calendar.set(year, i, 1);
                HashMap<Key, Object> l_HashMap2 = new HashMap<>();
                l_HashMap2.put(Columns.ColumnName.Total_Price, l_Double);
                l_HashMap2.put(Columns.ColumnName.Action_Date, a_Calendar.getTimeInMillis());
                l_LinkedList2.add(l_HashMap2);
            }
        }
        return l_LinkedList2;
    }


    /**
     * 指定された範囲のグラフデータの総計を取得します
     * Gets the total amount of graph data in the specified range.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_String: 表示する年
     * @param a_String3: 表示する月
     * @param a_String4: 表示する日
     * @param a_Type: グラフの種類
     * @param a_Boolean: true: 給油項目のみ対象, false: 全項目対象
     * @return 指定された範囲のグラフデータの総計を取得します
     * Gets the total amount of graph data for the specified range.
     */
    public String getSumForChartRange(HashMap<Key, Object> a_HashMap, String a_String, String a_String3, String a_String4, Key a_Type, boolean a_Boolean) {
        // グラフの種類ごとに処理を分ける
        if (a_Type == GraphType.BAR_CHART_1YEAR) { // 表示対象期間： 1年
            return sumTotalPriceMonths(a_HashMap, a_String, a_String3, 12, a_Boolean);
            // 6ヶ月
        } else if (a_Type == GraphType.BAR_CHART_6MONTH) {
            return sumTotalPriceMonths(a_HashMap, a_String, a_String3, 6, a_Boolean);
        } else if (a_Type == GraphType.BAR_CHART_3MONTH) { // 表示対象期間： 3か月
            return sumTotalPriceMonths(a_HashMap, a_String, a_String3, 3, a_Boolean);
        } else if (a_Type == GraphType.BAR_CHART_1MONTH) { // 表示対象期間： 1か月
            return sumTotalPriceMonth(a_HashMap, a_String, a_String3, a_Boolean);
        } else if (a_Type == GraphType.BAR_CHART_1WEEK) { // 表示対象期間： 1週間（7日）
            // 指定日を含む過去7日間
            return sumTotalPriceWeek(a_HashMap, a_String, a_String3, a_String4, a_Boolean);
        } else {
            // Unlike getBarChartData, an unknown graph type yields "0" here instead of throwing
            // DataException.
            return "0";
        }
    }

    /**
     * 車両に対する全ての記録を取得します
     * Retrieve all records for a vehicle.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean 使用されない
     * @return 車両に対する全ての記録を取得します
     * Gets all records for the vehicle
     */
    public LinkedList<HashMap<Key, Object>> getAllRecords(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        List<String> l_WhereList = new ArrayList<>();

        l_WhereList.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));

        List<String> l_OrderByList = new ArrayList<>();

        l_OrderByList.add("cast (Action_Date as integer) ASC");
        l_OrderByList.add("Odometer_Value ASC");

        LinkedList<HashMap<Key, Object>> l_LinkedList2 = null;

        try {
            // If the query throws, null is returned instead of a list. a_Boolean takes no part in
            // the query.
            l_LinkedList2 = queryTable(TableName.Manage_List, null, l_WhereList, l_OrderByList);
        } catch (DataException e) { }

        return l_LinkedList2;
    }

    /**
     * 車両に対する全ての記録を古い順に取得します
     * Retrieve all records for a vehicle, oldest first.
     *
     * @param a_HashMap 車を表す HashMap
     * @param a_Boolean 使用されない
     * @return 車両に対する全ての記録を取得します
     * Gets all records for the vehicle
     */
    public LinkedList<HashMap<Key, Object>> getRecordsOldestFirst(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        HashMap<Key, Object> l_HashMap = new HashMap<>();

        l_HashMap.put(Columns.ColumnName.carNo, AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));

        // Only carNo is set, so records of every item are listed, oldest first.
        return listRecordsOrdered(l_HashMap, OrderKey.ORDERBY_OLD_DATE);
    }


    /**
     * 指定された項目キーの項目名を取得します
     * Retrieves the item name of the specified item key.
     *
     * @param a_String 項目キーの文字列
     * @return 項目キーの項目名
     * @throws DataException 項目が見つからない場合
     */
    public String getItemName(String a_String) throws DataException {


        LinkedList<HashMap<Key, Object>> l_LinkedList = select(" SELECT Item_Name FROM " + TableName.Item_Information + " WHERE primaryKey = " + a_String);

        if (AppUtils.isEmpty(l_LinkedList)) {
            throw new DataException();
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        return AppUtils.getString(l_HashMap, Columns.ColumnName.Item_Name);
    }

    /**
     * 直近の記録日時から「日」を取得して「01」を「1」に変換します
     * Retrieves the "day" from the most recent record date and time and converts "01" to "1".
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 直近の記録日時の日を取得します
     * return Acquire the day of the last record datetime
     */
    public String getLatestDay (HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String l_String = getLatestDateParts(a_HashMap, a_Boolean)[2];

        if (AppUtils.isEmpty(l_String)) {
            return "";
        } else {
            // Integer.valueOf drops leading zeros, so "05" becomes "5". A non-numeric part would
            // throw NumberFormatException.
            return String.valueOf(Integer.valueOf(l_String));
        }
    }

    /**
     * 直近の記録日時から「月」を取得して「01」を「1」に変換します
     * Retrieves the "month" from the most recent record date and time and converts "01" to "1".
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 直近の記録日時の月を取得します
     */
    public String getLatestMonth(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String l_String = getLatestDateParts(a_HashMap, a_Boolean)[1];

        if (AppUtils.isEmpty(l_String)) {
            return "";
        } else {
            return String.valueOf(Integer.valueOf(l_String));
        }
    }

    /**
     * 最新の給油記録の１リットルあたりの価格を取得し、書式を整えます
     * Gets the price per liter of the newest refueling record and formats it.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @return 書式を整えた１リットルあたりの価格。取得できない場合は "0"
     * return The formatted price per liter, or "0" if it cannot be obtained.
     */
    public String getLatestConversionFactor(HashMap<Key, Object> a_HashMap) {

        HashMap<Key, Object> l_HashMap = new HashMap<>();

        l_HashMap.put(Columns.ColumnName.carNo, AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));
        // Only this car's refueling records are listed, newest first, so the first one holds the
        // latest price.
        l_HashMap.put(Columns.ColumnName.itemNo, getRefuelingItemKey(a_HashMap));

        LinkedList<HashMap<Key, Object>> l_LinkedList = listRecordsOrdered(l_HashMap, OrderKey.ORDERBY_NEW_DATE);

        String l_String = "0";

        // Catching Exception also covers an empty result, since LinkedList.getFirst throws
        // NoSuchElementException there; "0" is then returned.
        try {
            l_String = AppUtils.formatUnitPrice(a_HashMap, (AppUtils.getDouble(l_LinkedList.getFirst(), Columns.ColumnName.Conversion_Factor)));
        } catch (Exception e) { }

        return l_String;
    }

    /**
     * 指定された車の最新の燃費を取得し、"0.00" の書式に変換します
     * Get the latest fuel efficiency for the specified vehicle and format it as "0.00"
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @return 最新の燃費。記録がない場合は "0.00"
     * The latest fuel efficiency, or "0.00" if there is no record
     */
    public String getLatestFuelEfficiency (HashMap<Key, Object> a_HashMap) {

        // The rows are filtered on Tank_Full = 0 plus the same Reset_Flag and trip conditions as
        // the sums in getFuelEfficiency. They are ordered newest date first, then highest odometer
        // among rows of the same date.
        LinkedList<HashMap<Key, Object>> l_LinkedList = select(String.format(" SELECT Fuel_Efficiency FROM Manage_List WHERE carNo = %s  AND itemNo = %s  AND Tank_Full = 0  AND Reset_Flag <> 0  AND Tripmeter_Value > 0 ORDER BY cast (Action_Date as integer) DESC, Odometer_Value DESC", AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey), getRefuelingItemKey(a_HashMap)));

        boolean isEmpty = AppUtils.isEmpty(l_LinkedList);

        String l_String = "0.00";

        if (isEmpty)

            return l_String;

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        Double l_Double = AppUtils.getDouble(l_HashMap, Columns.ColumnName.Fuel_Efficiency);

        try {
            l_String = AppUtils.formatWithPattern(String.valueOf(recordManager.convertFuelEfficiency(a_HashMap, String.valueOf(l_Double))), "0.00");
        } catch (DataException e) { }

        return l_String;
    }

    /**
     * 直近の記録日時から「年」を取得します
     * Captures "year" from the most recent recording date and time.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 直近の記録日時の「年」を取得します
     */
    public String getLatestYear(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String l_String = getLatestDateParts(a_HashMap, a_Boolean)[0];

        if (AppUtils.isEmpty(l_String)) {
            return "";
        } else {
            return String.valueOf(Integer.valueOf(l_String));
        }
    }

    /**
     * 最も古い記録日時から「月」を取得します
     * Get "month" from the oldest record date and time.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 最も古い記録の「月」
     */
    public String getEarliestMonth(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String l_String = getEarliestDateParts(a_HashMap, a_Boolean)[1];

        if (AppUtils.isEmpty(l_String))
            return "";
        return String.valueOf(Integer.valueOf(l_String));
    }

    /**
     * 最も古い記録日時から「年」を取得します
     * Get "year" from the oldest record date and time.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return 最も古い記録の「年」
     */
    public String getEarliestYear(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        String l_String = getEarliestDateParts(a_HashMap, a_Boolean)[0];

        if (AppUtils.isEmpty(l_String))
            return "";
        return String.valueOf(Integer.valueOf(l_String));
    }

    /**
     * 指定されたミリ秒範囲内のすべての記録を取得します
     * Gets all records within the specified millisecond range.
     *
     * @param a_HashMap 車を表す HashMap
     * @param a_MilliSeconds1 検索する範囲の開始ミリ秒
     * @param a_MilliSeconds2 検索する範囲の終了ミリ秒
     * @return 指定されたミリ秒範囲内のすべての記録を取得します
     * return Gets all records within the specified millisecond range.
     */
    public LinkedList<HashMap<Key, Object>> getRecordsBetween(HashMap<Key, Object> a_HashMap, long a_MilliSeconds1, long a_MilliSeconds2) {

        // Both ends of the range are inclusive. The car key is read with getInt here, where the
        // other queries use getString.
        return select(String.format(" SELECT *  FROM Manage_List WHERE carNo = %s AND cast (Action_Date as integer) BETWEEN %s AND %s ORDER BY cast (Action_Date as integer) ASC, Odometer_Value ASC", AppUtils.getInt(a_HashMap, Columns.ColumnName.primaryKey), a_MilliSeconds1, a_MilliSeconds2));
    }

    /**
     * 指定された車の記録の金額の総計を取得します
     * Gets the total price of the records for the specified vehicle.
     *
     * @param a_HashMap 車を表す HashMap
     * @param a_Boolean true: 全項目対象, false: 給油項目のみ対象
     * @return 指定された車の記録の金額の総計を取得します
     * Gets the total price of the records for the specified vehicle
     */
    public String getTotalPrice(HashMap<Key, Object> a_HashMap, boolean a_Boolean) {

        List<String> l_SelectList = new ArrayList<>();

        l_SelectList.add("SUM( " + Columns.ColumnName.Total_Price + " ) AS " + Columns.ColumnName.ALIAS_SUM);

        List<String> l_WhereList = new ArrayList<>();

        l_WhereList.add(Columns.ColumnName.carNo + " = " + AppUtils.getString(a_HashMap, Columns.ColumnName.primaryKey));

        // This flag is reversed compared with the other methods: true includes every item, and
        // false restricts the sum to the refueling item.
        if (!a_Boolean) {

            l_WhereList.add(Columns.ColumnName.itemNo + " = " + getRefuelingItemKey(a_HashMap));
        }

        HashMap<Key, Object> l_HashMap = null;

        try {

            l_HashMap = queryFirstRow(TableName.Manage_List, l_SelectList, l_WhereList, null);
        } catch (DataException e) { }

        // The sum is returned as the text of a Double, so a total of 1234 reads "1234.0".
        return String.valueOf(AppUtils.getDouble(l_HashMap, Columns.ColumnName.ALIAS_SUM));
    }

    /**
     * 指定された項目のフラグが 0 かどうかを判定します
     * Determine if the flag of the specified item is 0.
     *
     * @param a_String 項目キーの文字列
     * @return true: flag が 0, false: flag が 0 以外または項目が見つからない
     */
    public boolean isRefuelingItem(String a_String) {

        LinkedList<HashMap<Key, Object>> l_LinkedList = select(" SELECT flag FROM Item_Information WHERE primaryKey = " + a_String);

        if (AppUtils.isEmpty(l_LinkedList)) {
            return false;
        }

        HashMap<Key, Object> l_HashMap = l_LinkedList.getFirst();

        // This is true only when the item exists and its flag is 0; a missing item gives false.
        return AppUtils.getInt(l_HashMap, Columns.ColumnName.flag) == 0;
    }

    /**
     * 直近の記録が指定日以降かを確認します
     * Check if the most recent record is on or after the specified day.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param year 年の int型
     * @param month 月の int型
     * @param day 日の int型
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return true: 指定日以降, false: 指定日より前
     */
    public boolean isLatestOnOrAfter(HashMap<Key, Object> a_HashMap, int year, int month, int day, boolean a_Boolean) {

        // clear() puts the compared instant at midnight of the given day, so a latest record at
        // any time that day counts as on or after it. With no rows, -1 counts as before every
        // date.
        a_Calendar.clear();
        a_Calendar.set(Calendar.YEAR, year);
        a_Calendar.set(Calendar.MONTH, month - 1);
        a_Calendar.set(Calendar.DAY_OF_MONTH, day);

        return getLatestActionDate(a_HashMap, a_Boolean) >= a_Calendar.getTimeInMillis();
    }

    /**
     * 直近の年の値が a_Int 以上かを判定します
     * Determines if the value of the last year is greater than or equal to a_Int.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param a_Int 判定する年の値
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return true: 直近の年の値が a_Int 以上, false: 直近の年の値が a_Int 未満
     */
    public boolean isLatestYearOnOrAfter(HashMap<Key, Object> a_HashMap, int a_Int, boolean a_Boolean) {

        // With no matching records the latest year is "", and Integer.valueOf throws
        // NumberFormatException.
        return Integer.valueOf(getLatestYear(a_HashMap, a_Boolean)) >= a_Int;
    }

    /**
     * 直近の記録の月が指定された年月以降かを判定します
     * Determines if the month of the most recent record is on or after the specified month.
     *
     * @param a_HashMap 記録情報を保持する HashMap
     * @param year 年
     * @param month 月
     * @param a_Boolean true: 給油項目のみ対象, false: 全項目対象
     * @return true: 指定された年月以降, false: 指定された年月より前
     * true: on or after the specified month, false: before the specified month
     */
    public boolean isLatestMonthOnOrAfter(HashMap<Key, Object> a_HashMap, int year, int month, boolean a_Boolean) {

        // Both instants are day 1 of a month set on the same Calendar, sharing its time fields, so
        // the comparison is by month alone. With no matching records, Integer.valueOf("") throws
        // NumberFormatException.
        a_Calendar.set(Calendar.YEAR, year);
        a_Calendar.set(Calendar.MONTH, month - 1);
        a_Calendar.set(Calendar.DAY_OF_MONTH, 1);
        Long l_Long = a_Calendar.getTimeInMillis();

        a_Calendar.set(Calendar.YEAR, Integer.valueOf(getLatestYear(a_HashMap, a_Boolean)));
        a_Calendar.set(Calendar.MONTH, Integer.valueOf(getLatestMonth(a_HashMap, a_Boolean)) - 1);
        a_Calendar.set(Calendar.DAY_OF_MONTH, 1);

        return Long.valueOf(a_Calendar.getTimeInMillis()) >= l_Long;
    }


}
