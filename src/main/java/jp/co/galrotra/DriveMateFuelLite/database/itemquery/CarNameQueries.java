/*
 * Builds the SQL statements for the car name table, where each name row points to a maker through
 * carMakerID and carries seven language names, a kana check value and a flag. Each builder joins
 * column names with values taken from the caller's map and returns the text to the inherited
 * TableDao code. Delete, update and single select all match on primaryKey, while the list select
 * picks the names of one maker and sorts them by the current app language. As with the maker
 * queries, the id, kana check and flag values go through AppUtils.getString and the name columns
 * through AppUtils.getSqlValue.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CarNameQueries extends TableDao {

	/**
	 * Created on the first getInstance call and kept for all later ones, along with the first
	 * Context.
	 */
	private static CarNameQueries instance = null;

	/**
	 * The context argument is used only when no instance exists yet; later calls get the same
	 * object back.
	 */
	public static CarNameQueries getInstance(Context context){
		if(instance == null){
			instance = new CarNameQueries(context);
		}

		return instance;
	}

	public CarNameQueries(Context context) {
		super(context);
	}

	/**
	 * Reads only the primaryKey entry, so removing a name row needs its primary key, not its
	 * carNameID.
	 */
	@Override
	public String buildDeleteSql(HashMap<Key, Object> where) {
		//@formatter:off
		String sql =
				" DELETE FROM " + TableName.tCarName
						+ " WHERE " + Columns.ColumnName.primaryKey
						+ " = " + AppUtils.getString(where, Columns.ColumnName.primaryKey);

		return sql;
		//@formatter:on
	}

	/**
	 * Eleven columns and eleven values are listed in matching order, and carMakerID here ties the
	 * new name to its maker row; primaryKey is not written.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> params) {
		//@formatter:off
		String sql =
				" INSERT INTO " + TableName.tCarName
						+ " ( "
						+ Columns.ColumnName.carNameID + ","
						+ Columns.ColumnName.carNameKanaCheck + ","
						+ Columns.ColumnName.carMakerID + ","
						+ Columns.ColumnName.ja + "," + Columns.ColumnName.en
						+ "," + Columns.ColumnName.fr + ","
						+ Columns.ColumnName.zhHans + "," + Columns.ColumnName.zhHant
						+ "," + Columns.ColumnName.ko + "," + Columns.ColumnName.ru
						+ "," + Columns.ColumnName.flag
						+ ")VALUES("
						+ AppUtils.getString(params, Columns.ColumnName.carNameID) + ","
						+ AppUtils.getString(params, Columns.ColumnName.carNameKanaCheck) + ","
						+ AppUtils.getString(params, Columns.ColumnName.carMakerID) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ja) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.en) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.fr) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.zhHans) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.zhHant) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ko) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ru) + ","
						+ AppUtils.getString(params, Columns.ColumnName.flag)
						+ ")";
		return sql;
		//@formatter:on
	}

	/**
	 * The filter value is read under the makerID key but compared against the carMakerID column,
	 * so a caller that puts the id under carMakerID gets no usable filter.
	 * BaseActivity.appLanguage is read at build time and added as a bare column name, so it must
	 * equal one of the language columns; for example, if it holds the same text as
	 * Columns.ColumnName.en, names come back sorted by their English column.
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> where) {
		//@formatter:off
		String sql =
				" SELECT * FROM " + TableName.tCarName
						+ " WHERE " + Columns.ColumnName.carMakerID
						+ " = " + AppUtils.getString(where, Columns.ColumnName.makerID)
						+ " Order by " + BaseActivity.appLanguage;

		return sql;
		//@formatter:on
	}

	/**
	 * Unlike the maker table, a single name is looked up by primaryKey.
	 */
	@Override
	public String buildSelectSql(HashMap<Key, Object> where) {
		//@formatter:off

		String sql =
				" SELECT * FROM " + TableName.tCarName
						+ " WHERE " + Columns.ColumnName.primaryKey
						+ " = " + AppUtils.getString(where, Columns.ColumnName.primaryKey);
		return sql;
		//@formatter:on
	}

	/**
	 * Every data column is rewritten, including carMakerID, so the same statement can move a name
	 * to another maker; the row is chosen by primaryKey, and keys missing from params are still
	 * written with whatever the helpers return.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> params) {
		//@formatter:off
		String sql =
				" UPDATE " + TableName.tCarName
						+ " SET "
						+ Columns.ColumnName.carNameID + " = " + AppUtils.getString(params, Columns.ColumnName.carNameID) + ","
						+ Columns.ColumnName.carNameKanaCheck + " = " + AppUtils.getString(params, Columns.ColumnName.carNameKanaCheck) + ","
						+ Columns.ColumnName.carMakerID + " = " + AppUtils.getString(params, Columns.ColumnName.carMakerID) + ","
						+ Columns.ColumnName.ja + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ja) + ","
						+ Columns.ColumnName.en + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.en) + ","
						+ Columns.ColumnName.fr + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.fr) + ","
						+ Columns.ColumnName.zhHans + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.zhHans) + ","
						+ Columns.ColumnName.zhHant + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.zhHant) + ","
						+ Columns.ColumnName.ko + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ko) + ","
						+ Columns.ColumnName.ru + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ru) + ","
						+ Columns.ColumnName.flag + " = " + AppUtils.getString(params, Columns.ColumnName.flag)
						+ " WHERE " +  Columns.ColumnName.primaryKey + " = " + AppUtils.getString(params, Columns.ColumnName.primaryKey);
		return sql;
		//@formatter:on
	}

}
