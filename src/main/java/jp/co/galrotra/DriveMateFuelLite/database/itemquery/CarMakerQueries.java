/*
 * Builds the SQL statements for the car maker table by joining column names from
 * Columns.ColumnName with values looked up in the caller's key-to-value map, and returns the text
 * to the inherited TableDao code. Rows are reached three ways: delete and update match on
 * primaryKey, the single select matches on carMakerID, and the list select matches on countryID.
 * The id, sort and flag columns are filled through AppUtils.getString, and the seven language-name
 * columns through AppUtils.getSqlValue, so callers must supply every key the chosen statement
 * reads.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CarMakerQueries extends TableDao {

	/**
	 * Created on the first getInstance call, and holds the Context passed that first time.
	 */
	private static CarMakerQueries instance = null;

	/**
	 * Later calls return the same object and ignore their context argument, while the public
	 * constructor can still create separate instances.
	 */
	public static CarMakerQueries getInstance(Context context){
		if(instance == null){
			instance = new CarMakerQueries(context);
		}

		return instance;
	}

	public CarMakerQueries(Context context) {
		super(context);
	}

	/**
	 * Reads only the primaryKey entry of where, and places whatever AppUtils.getString returns for
	 * it directly after the equals sign.
	 */
	@Override
	public String buildDeleteSql(HashMap<Key, Object> where) {
		//@formatter:off
		String sql =
				" DELETE FROM " + TableName.tCarMaker
						+ " WHERE " + Columns.ColumnName.primaryKey
						+ " = " + AppUtils.getString(where, Columns.ColumnName.primaryKey);
		
		return sql;
		//@formatter:on
	}

	/**
	 * The column list and the VALUES list each name eleven entries in the same order, so a new
	 * column must go at the same position in both halves or values land in the wrong columns;
	 * primaryKey itself is never written here.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> params) {
		//@formatter:off
		String sql =
				" INSERT INTO " + TableName.tCarMaker
				+ " ( "
				+ Columns.ColumnName.carMakerID + ","
				+ Columns.ColumnName.carMakerSort + ","
				+ Columns.ColumnName.countryID + ","
				+ Columns.ColumnName.ja + "," + Columns.ColumnName.en
				+ "," + Columns.ColumnName.fr + ","
				+ Columns.ColumnName.zhHans + "," + Columns.ColumnName.zhHant
				+ "," + Columns.ColumnName.ko + "," + Columns.ColumnName.ru
				+ "," + Columns.ColumnName.flag
				+ ")VALUES("
				+ AppUtils.getString(params, Columns.ColumnName.carMakerID) + ","
				+ AppUtils.getString(params, Columns.ColumnName.carMakerSort) + ","
				+ AppUtils.getString(params, Columns.ColumnName.countryID) + ","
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
	 * Returns only the makers whose countryID equals the countryID entry in where, so where must
	 * carry that key even though the method is the list query.
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> where) {
		//@formatter:off
		String sql =
				" SELECT * FROM " + TableName.tCarMaker
						+ " WHERE " + Columns.ColumnName.countryID
						+ " = " + AppUtils.getString(where, Columns.ColumnName.countryID);
		
		return sql;
		//@formatter:on
	}

	/**
	 * Matches on carMakerID rather than primaryKey, unlike delete and update, so the lookup value
	 * goes under the carMakerID key.
	 */
	@Override
	public String buildSelectSql(HashMap<Key, Object> where) {
		//@formatter:off
		String sql =
				" SELECT * FROM " + TableName.tCarMaker
						+ " WHERE " + Columns.ColumnName.carMakerID
						+ " = " + AppUtils.getString(where, Columns.ColumnName.carMakerID);

		return sql;
		//@formatter:on
	}

	/**
	 * Rewrites all eleven data columns, including carMakerID itself, on the row picked by
	 * primaryKey; absent keys are still written with whatever the AppUtils helpers return, so pass
	 * a whole row rather than only the changed fields.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> params) {
		//@formatter:off
		String sql =
				" UPDATE " + TableName.tCarMaker
				+ " SET "
				+ Columns.ColumnName.carMakerID + " = " + AppUtils.getString(params, Columns.ColumnName.carMakerID) + ","
				+ Columns.ColumnName.carMakerSort + " = " + AppUtils.getString(params, Columns.ColumnName.carMakerSort) + ","
				+ Columns.ColumnName.countryID + " = " + AppUtils.getString(params, Columns.ColumnName.countryID) + ","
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
