/*
 * Builds the SQL statements for the local table, whose rows pair a text symbol with names in seven
 * languages and a flag, and turns that table into a symbol-to-value map. The builders join column
 * names with values from the caller's map, and the list select returns the whole table with no
 * filter. getSymbolValues runs that list select through the inherited selectAll and gathers one
 * column per symbol, so it depends on buildSelectAllSql ignoring its argument. Single select
 * matches on symbol, while delete and update match on primaryKey.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.LinkedList;
import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class LocalQueries extends TableDao {
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static LocalQueries instance = null;

	/**
	 * The first caller's Context is the one kept; later context arguments are ignored.
	 */
	public static LocalQueries getInstance(Context context) {
		if (instance == null) {
			instance = new LocalQueries(context);
		}

		return instance;
	}

	public LocalQueries(Context context) {
		super(context);
	}

	/**
	 * Rows are deleted by primaryKey, even though single lookups use symbol.
	 */
	@Override
	public String buildDeleteSql(HashMap<Key, Object> where) {
		// @formatter:off
		String sql =
				" DELETE FROM " + TableName.tLocal
						+ " WHERE " + Columns.ColumnName.primaryKey
						+ " = " + AppUtils.getString(where, Columns.ColumnName.primaryKey);

		return sql;
		// @formatter:on
	}

	/**
	 * Nine columns and nine values in matching order; symbol goes through getSqlValue like the
	 * names, and only flag uses getString.
	 */
	@Override
	public String buildInsertSql(HashMap<Key, Object> params) {
		// @formatter:off
		String sql =
				" INSERT INTO " + TableName.tLocal
						+ " ( "
						+ Columns.ColumnName.symbol + ","
						+ Columns.ColumnName.ja + "," + Columns.ColumnName.en
						+ "," + Columns.ColumnName.fr + ","
						+ Columns.ColumnName.zhHans + "," + Columns.ColumnName.zhHant
						+ "," + Columns.ColumnName.ko + "," + Columns.ColumnName.ru
						+ "," + Columns.ColumnName.flag
						+ ")VALUES("
						+ AppUtils.getSqlValue(params, Columns.ColumnName.symbol) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ja) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.en) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.fr) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.zhHans) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.zhHant) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ko) + ","
						+ AppUtils.getSqlValue(params, Columns.ColumnName.ru) + ","
						+ AppUtils.getString(params, Columns.ColumnName.flag) + ")";
		return sql;
		// @formatter:on
	}

	/**
	 * Never reads where and always returns every row, which is why getSymbolValues can pass null.
	 */
	@Override
	public String buildSelectAllSql(HashMap<Key, Object> where) {
		// @formatter:off
		String sql =
				" SELECT * FROM " + TableName.tLocal;

		return sql;
		// @formatter:on
	}

	/**
	 * Uses getSqlValue for the symbol, the same helper insert and update use to write it.
	 */
	@Override
	public String buildSelectSql(HashMap<Key, Object> where) {
		// @formatter:off
		String sql =
				" SELECT * FROM " + TableName.tLocal
						+ " WHERE " + Columns.ColumnName.symbol
						+ " = " + AppUtils.getSqlValue(where, Columns.ColumnName.symbol);

		return sql;
		// @formatter:on
	}

	/**
	 * The symbol itself is rewritten along with the names, so the row must be found by primaryKey,
	 * not by symbol.
	 */
	@Override
	public String buildUpdateSql(HashMap<Key, Object> params) {
		// @formatter:off
		String sql =
				" UPDATE " + TableName.tLocal
						+ " SET "
						+ Columns.ColumnName.symbol + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.symbol) + ","
						+ Columns.ColumnName.ja + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ja) + ","
						+ Columns.ColumnName.en + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.en) + ","
						+ Columns.ColumnName.fr + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.fr) + ","
						+ Columns.ColumnName.zhHans + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.zhHans) + ","
						+ Columns.ColumnName.zhHant + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.zhHant) + ","
						+ Columns.ColumnName.ko + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ko) + ","
						+ Columns.ColumnName.ru + " = " + AppUtils.getSqlValue(params, Columns.ColumnName.ru) + ","
						+ Columns.ColumnName.flag + " = " + AppUtils.getString(params, Columns.ColumnName.flag)
						+ " WHERE " + Columns.ColumnName.primaryKey + " = " + AppUtils.getString(params, Columns.ColumnName.primaryKey);
		return sql;
		// @formatter:on
	}

	// Maps each row's symbol to its value in the given column.
	public HashMap<String, String> getSymbolValues(Key valueKey) {
		// Built fresh on each call, so it reflects the table at the moment of the call.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		// Null is passed because this class's buildSelectAllSql never reads its argument.
		LinkedList<HashMap<Key, Object>> resultSet = selectAll(null);

		for (HashMap<Key, Object> row : resultSet) {
			// HashMap.put replaces an existing entry, so if two rows share a symbol the row later
			// in the result list wins; a row without valueKey still gets an entry holding whatever
			// getString returns for it.
			resultMap.put(
					AppUtils.getString(row, Columns.ColumnName.symbol),
					AppUtils.getString(row, valueKey));
		}

		// An empty table gives an empty map.
		return resultMap;
	}
}
