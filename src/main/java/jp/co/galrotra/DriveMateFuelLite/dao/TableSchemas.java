/*
 * Holds the CREATE TABLE statements for the app's tables as string constants built from TableName
 * and ColumnName values. Every statement uses CREATE TABLE IF NOT EXISTS, so running it against a
 * database that already has the table leaves the table and its rows unchanged. None of these
 * statements adds columns to an existing table. Each table's first column is an INTEGER PRIMARY
 * KEY AUTOINCREMENT. The item information, manage list and remind list tables store their car in
 * an INTEGER carNo column, which is the value CarRepository.deleteCar matches against the car's
 * primary key.
 */
package jp.co.galrotra.DriveMateFuelLite.dao;

import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;

/**
 * The lookup tables for locale, unit, unit type, car name, car maker and country each carry one
 * TEXT column per language (ja, en, fr, zhHans, zhHant, ko, ru) plus an INTEGER flag. They point
 * to one another only through plain ID columns such as carMakerID and countryID. No table declares
 * foreign keys or cascades, so rows in dependent tables stay until they are deleted explicitly.
 * Car information stores both a numeric No column and a TEXT column for tank side, gauge scale and
 * each unit. The extra spaces inside the column strings only align the text and do not change the
 * SQL.
 */
public class TableSchemas {
    // ロケール
    public static final String localeTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.tLocal + " (" +
            ColumnName.primaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.symbol + "     TEXT," +
            ColumnName.ja + "         TEXT," +
            ColumnName.en + "         TEXT," +
            ColumnName.fr + "         TEXT," +
            ColumnName.zhHans + "     TEXT," +
            ColumnName.zhHant + "     TEXT," +
            ColumnName.ko + "         TEXT," +
            ColumnName.ru + "         TEXT," +
            ColumnName.flag + "       INTEGER)";

    // 単位
    public static final String unitTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.tUnit + " (" +
            ColumnName.primaryKey + "       INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.symbol + "           TEXT," +
            ColumnName.conversionFactor + " REAL," +
            ColumnName.unitType + "         INTEGER," +
            ColumnName.ja + "               TEXT," +
            ColumnName.en + "               TEXT," +
            ColumnName.fr + "               TEXT," +
            ColumnName.zhHans + "           TEXT," +
            ColumnName.zhHant + "           TEXT," +
            ColumnName.ko + "               TEXT," +
            ColumnName.ru + "               TEXT," +
            ColumnName.flag + "             INTEGER)";

    // 単位種別
    public static final String unitTypeTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.tUnitType + " (" +
            ColumnName.primaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.unitTypeID + " INTEGER," +
            ColumnName.ja + "         TEXT," +
            ColumnName.en + "         TEXT," +
            ColumnName.fr + "         TEXT," +
            ColumnName.zhHans + "     TEXT," +
            ColumnName.zhHant + "     TEXT," +
            ColumnName.ko + "         TEXT," +
            ColumnName.ru + "         TEXT," +
            ColumnName.flag + "       INTEGER)";

    // 車名
    public static final String carNameTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.tCarName + " (" +
            ColumnName.primaryKey + "       INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.carNameID + "        INTEGER," +
            ColumnName.carNameKanaCheck + " INTEGER," +
            ColumnName.carMakerID + "       INTEGER," +
            ColumnName.ja + "               TEXT," +
            ColumnName.en + "               TEXT," +
            ColumnName.fr + "               TEXT," +
            ColumnName.zhHans + "           TEXT," +
            ColumnName.zhHant + "           TEXT," +
            ColumnName.ko + "               TEXT," +
            ColumnName.ru + "               TEXT," +
            ColumnName.flag + "             INTEGER)";

    // 自動車メーカー
    public static final String carMakerTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.tCarMaker + " (" +
            ColumnName.primaryKey + "   INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.carMakerID + "   INTEGER," +
            ColumnName.carMakerSort + " INTEGER," +
            ColumnName.countryID + "    INTEGER," +
            ColumnName.ja + "           TEXT," +
            ColumnName.en + "           TEXT," +
            ColumnName.fr + "           TEXT," +
            ColumnName.zhHans + "       TEXT," +
            ColumnName.zhHant + "       TEXT," +
            ColumnName.ko + "           TEXT," +
            ColumnName.ru + "           TEXT," +
            ColumnName.flag + "         INTEGER)";

    // 国名
    public static final String countryListTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.Country_List + " (" +
            ColumnName.primaryKey + "  INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.countryID + "   INTEGER," +
            ColumnName.countryLogo + " TEXT," +
            ColumnName.ja + "          TEXT," +
            ColumnName.en + "          TEXT," +
            ColumnName.fr + "          TEXT," +
            ColumnName.zhHans + "      TEXT," +
            ColumnName.zhHant + "      TEXT," +
            ColumnName.ko + "          TEXT," +
            ColumnName.ru + "          TEXT," +
            ColumnName.flag + "        INTEGER)";

