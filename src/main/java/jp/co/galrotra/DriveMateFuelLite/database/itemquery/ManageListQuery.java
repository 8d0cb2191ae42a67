/*
 * Builds SQL statement strings for the Manage_List table by overriding TableDao's five builders:
 * select-all, select-one, insert, update and delete. Each builder takes a HashMap from column keys
 * to values. It reads each value through an AppUtils helper, joins it straight into the statement
 * text, and returns that string without running it. One shared instance is handed out through
 * getInstance. Insert and update write the same twenty-six columns in the same order, with the
 * same helper for each column.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * 燃費一覧用データクエリ
 * 
 * 
 */
public class ManageListQuery extends TableDao {
	/**
	 * Created on the first getInstance call and reused after that, so it is built from the Context
	 * passed on that first call.
	 */
	private static ManageListQuery instance;
	/**
	 * Creates the instance only when none exists yet, so the context argument matters only on the
	 * first call and later ones ignore it.
	 */
	public static ManageListQuery getInstance(Context context){
		if(instance == null){
			instance = new ManageListQuery(context);
		}
		return instance;
	}
	
	/**
	 * This constructor is public, so code can still build its own instance beside the shared one;
	 * the context is passed straight to TableDao.
	 */
	public ManageListQuery(Context context) {
		super(context);
	}

