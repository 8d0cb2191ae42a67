/*
 * Builds the SQL text for deleting, inserting, selecting and updating rows of the item information
 * table by joining column names from ColumnName with values read from a HashMap keyed by the same
 * names. Each build method only returns a string; running it is left to whatever calls these
 * overrides of TableDao. Most values go through AppUtils.getString, and the rest through
 * AppUtils.getSqlValue, with each column using the same helper in every statement it appears in.
 * Six columns in insert (five in update) are written only when AppUtils.isBlank says their value
 * is not blank, so each statement's shape depends on the map it is given.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * Stateless apart from the shared instance below: every method builds its SQL from the map
 * argument alone, so one instance can serve any number of calls.
 */
public class ItemInformationSql extends TableDao {

	/**
	 * Holds the first instance made by getInstance and is reused for the life of the class.
	 */
	private static ItemInformationSql instance;

	public ItemInformationSql(Context context) {
		super(context);
	}
	/**
	 * Creates the instance on the first call and returns it on every later one, so only the
	 * context from that first call reaches TableDao and contexts passed later are ignored.
	 */
	public static ItemInformationSql getInstance(Context context){
		if(instance==null){
			instance = new ItemInformationSql(context);
		}
		return instance;
	}

	@Override
	public String buildDeleteSql(HashMap<Key, Object> conditionValue) {
		String sql = " DELETE FROM " + TableName.Item_Information;
			   // The key comes from getString and is joined straight after the equals sign, so the
			   // caller's value becomes the comparison exactly as it reads.
			   sql += " WHERE " + ColumnName.primaryKey + " = " + AppUtils.getString(conditionValue, ColumnName.primaryKey);
		return sql;
	}