    // 車情報
    public static final String carInformationTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.Car_Information + " (" +
            ColumnName.primaryKey + "                   INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.Nickname + "                     TEXT," +
            ColumnName.Car_Image + "                    TEXT," +
            ColumnName.carNameID + "                    INTEGER," +
            ColumnName.makerID + "                      INTEGER," +
            ColumnName.gradeID + "                      INTEGER," +
            ColumnName.Maker + "                        TEXT," +
            ColumnName.Car_Name + "                     TEXT," +
            ColumnName.gradeName + "                    TEXT," +
            ColumnName.modelYear + "                    INTEGER," +
            ColumnName.Fuel_Capacity + "                REAL," +
            ColumnName.Tank_Side_No + "                 INTEGER," +
            ColumnName.Tank_Side + "                    TEXT," +
            ColumnName.Fuel_Gauge_Scale_No + "          INTEGER," +
            ColumnName.Fuel_Gauge_Scale + "             TEXT," +
            ColumnName.Car_Insurance_Agency + "         TEXT," +
            ColumnName.Insurance_Call + "               TEXT," +
            ColumnName.Insurance_Certificate_Number + " TEXT," +
            ColumnName.Capacity_Unit_No + "             INTEGER," +
            ColumnName.Capacity_Unit + "                TEXT," +
            ColumnName.Monetary_Unit_No + "             INTEGER," +
            ColumnName.Monetary_Unit + "                TEXT," +
            ColumnName.Distance_Unit_No + "             INTEGER," +
            ColumnName.Distance_Unit + "                TEXT," +
            ColumnName.Fuel_Efficiency_Unit_No + "      INTEGER," +
            ColumnName.Fuel_Efficiency_Unit + "         TEXT," +
            ColumnName.Text_Memo + "                    TEXT," +
            ColumnName.Picture_Memo + "                 TEXT," +
            ColumnName.Update_Time + "                  TEXT," +
            ColumnName.Update_Flag + "                  INTEGER)";

    // 項目情報
    public static final String itemInformationTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.Item_Information + " (" +
            ColumnName.primaryKey + "            INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.carNo + "                 INTEGER," +
            ColumnName.Item_Name + "             TEXT," +
            ColumnName.Quantity_Name + "         TEXT," +
            ColumnName.Quantity_Unit_No + "      INTEGER," +
            ColumnName.Quantity_Unit + "         TEXT," +
            ColumnName.Conversion_Name + "       TEXT," +
            ColumnName.Quantity2_Name + "        TEXT," +
            ColumnName.Quantity2_Unit_No + "     INTEGER," +
            ColumnName.Quantity2_Unit + "        TEXT," +
            ColumnName.Total_Name + "            TEXT," +
            ColumnName.Total_Unit_No + "         INTEGER," +
            ColumnName.Total_Unit + "            TEXT," +
            ColumnName.Text_Memo_Title + "       TEXT," +
            ColumnName.Value_Memo_Title + "      TEXT," +
            ColumnName.Value_Memo_Unit_No + "    INTEGER," +
            ColumnName.Value_Memo_Unit + "       TEXT," +
            ColumnName.Value_Memo_Class + "      TEXT," +
            ColumnName.Date_Memo_Title + "       TEXT," +
            ColumnName.Adjust_Factor + "         REAL," +
            ColumnName.Conversion_Input_Type + " INTEGER," +
            ColumnName.Odometer_Input_Type + "   INTEGER," +
            ColumnName.Item_Sort + "             INTEGER," +
            ColumnName.Use_Tripmeter + "         INTEGER," +
            ColumnName.showFlag + "              INTEGER," +
            ColumnName.flag + "                  INTEGER)";

    // 管理リスト
    public static final String manageListTableSql = " CREATE TABLE IF NOT EXISTS " + TableName.Manage_List + " (" +
            ColumnName.primaryKey + "         INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.carNo + "              INTEGER," +
            ColumnName.itemNo + "             INTEGER," +
            ColumnName.Action_Date + "        TEXT," +
            ColumnName.Conversion_Factor + "  REAL," +
            ColumnName.Quantity + "           REAL," +
            ColumnName.Quantity2 + "          REAL," +
            ColumnName.Total_Price + "        REAL," +
            ColumnName.Tank_Full + "          INTEGER," +
            ColumnName.Odometer_Value + "     REAL," +
            ColumnName.Fuel_Efficiency + "    REAL," +
            ColumnName.Text_Memo + "          TEXT," +
            ColumnName.Event_Check + "        INTEGER," +
            ColumnName.Location_Latitude + "  REAL," +
            ColumnName.Location_Longitude + " REAL," +
            ColumnName.Location_Heading + "   REAL," +
            ColumnName.Location_Title + "     TEXT," +
            ColumnName.Location_Subtitle + "  TEXT," +
            ColumnName.Location_Check + "     INTEGER," +
            ColumnName.Odometer_Used + "      INTEGER," +
            ColumnName.Tripmeter_Value + "    REAL," +
            ColumnName.Delete_Flag + "        INTEGER," +
            ColumnName.Reset_Flag + "         INTEGER," +
            ColumnName.Before_Point + "       INTEGER," +
            ColumnName.After_Point + "        INTEGER," +
            ColumnName.Update_Time + "        TEXT," +
            ColumnName.Update_Flag + "        INTEGER)";

    // versionテーブルSQL
    public static final String versionTableSql = "CREATE TABLE IF NOT EXISTS " + TableName.tVersion + " (" +
            ColumnName.primaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.key + "        TEXT," +
            ColumnName.value + "      TEXT," +
            ColumnName.flag + "       INTEGER)";

    //remindリスト
    public static final String remindListTableSql = "CREATE TABLE IF NOT EXISTS " + TableName.Remind_List + " (" +
            ColumnName.primaryKey + "      INTEGER PRIMARY KEY AUTOINCREMENT," +
            ColumnName.Remind_Name + "     TEXT," +
            ColumnName.carNo + "           INTEGER," +
            ColumnName.itemNo + "          INTEGER," +
            ColumnName.Remind_Date + "     TEXT," +
            ColumnName.Remind_Distance + " REAL," +
            ColumnName.Set_Date + "        TEXT," +
            ColumnName.Set_Distance + "    REAL," +
            ColumnName.Remind_State + "    INTEGER)";
}