	/**
	 * Lists the rows for one car. The WHERE clause compares the carNo column, but the value is
	 * read from params under the primaryKey key, so the car number must be stored under that key.
	 * For example, primaryKey holding a value that renders as 3 gives " SELECT * FROM
	 * <Manage_List> WHERE <carNo> = 3".
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> params) {

		StringBuilder sql = new StringBuilder();
		// Each keyword fragment starts and ends with a space so the names and values appended
		// between them stay apart.
		sql.append(" SELECT * FROM ");
		sql.append(TableName.Manage_List);
		sql.append(" WHERE ");
		sql.append(ColumnName.carNo);
		sql.append(" = ");
		// The helper's result is joined in as returned; no quoting or parameter binding is added
		// at this point.
		sql.append(AppUtils.getString(params, ColumnName.primaryKey));
		return sql.toString();
	}

	/**
	 * Fetches a single row by primary key. It has the same shape as buildSelectAllSql, but the
	 * WHERE column is primaryKey itself rather than carNo.
	 */
	@Override
	public String buildSelectSql(HashMap<Key, Object> params) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT * FROM ");
		sql.append(TableName.Manage_List);
		sql.append(" WHERE ");
		sql.append(ColumnName.primaryKey);
		sql.append(" = ");
		sql.append(AppUtils.getString(params, ColumnName.primaryKey));
		return sql.toString();
	}

	/**
	 * The column list and the VALUES list are matched by position: the Nth name receives the Nth
	 * value. Both lists must therefore gain, lose or reorder entries together, or values land in
	 * the wrong columns.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> params) {

		StringBuilder sql = new StringBuilder();
		sql.append(" INSERT INTO ");
		sql.append(TableName.Manage_List);
		sql.append(" ( ");
		// The primary-key column is not listed, so its value is left to the database rather than
		// taken from params.
		sql.append(ColumnName.carNo).append(",");
		sql.append(ColumnName.itemNo).append(",");
		sql.append(ColumnName.Action_Date).append(",");
		sql.append(ColumnName.Conversion_Factor).append(",");
		sql.append(ColumnName.Quantity).append(",");
		sql.append(ColumnName.Quantity2).append(",");
		sql.append(ColumnName.Total_Price).append(",");
		sql.append(ColumnName.Tank_Full).append(",");
		sql.append(ColumnName.Odometer_Value).append(",");
		sql.append(ColumnName.Fuel_Efficiency).append(",");
		sql.append(ColumnName.Text_Memo).append(",");
		sql.append(ColumnName.Event_Check).append(",");
		sql.append(ColumnName.Location_Latitude).append(",");
		sql.append(ColumnName.Location_Longitude).append(",");
		sql.append(ColumnName.Location_Heading).append(",");
		sql.append(ColumnName.Location_Title).append(",");
		sql.append(ColumnName.Location_Subtitle).append(",");
		sql.append(ColumnName.Location_Check).append(",");
		sql.append(ColumnName.Odometer_Used).append(",");
		sql.append(ColumnName.Tripmeter_Value).append(",");
		sql.append(ColumnName.Delete_Flag).append(",");
		sql.append(ColumnName.Reset_Flag).append(",");
		sql.append(ColumnName.Before_Point).append(",");
		sql.append(ColumnName.After_Point).append(",");
		sql.append(ColumnName.Update_Time).append(",");
		// The last column has no trailing comma, so the list closes cleanly with the following
		// ')'.
		sql.append(ColumnName.Update_Flag);
		sql.append(")");
		sql.append("VALUES(");
		// Most columns go through getStringOrZero. Action_Date, Text_Memo, Location_Title and
		// Location_Subtitle go through getSqlValue instead. Each column uses the same helper as
		// its matching assignment in buildUpdateSql.
		sql.append(AppUtils.getStringOrZero(params, ColumnName.carNo)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.itemNo)).append(",");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Action_Date)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Conversion_Factor)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Quantity)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Quantity2)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Total_Price)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Tank_Full)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Odometer_Value)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Fuel_Efficiency)).append(",");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Text_Memo)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Event_Check)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Latitude)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Longitude)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Heading)).append(",");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Location_Title)).append(",");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Location_Subtitle)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Check)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Odometer_Used)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Tripmeter_Value)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Delete_Flag)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Reset_Flag)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Before_Point)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.After_Point)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Update_Time)).append(",");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Update_Flag));
		sql.append(")");

		return sql.toString();
	}

	/**
	 * Rewrites all twenty-six columns of the row chosen by primaryKey, including carNo. Each
	 * column is refilled from params, so a column left out of params is written with whatever its
	 * helper returns for a missing key. Each assignment is "name = value" followed by a comma.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> params) {

		StringBuilder sql = new StringBuilder();
		sql.append(" UPDATE ");
		sql.append(TableName.Manage_List);
		sql.append(" SET ");
		sql.append(ColumnName.carNo).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.carNo)).append(",");
		sql.append(ColumnName.itemNo).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.itemNo)).append(",");
		sql.append(ColumnName.Action_Date).append(" = ");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Action_Date)).append(",");
		sql.append(ColumnName.Conversion_Factor).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Conversion_Factor)).append(",");
		sql.append(ColumnName.Quantity).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Quantity)).append(",");
		sql.append(ColumnName.Quantity2).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Quantity2)).append(",");
		sql.append(ColumnName.Total_Price).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Total_Price)).append(",");
		sql.append(ColumnName.Tank_Full).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Tank_Full)).append(",");
		sql.append(ColumnName.Odometer_Value).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Odometer_Value)).append(",");
		sql.append(ColumnName.Fuel_Efficiency).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Fuel_Efficiency)).append(",");
		sql.append(ColumnName.Text_Memo).append(" = ");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Text_Memo)).append(",");
		sql.append(ColumnName.Event_Check).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Event_Check)).append(",");
		sql.append(ColumnName.Location_Latitude).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Latitude)).append(",");
		sql.append(ColumnName.Location_Longitude).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Longitude)).append(",");
		sql.append(ColumnName.Location_Heading).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Heading)).append(",");
		sql.append(ColumnName.Location_Title).append(" = ");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Location_Title)).append(",");
		sql.append(ColumnName.Location_Subtitle).append(" = ");
		sql.append(AppUtils.getSqlValue(params, ColumnName.Location_Subtitle)).append(",");
		sql.append(ColumnName.Location_Check).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Location_Check)).append(",");
		sql.append(ColumnName.Odometer_Used).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Odometer_Used)).append(",");
		sql.append(ColumnName.Tripmeter_Value).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Tripmeter_Value)).append(",");
		sql.append(ColumnName.Delete_Flag).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Delete_Flag)).append(",");
		sql.append(ColumnName.Reset_Flag).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Reset_Flag)).append(",");
		sql.append(ColumnName.Before_Point).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Before_Point)).append(",");
		sql.append(ColumnName.After_Point).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.After_Point)).append(",");
		sql.append(ColumnName.Update_Time).append(" = ");
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Update_Time)).append(",");
		sql.append(ColumnName.Update_Flag).append(" = ");
		// The last assignment has no comma, because the WHERE clause follows directly.
		sql.append(AppUtils.getStringOrZero(params, ColumnName.Update_Flag));
		sql.append(" WHERE ");
		sql.append(ColumnName.primaryKey).append(" = ");
		// The key is read with getStringOrZero here, while the select and delete builders read the
		// same key with getString.
		sql.append(AppUtils.getStringOrZero(params, ColumnName.primaryKey));

		return sql.toString();
	}

	/**
	 * Removes the single row whose primary key equals the value under primaryKey. For example, a
	 * value that renders as 12 gives " DELETE FROM <Manage_List> WHERE <primaryKey> = 12".
	 */
	@Override
	public String buildDeleteSql(HashMap<Key, Object> params) {

		StringBuilder sql = new StringBuilder();
		sql.append(" DELETE FROM ");
		sql.append(TableName.Manage_List);
		sql.append(" WHERE ");
		sql.append(ColumnName.primaryKey);
		sql.append(" = ");
		sql.append(AppUtils.getString(params, ColumnName.primaryKey));
		return sql.toString();
	}

}