	/**
	 * Writes the column list and the value list in two passes that must stay in step: each
	 * optional column is tested with the same isBlank check in both passes and in the same
	 * position. The list holds 20 fixed columns plus up to six optional ones, so the statement
	 * names between 20 and 26 columns.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> conditionValue) {
		StringBuilder sql = new StringBuilder();
				sql.append(" INSERT INTO ");
				sql.append(TableName.Item_Information);
				sql.append(" ( ");

				// Optional columns are only listed when a value is given for them
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.primaryKey))) {
					sql.append(ColumnName.primaryKey);
					sql.append(",");
				}
					// Columns from here on are always listed; the value pass must supply one value
					// for each of them, even when the map holds nothing useful for it.
					sql.append(ColumnName.carNo);
					sql.append(",");
					sql.append(ColumnName.Item_Name);
					sql.append(",");
					sql.append(ColumnName.Quantity_Name);
					sql.append(",");
					// Example: with Quantity_Unit_No blank, it is dropped here and again in the
					// value pass, so the two lists keep the same count and line up. Because the
					// column is left out of the statement, SQL fills it by that column's own
					// default.
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity_Unit_No))) {
						sql.append(ColumnName.Quantity_Unit_No);
						sql.append(",");
					}
					sql.append(ColumnName.Quantity_Unit);
					sql.append(",");
					sql.append(ColumnName.Conversion_Name);
					sql.append(",");
					sql.append(ColumnName.Quantity2_Name);
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity2_Unit_No))) {
						sql.append(ColumnName.Quantity2_Unit_No);
						sql.append(",");
					}
					sql.append(ColumnName.Quantity2_Unit);
					sql.append(",");
					sql.append(ColumnName.Total_Name);
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Total_Unit_No))) {
						sql.append(ColumnName.Total_Unit_No);
						sql.append(",");
					}
					sql.append(ColumnName.Total_Unit);
					sql.append(",");
					sql.append(ColumnName.Text_Memo_Title);
					sql.append(",");
					sql.append(ColumnName.Value_Memo_Title);
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Value_Memo_Unit_No))) {
						sql.append(ColumnName.Value_Memo_Unit_No);
						sql.append(",");
					}
					sql.append(ColumnName.Value_Memo_Unit);
					sql.append(",");
					sql.append(ColumnName.Value_Memo_Class);
					sql.append(",");
					sql.append(ColumnName.Date_Memo_Title);
					sql.append(",");
					// Adjust_Factor is the last optional column, so the trailing comma never
					// follows it and is always followed by the fixed Conversion_Input_Type.
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Adjust_Factor))) {
						sql.append(ColumnName.Adjust_Factor);
						sql.append(",");
					}
					sql.append(ColumnName.Conversion_Input_Type);
					sql.append(",");
					sql.append(ColumnName.Odometer_Input_Type);
					sql.append(",");
					sql.append(ColumnName.Item_Sort);
					sql.append(",");
					sql.append(ColumnName.Use_Tripmeter);
					sql.append(",");
					sql.append(ColumnName.showFlag);
					sql.append(",");
					// flag closes the list with no comma after it, which keeps the text legal
					// before the closing parenthesis.
					sql.append(ColumnName.flag);
			sql.append(")VALUES(");

				// This mirrors the primary key test in the column pass; changing one without the
				// other would shift every value into the wrong column.
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.primaryKey))) {
					sql.append(AppUtils.getString(conditionValue, ColumnName.primaryKey));
					sql.append(",");
				}
					// carNo uses getString while Item_Name and the other name, unit and title
					// columns use getSqlValue; update keeps the same choice for each column.
					sql.append(AppUtils.getString(conditionValue, ColumnName.carNo));
					sql.append(",");

					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Item_Name));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity_Name));
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity_Unit_No))) {
						sql.append(AppUtils.getString(conditionValue, ColumnName.Quantity_Unit_No));
						sql.append(",");
					}

					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity_Unit));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Conversion_Name));
					sql.append(",");

					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity2_Name));
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity2_Unit_No))) {
						sql.append(AppUtils.getString(conditionValue, ColumnName.Quantity2_Unit_No));
						sql.append(",");
					}
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity2_Unit));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Total_Name));
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Total_Unit_No))) {
						sql.append(AppUtils.getString(conditionValue, ColumnName.Total_Unit_No));
						sql.append(",");
					}
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Total_Unit));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Text_Memo_Title));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Title));
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Value_Memo_Unit_No))) {
						sql.append(AppUtils.getString(conditionValue, ColumnName.Value_Memo_Unit_No));
						sql.append(",");
					}
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Unit));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Class));
					sql.append(",");
					sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Date_Memo_Title));
					sql.append(",");
					if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Adjust_Factor))) {
						sql.append(AppUtils.getString(conditionValue, ColumnName.Adjust_Factor));
						sql.append(",");
					}
					// The last six fixed columns, from Conversion_Input_Type to flag, all use
					// getString, as they do in update.
					sql.append(AppUtils.getString(conditionValue, ColumnName.Conversion_Input_Type));
					sql.append(",");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Odometer_Input_Type));
					sql.append(",");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Item_Sort));
					sql.append(",");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Use_Tripmeter));
					sql.append(",");
					sql.append(AppUtils.getString(conditionValue, ColumnName.showFlag));
					sql.append(",");
					sql.append(AppUtils.getString(conditionValue, ColumnName.flag));
			// A single closing parenthesis ends the value list; no semicolon or trailing text
			// follows.
			sql.append(")");

		return sql.toString();
	}

	/**
	 * Reads every column of the table, either for all rows or for one car.
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> conditionValue) {
		String sql = " SELECT * FROM " + TableName.Item_Information;
		// Only a map that AppUtils.isEmptyValue rejects gets the WHERE clause; an empty map
		// returns every row in the table.
		if(!AppUtils.isEmptyValue(conditionValue)) {
			// The filter is always on carNo, whatever other keys the map holds.
			sql += " WHERE " + ColumnName.carNo + " = " + AppUtils.getString(conditionValue, ColumnName.carNo);
		}
		return sql;

	}

	@Override
	public String buildSelectSql(HashMap<Key, Object> conditionValue) {
		String sql = " SELECT * FROM " + TableName.Item_Information;
			// Unlike select all, the WHERE clause is always added, so the map must hold the
			// primary key for the statement to pick out a row.
			sql += " WHERE " + ColumnName.primaryKey + " = " + AppUtils.getString(conditionValue, ColumnName.primaryKey);
		return sql;
	}

	/**
	 * Sets 20 fixed columns plus up to five optional ones, so 20 to 25 assignments, and selects
	 * the row by primary key in the WHERE clause. The primary key itself is never assigned.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> conditionValue) {
		StringBuilder sql = new StringBuilder();
				sql.append(" UPDATE ");
				sql.append(TableName.Item_Information);
				sql.append(" SET ");
				sql.append(ColumnName.carNo);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.carNo));
				sql.append(",");
				sql.append(ColumnName.Item_Name);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Item_Name));
				sql.append(",");
				sql.append(ColumnName.Quantity_Name);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity_Name));
				sql.append(",");
				// A blank unit number is left out of SET, so the stored value stays as it was
				// rather than being overwritten.
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity_Unit_No))) {
					sql.append(ColumnName.Quantity_Unit_No);
					sql.append(" = ");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Quantity_Unit_No));
					sql.append(",");
				}
				sql.append(ColumnName.Quantity_Unit);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity_Unit));
				sql.append(",");
				sql.append(ColumnName.Conversion_Name);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Conversion_Name));
				sql.append(",");
				sql.append(ColumnName.Quantity2_Name);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity2_Name));
				sql.append(",");
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Quantity2_Unit_No))) {
					sql.append(ColumnName.Quantity2_Unit_No);
					sql.append(" = ");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Quantity2_Unit_No));
					sql.append(",");
				}
				sql.append(ColumnName.Quantity2_Unit);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Quantity2_Unit));
				sql.append(",");
				sql.append(ColumnName.Total_Name);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Total_Name));
				sql.append(",");
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Total_Unit_No))) {
					sql.append(ColumnName.Total_Unit_No);
					sql.append(" = ");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Total_Unit_No));
					sql.append(",");
				}
				sql.append(ColumnName.Total_Unit);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Total_Unit));
				sql.append(",");
				sql.append(ColumnName.Text_Memo_Title);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Text_Memo_Title));
				sql.append(",");
				sql.append(ColumnName.Value_Memo_Title);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Title));
				sql.append(",");
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Value_Memo_Unit_No))) {
					sql.append(ColumnName.Value_Memo_Unit_No);
					sql.append(" = ");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Value_Memo_Unit_No));
					sql.append(",");
				}
				sql.append(ColumnName.Value_Memo_Unit);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Unit));
				sql.append(",");
				sql.append(ColumnName.Value_Memo_Class);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Value_Memo_Class));
				sql.append(",");
				sql.append(ColumnName.Date_Memo_Title);
				sql.append(" = ");
				sql.append(AppUtils.getSqlValue(conditionValue, ColumnName.Date_Memo_Title));
				sql.append(",");
				if (!AppUtils.isBlank(AppUtils.getString(conditionValue, ColumnName.Adjust_Factor))) {
					sql.append(ColumnName.Adjust_Factor);
					sql.append(" = ");
					sql.append(AppUtils.getString(conditionValue, ColumnName.Adjust_Factor));
					sql.append(",");
				}
				// From here on every column is assigned unconditionally, so callers must fill all
				// of them or the statement writes whatever getString returns for a missing key.
				sql.append(ColumnName.Conversion_Input_Type);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.Conversion_Input_Type));
				sql.append(",");
				sql.append(ColumnName.Odometer_Input_Type);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.Odometer_Input_Type));
				sql.append(",");
				sql.append(ColumnName.Item_Sort);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.Item_Sort));
				sql.append(",");
				sql.append(ColumnName.Use_Tripmeter);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.Use_Tripmeter));
				sql.append(",");
				sql.append(ColumnName.showFlag);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.showFlag));
				sql.append(",");
				// flag is the last assignment and has no comma after it, so the WHERE clause can
				// follow straight away.
				sql.append(ColumnName.flag);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.flag));
				// Without this clause the same values would be written to every row of the table.
				sql.append(" WHERE ");
				sql.append(ColumnName.primaryKey);
				sql.append(" = ");
				sql.append(AppUtils.getString(conditionValue, ColumnName.primaryKey));

			// The result starts with a space, as the other built statements do, and has no closing
			// semicolon.
			return sql.toString();

	}

}
