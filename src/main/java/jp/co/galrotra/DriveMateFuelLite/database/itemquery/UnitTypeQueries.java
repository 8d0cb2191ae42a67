/*
 * Builds SQL text for the unit-type table from a map of column keys to values, with one builder
 * for each operation. Insert and update cover the same nine columns, including unitTypeID itself.
 * Update, delete and the single select locate the row by the primaryKey entry. The list query
 * takes no filter and no sort, and one shared object is handed out through getInstance, as with
 * the unit queries.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getSqlValue;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getString;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;

public class UnitTypeQueries extends TableDao {

    /**
     * Built on the first getInstance call; the Context from that call is the one this shared
     * object was made with.
     */
    private static UnitTypeQueries instance;

    public UnitTypeQueries(Context context) {
	super(context);
    }

    /**
     * Any later call returns the existing object and ignores its context argument; the public
     * constructor still allows separate instances.
     */
    public static UnitTypeQueries getInstance(Context context) {
	if (instance == null) {
	    instance = new UnitTypeQueries(context);
	}
	return instance;
    }

    @Override
    public String buildInsertSql(HashMap<Key, Object> insertColumn) {
	// unitTypeID is taken from the map and written explicitly. It is the same key the unit list
	// query reads to filter units by type.
	StringBuilder insertSql = new StringBuilder();
	insertSql.append(" INSERT INTO ").append(TableName.tUnitType).append(" ( ");
	insertSql.append(Columns.ColumnName.unitTypeID).append(",");
	insertSql.append(Columns.ColumnName.ja).append(",");
	insertSql.append(Columns.ColumnName.en).append(",");
	insertSql.append(Columns.ColumnName.fr).append(",");
	insertSql.append(Columns.ColumnName.zhHans).append(",");
	insertSql.append(Columns.ColumnName.zhHant).append(",");
	insertSql.append(Columns.ColumnName.ko).append(",");
	insertSql.append(Columns.ColumnName.ru).append(",");
	insertSql.append(Columns.ColumnName.flag).append(")");
	insertSql.append("VALUES(");
	// unitTypeID and flag go through getString, and the language names go through getSqlValue.
	// Update uses the same split, and the column list and value list must stay in matching order.
	insertSql.append(getString(insertColumn, Columns.ColumnName.unitTypeID)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.ja)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.en)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.fr)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.zhHans)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.zhHant)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.ko)).append(",");
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.ru)).append(",");
	insertSql.append(getString(insertColumn, Columns.ColumnName.flag)).append(")");

	return insertSql.toString();
    }

    @Override
    public String buildUpdateSql(HashMap<Key, Object> updateColumn) {
	// unitTypeID is set along with the names, so an update can renumber a type while the row is
	// still found by primaryKey. Units that hold the old number in their unitType column are not
	// changed by this statement.
	StringBuilder updateSql = new StringBuilder();
	updateSql.append(" UPDATE ").append(TableName.tUnitType);
	updateSql.append(" SET ").append(Columns.ColumnName.unitTypeID)
		.append(" = ").append(getString(updateColumn, Columns.ColumnName.unitTypeID))
		.append(",").append(Columns.ColumnName.ja).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.ja))
		.append(",").append(Columns.ColumnName.en).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.en))
		.append(",").append(Columns.ColumnName.fr).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.fr))
		.append(",").append(Columns.ColumnName.zhHans).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.zhHans))
		.append(",").append(Columns.ColumnName.zhHant).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.zhHant))
		.append(",").append(Columns.ColumnName.ko).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.ko))
		.append(",").append(Columns.ColumnName.ru).append(" = ")
		.append(getSqlValue(updateColumn, Columns.ColumnName.ru))
		.append(",").append(Columns.ColumnName.flag).append(" = ")
		.append(getString(updateColumn, Columns.ColumnName.flag))
		.append(" WHERE ").append(Columns.ColumnName.primaryKey).append(" = ")
		.append(getString(updateColumn, Columns.ColumnName.primaryKey));
	return updateSql.toString();
    }

    @Override
    public String buildDeleteSql(HashMap<Key, Object> deleteColumn) {
	// Deletes the type whose primary key matches; this statement leaves any units that refer to it
	// in place.
	StringBuilder deleteSql = new StringBuilder();
	deleteSql.append(" DELETE FROM ").append(TableName.tUnitType);
	deleteSql.append(" WHERE ").append(Columns.ColumnName.primaryKey).append(" = ")
		.append(getString(deleteColumn, Columns.ColumnName.primaryKey));
	return deleteSql.toString();
    }

    @Override
    public String buildSelectSql(HashMap<Key, Object> whereModEntity) {

	StringBuilder sql = new StringBuilder();

	// Reads one type by its primaryKey entry and returns all of its columns.
	sql.append(" SELECT * FROM ").append(TableName.tUnitType);
	sql.append(" WHERE ").append(Columns.ColumnName.primaryKey).append(" = ")
		.append(getString(whereModEntity, Columns.ColumnName.primaryKey));
	return sql.toString();
    }

    @Override
    public String buildSelectAllSql(HashMap<Key, Object> where) {
	// The where map is never read, so every type is returned in whatever order the database
	// yields.
	StringBuilder sql = new StringBuilder();

	sql.append(" SELECT * FROM ").append(TableName.tUnitType);
	return sql.toString();
    }

}
