/*
 * Builds SQL text for the car-information table from a map of column keys to values, covering
 * select by primary key, select all, update, insert and delete. Text columns are rendered through
 * AppUtils.getSqlValue, and numeric columns go through numericValue, which leaves number literals
 * bare and quotes anything else. Several columns are written only when their value is non-blank,
 * so the insert's column list and value list must make the same choices in the same order. One
 * shared instance is created on first request and then reused.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CarInformationSql extends TableDao {

	
	/**
	 * Passes the context up to TableDao; being public, it can also make instances apart from the
	 * shared one.
	 */
	public CarInformationSql(Context context) {
		super(context);
	}
	
	/**
	 * Set by the first getInstance call and kept for the life of the class, together with the
	 * Context it was built with.
	 */
	private static CarInformationSql instance;
	
	/**
	 * Only the first call's context is used; every later call returns the same object and ignores
	 * its argument.
	 */
	public static CarInformationSql getInstance(Context context) {
		if (instance == null) {
			instance = new CarInformationSql(context);
		}
		return instance;
	}
	
	
	@Override
	public String buildSelectSql(HashMap<Key, Object> inputParams) {
		StringBuilder sql = new StringBuilder();
		// The key goes through numericValue, so a map value "5" yields WHERE primaryKey = 5; if
		// getString yields null, numericValue returns null and string concatenation writes the
		// word null.
		sql.append(" SELECT * FROM " + TableName.Car_Information + " WHERE " + ColumnName.primaryKey + " = "
				 + numericValue(AppUtils.getString(inputParams, ColumnName.primaryKey)));
		
		return sql.toString();
	}
	
	
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> inputParams) {
		StringBuilder sql = new StringBuilder();
		// No WHERE clause, so every row is returned; inputParams is not read here.
		sql.append(" SELECT * FROM " + TableName.Car_Information);
		
		return sql.toString();
	}

	@Override
	public String buildUpdateSql(HashMap<Key, Object> inputParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE ");
		sql.append(TableName.Car_Information);
		sql.append(" SET ");
		// Each assignment is followed by a comma, and Update_Flag is the only one without a
		// trailing comma, so it has to stay last before the WHERE clause or the statement breaks.
		sql.append(ColumnName.Nickname).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Nickname));
		sql.append(",");
		sql.append(ColumnName.Car_Image).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Image));
		sql.append(",");
		//車種ID
		String caridData = AppUtils.getString(inputParams, ColumnName.carNameID);
		if(!AppUtils.isBlank(caridData)){
			sql.append(ColumnName.carNameID).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.carNameID)));
			sql.append(",");
		}
		//メーカーID
		String makeridData = AppUtils.getString(inputParams, ColumnName.makerID);
		if(!AppUtils.isBlank(makeridData)){
			sql.append(ColumnName.makerID).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.makerID)));
			sql.append(",");
		}
		//グレードID
		String gradeidData = AppUtils.getString(inputParams, ColumnName.gradeID);
		if(!AppUtils.isBlank(gradeidData)){
			sql.append(ColumnName.gradeID).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.gradeID)));
			sql.append(",");
		}
		sql.append(ColumnName.Maker).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Maker));
		sql.append(",");
		sql.append(ColumnName.Car_Name).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Name));
		sql.append(",");
		sql.append(ColumnName.gradeName).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.gradeName));
		sql.append(",");
		//年式
		String yearData = AppUtils.getString(inputParams, ColumnName.modelYear);
		if(!AppUtils.isBlank(yearData)){
			sql.append(ColumnName.modelYear).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.modelYear)));
			sql.append(",");
		}
		//タンク容量
		String tankCapacityData = AppUtils.getString(inputParams, ColumnName.Fuel_Capacity);
		if(!AppUtils.isBlank(tankCapacityData)){
			sql.append(ColumnName.Fuel_Capacity).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Capacity)));
			sql.append(",");
		}
		// Tank_Side_No is always assigned here, although the insert includes it only when
		// non-blank.
		sql.append(ColumnName.Tank_Side_No).append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.Tank_Side_No)));
		sql.append(",");
		sql.append(ColumnName.Tank_Side).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Tank_Side));
		sql.append(",");
		sql.append(ColumnName.Fuel_Gauge_Scale_No).append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Gauge_Scale_No)));
		sql.append(",");
		sql.append(ColumnName.Fuel_Gauge_Scale).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Fuel_Gauge_Scale));
		sql.append(",");
		sql.append(ColumnName.Car_Insurance_Agency).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Insurance_Agency));
		sql.append(",");
		sql.append(ColumnName.Insurance_Call).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Insurance_Call));
		sql.append(",");
		sql.append(ColumnName.Insurance_Certificate_Number).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Insurance_Certificate_Number));
		sql.append(",");
		sql.append(ColumnName.Capacity_Unit_No).append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.Capacity_Unit_No)));
		sql.append(",");
		sql.append(ColumnName.Capacity_Unit).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Capacity_Unit));
		sql.append(",");
		sql.append(ColumnName.Monetary_Unit_No).append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.Monetary_Unit_No)));
		sql.append(",");
		sql.append(ColumnName.Monetary_Unit).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Monetary_Unit));
		sql.append(",");
		//距離単位
		String distanceUnitNoData = AppUtils.getString(inputParams, ColumnName.Distance_Unit_No);
		if(!AppUtils.isBlank(distanceUnitNoData)){
			sql.append(ColumnName.Distance_Unit_No).append(" = ");
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Distance_Unit_No)));
			sql.append(",");
		}
		sql.append(ColumnName.Distance_Unit).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Distance_Unit));
		sql.append(",");
		sql.append(ColumnName.Fuel_Efficiency_Unit_No).append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Efficiency_Unit_No)));
		sql.append(",");
		sql.append(ColumnName.Fuel_Efficiency_Unit).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Fuel_Efficiency_Unit));
		sql.append(",");
		sql.append(ColumnName.Text_Memo).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Text_Memo));
		sql.append(",");	
		sql.append(ColumnName.Picture_Memo).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Picture_Memo));
		sql.append(",");	
		// Update_Time and Update_Flag are taken from the map as given; nothing here fills them in
		// automatically.
		sql.append(ColumnName.Update_Time).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Update_Time));
		sql.append(",");
		sql.append(ColumnName.Update_Flag).append(" = ").append(AppUtils.getSqlValue(inputParams, ColumnName.Update_Flag));
		// Limits the update to the single row whose primary key matches the map's key value,
		// rendered the same way as in buildSelectSql.
		sql.append(" WHERE ").append(ColumnName.primaryKey);
		sql.append(" = ").append(numericValue(AppUtils.getString(inputParams, ColumnName.primaryKey)));
		
		
		return sql.toString();
	}

	@Override
	public String buildInsertSql(HashMap<Key, Object> inputParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO ");
		sql.append(TableName.Car_Information);
		sql.append(" ( ");
		// A blank primary key drops the column from both the column list and the value list,
		// leaving the key to whatever the table itself supplies.
		String pk = AppUtils.getString(inputParams, ColumnName.primaryKey);
		if (!AppUtils.isBlank(pk)){
			sql.append(ColumnName.primaryKey);
			sql.append(",");
		}
		sql.append(ColumnName.Nickname);
		sql.append(",");
		sql.append(ColumnName.Car_Image);
		sql.append(",");
		//車種ID
		String caridData = AppUtils.getString(inputParams, ColumnName.carNameID);
		if(!AppUtils.isBlank(caridData)){
			sql.append(ColumnName.carNameID);
			sql.append(",");
		}
		//メーカID
		String makeridData = AppUtils.getString(inputParams, ColumnName.makerID);
		if(!AppUtils.isBlank(makeridData)){
			sql.append(ColumnName.makerID);
			sql.append(",");
		}
		//グレードID
		String gradeidData = AppUtils.getString(inputParams, ColumnName.gradeID);
		if(!AppUtils.isBlank(gradeidData)){
			sql.append(ColumnName.gradeID);
			sql.append(",");
		}
		sql.append(ColumnName.Maker);
		sql.append(",");
		sql.append(ColumnName.Car_Name);
		sql.append(",");
		sql.append(ColumnName.gradeName);
		sql.append(",");
		//年式
		String lastYear = AppUtils.getString(inputParams, ColumnName.modelYear);
		if(!AppUtils.isBlank(lastYear)){
			sql.append(ColumnName.modelYear);
			sql.append(",");
		}
		//タンク容量
		String lastTank = AppUtils.getString(inputParams, ColumnName.Fuel_Capacity);
		if(!AppUtils.isBlank(lastTank)){
			sql.append(ColumnName.Fuel_Capacity);
			sql.append(",");
		}
		// Unlike the update, the tank side number is optional on insert and follows the same
		// include-if-non-blank rule.
		String lastTankSide = AppUtils.getString(inputParams, ColumnName.Tank_Side_No);
		if(!AppUtils.isBlank(lastTankSide)){
			sql.append(ColumnName.Tank_Side_No);
			sql.append(",");
		}
		sql.append(ColumnName.Tank_Side);
		sql.append(",");
		sql.append(ColumnName.Fuel_Gauge_Scale_No);
		sql.append(",");
		sql.append(ColumnName.Fuel_Gauge_Scale);
		sql.append(",");
		sql.append(ColumnName.Car_Insurance_Agency);
		sql.append(",");
		sql.append(ColumnName.Insurance_Call);
		sql.append(",");
		sql.append(ColumnName.Insurance_Certificate_Number);
		sql.append(",");
		sql.append(ColumnName.Capacity_Unit_No);
		sql.append(",");
		sql.append(ColumnName.Capacity_Unit);
		sql.append(",");
		sql.append(ColumnName.Monetary_Unit_No);
		sql.append(",");
		sql.append(ColumnName.Monetary_Unit);
		sql.append(",");
		//距離単位
		String distanceUnitNoData = AppUtils.getString(inputParams, ColumnName.Distance_Unit_No);
		if(!AppUtils.isBlank(distanceUnitNoData)){
			sql.append(ColumnName.Distance_Unit_No);
			sql.append(",");
		}
		sql.append(ColumnName.Distance_Unit);
		sql.append(",");
		sql.append(ColumnName.Fuel_Efficiency_Unit_No);
		sql.append(",");
		sql.append(ColumnName.Fuel_Efficiency_Unit);
		sql.append(",");
		sql.append(ColumnName.Text_Memo);
		sql.append(",");
		sql.append(ColumnName.Picture_Memo);
		sql.append(",");
		sql.append(ColumnName.Update_Time);
		sql.append(",");
		// Update_Flag is the last column and has no trailing comma, matching the last value below.
		sql.append(ColumnName.Update_Flag);
		sql.append(")");
		sql.append("VALUES");
		sql.append("(");
		// Repeats the key check so the first value lines up with the first column when a key was
		// given.
		if (!AppUtils.isBlank(pk)) {
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.primaryKey)));
			sql.append(",");
		}
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Nickname));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Image));
		sql.append(",");
		
		// Each conditional value must sit at the same position as its column above; for example,
		// with a blank maker ID and grade ID "3", the columns read carNameID?, gradeID, Maker and
		// the values read ?, 3, followed by the maker text value.
		if(!AppUtils.isBlank(caridData)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.carNameID)));
			sql.append(",");
		}
		if(!AppUtils.isBlank(makeridData)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.makerID)));
			sql.append(",");
		}
		if(!AppUtils.isBlank(gradeidData)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.gradeID)));
			sql.append(",");
		}
	
		// Maker, car name and grade name are always written, even when the matching ID columns
		// were skipped.
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Maker));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Name));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.gradeName));
		sql.append(",");
		//年式
		if(!AppUtils.isBlank(lastYear)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.modelYear)));
			sql.append(",");
		}
	    //タンク容量
		if(!AppUtils.isBlank(lastTank)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Capacity)));
			sql.append(",");
		}
		if(!AppUtils.isBlank(lastTankSide)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Tank_Side_No)));
			sql.append(",");
		}
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Tank_Side));
		sql.append(",");
		// Fuel_Gauge_Scale_No is always written and rendered as a number, with no blank check,
		// unlike the optional numeric columns.
		sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Gauge_Scale_No)));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Fuel_Gauge_Scale));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Car_Insurance_Agency));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Insurance_Call));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Insurance_Certificate_Number));
		sql.append(",");
		sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Capacity_Unit_No)));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Capacity_Unit));
		sql.append(",");
		sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Monetary_Unit_No)));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Monetary_Unit));
		sql.append(",");
		
		// Mirrors the Distance_Unit_No check in the column list so the following Distance_Unit
		// value stays aligned.
		if(!AppUtils.isBlank(distanceUnitNoData)){
			sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Distance_Unit_No)));
			sql.append(",");
		}
		
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Distance_Unit));
		sql.append(",");
		sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.Fuel_Efficiency_Unit_No)));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Fuel_Efficiency_Unit));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Text_Memo));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Picture_Memo));
		sql.append(",");
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Update_Time));
		sql.append(",");
		// The final value has no trailing comma, pairing with Update_Flag as the last column.
		sql.append(AppUtils.getSqlValue(inputParams, ColumnName.Update_Flag));
		sql.append(")");
		return sql.toString();
	}

	@Override
	public String buildDeleteSql(HashMap<Key, Object> inputParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM ");
		sql.append(TableName.Car_Information);
		sql.append(" WHERE ").append(ColumnName.primaryKey);
		sql.append(" = ");
		// Deletes only the row whose primary key matches; the key is rendered by numericValue,
		// just as in the select and update.
		sql.append(numericValue(AppUtils.getString(inputParams, ColumnName.primaryKey)));
		return sql.toString();
	}

	/**
	 * Returns null and blank strings unchanged, returns strings that look like a number unquoted,
	 * and wraps everything else as a quoted SQL string literal. A blank string therefore leaves
	 * nothing after the equals sign in the built fragment. Numeric text is returned untrimmed, so
	 * " 12 " comes back with its spaces, which SQL ignores.
	 */
	private static String numericValue(String value) {
		if (value == null || value.trim().length() == 0
				|| value.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?")) {
			return value;
		}
		// Doubling each single quote is SQL's escape inside a string literal, so "O'Neil" becomes
		// 'O''Neil' and "abc" becomes 'abc'.
		return "'" + value.replace("'", "''") + "'";
	}

}
