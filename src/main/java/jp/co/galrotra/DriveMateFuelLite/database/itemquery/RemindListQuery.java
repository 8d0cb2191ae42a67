/*
 * Builds SQL statement strings for the Remind_List table by overriding TableDao's select-all,
 * select, insert, update and delete builders. Values come from a HashMap keyed by column and are
 * joined into the text through AppUtils helpers chosen per column. One shared instance is handed
 * out through getInstance. Insert and update cover the same eight columns in the same order.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * リマインド設定用データクエリ
 * 
 * 
 */
public class RemindListQuery extends TableDao {
	/**
	 * Created on the first getInstance call and reused after that; the context passed on later
	 * calls is ignored.
	 */
	private static RemindListQuery instance;
	public static RemindListQuery getInstance(Context context){
		if(instance == null){
			instance = new RemindListQuery(context);
		}
		return instance;
	}
	public RemindListQuery(Context context) {
		super(context);
	}

	/**
	 * Takes no filter and never reads the params map, so the statement covers every reminder row
	 * of every car.
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> arrParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ");
		sql.append(TableName.Remind_List);
		
		return sql.toString();
	}

	/**
	 * Filters on carNo using the value stored under the carNo key. It can therefore match several
	 * reminders for one car rather than one row by primary key.
	 */
	@Override
	public String buildSelectSql(HashMap<Key, Object> arrParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" select * from ");
		sql.append(TableName.Remind_List);
		sql.append(" where ");
		sql.append(ColumnName.carNo);
		sql.append(" = ");
		sql.append(AppUtils.getString(arrParams, ColumnName.carNo));
		
		
		return sql.toString();
	}

	/**
	 * The eight names and the eight values are matched by position, so they must change together;
	 * the primary key is not listed and is left to the database. Remind_Distance and Set_Distance
	 * are read through getDouble, and Remind_State through getInt.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> arrParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" insert into ");
		sql.append(TableName.Remind_List);
		sql.append(" ( ");
		
		sql.append(ColumnName.Remind_Name).append(",");
		sql.append(ColumnName.carNo).append(",");
		sql.append(ColumnName.itemNo).append(",");
		sql.append(ColumnName.Remind_Date).append(",");
		sql.append(ColumnName.Remind_Distance).append(",");
		sql.append(ColumnName.Set_Date).append(",");
		sql.append(ColumnName.Set_Distance).append(",");
		// This ')' closes the column list right before VALUES, in place of a trailing comma.
		sql.append(ColumnName.Remind_State).append(")");
		
		sql.append("VALUES(");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Remind_Name)).append(",");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.carNo)).append(",");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.itemNo)).append(",");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Remind_Date)).append(",");
		sql.append(AppUtils.getDouble(arrParams, ColumnName.Remind_Distance)).append(",");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Set_Date)).append(",");
		sql.append(AppUtils.getDouble(arrParams, ColumnName.Set_Distance)).append(",");
		sql.append(AppUtils.getInt(arrParams, ColumnName.Remind_State));
		sql.append(")");		
		
		return sql.toString();
	}

	/**
	 * Rewrites all eight columns of the row whose primary key matches. Here Remind_State is read
	 * through getStringOrZero rather than the getInt used by the insert, and the key itself is
	 * read through getStringOrZero.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> arrParams) {
		StringBuilder sql = new StringBuilder();
		sql.append(" update ");
		sql.append(TableName.Remind_List);
		sql.append(" set ");
		
		sql.append(ColumnName.Remind_Name).append(" = ");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Remind_Name)).append(",");
		sql.append(ColumnName.carNo).append(" = ");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.carNo)).append(",");
		sql.append(ColumnName.itemNo).append(" = ");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.itemNo)).append(",");
		sql.append(ColumnName.Remind_Date).append(" = ");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Remind_Date)).append(",");
		sql.append(ColumnName.Remind_Distance).append(" = ");
		sql.append(AppUtils.getDouble(arrParams, ColumnName.Remind_Distance)).append(",");
		sql.append(ColumnName.Set_Date).append(" = ");
		sql.append(AppUtils.getSqlValue(arrParams, ColumnName.Set_Date)).append(",");
		sql.append(ColumnName.Set_Distance).append(" = ");
		sql.append(AppUtils.getDouble(arrParams, ColumnName.Set_Distance)).append(",");
		sql.append(ColumnName.Remind_State).append(" = ");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.Remind_State));
		sql.append(" where ");
		sql.append(ColumnName.primaryKey);
		sql.append(" = ");
		sql.append(AppUtils.getStringOrZero(arrParams, ColumnName.primaryKey));
		return sql.toString();
	}

	/**
	 * Removes one reminder by the primary key read through getString, the same lookup the
	 * Manage_List delete uses.
	 */
	@Override
	public String buildDeleteSql(HashMap<Key, Object> arrParams) {

		StringBuilder sql = new StringBuilder();
		sql.append(" delete from ");
		sql.append(TableName.Remind_List);
		sql.append(" where ");
		sql.append(ColumnName.primaryKey);
		sql.append(" = ");
		sql.append(AppUtils.getString(arrParams, ColumnName.primaryKey));
		return sql.toString();
	}


}
