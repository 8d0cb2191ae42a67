/*
 * Builds SQL text for the unit table from a map of column keys to values, with one builder for
 * each operation; none of them runs the statement. Insert and update cover the same eleven
 * columns. Update, delete and the single select pick the row by the primaryKey entry. The list
 * query filters by unit type and narrows types 3 and 1 to a fixed set of units sorted by ja. One
 * shared object is handed out through getInstance.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getSqlValue;
import static jp.co.galrotra.DriveMateFuelLite.util.AppUtils.getString;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;

public class UnitQueries extends TableDao {

    /**
     * Created on the first getInstance call and kept afterwards, so the Context from that first
     * call is the one this shared object was built with.
     */
    private static UnitQueries instance;

    public UnitQueries(Context context) {
	super(context);
    }

    /**
     * Later calls return the existing object, and their context argument has no effect; the public
     * constructor still allows separate instances.
     */
    public static UnitQueries getInstance(Context context) {
	if (instance == null) {
	    instance = new UnitQueries(context);
	}
	return instance;
    }

    @Override
    public String buildInsertSql(HashMap<Key, Object> insertColumn) {
	// Column names and values are appended in the same order, so a column added to one list must
	// go in at the same position in the other.
	StringBuilder insertSql = new StringBuilder();
	insertSql.append(" INSERT INTO ").append(TableName.tUnit).append(" ( ");
	insertSql.append(Columns.ColumnName.symbol).append(",");
	insertSql.append(Columns.ColumnName.conversionFactor).append(",");
	insertSql.append(Columns.ColumnName.unitType).append(",");
	insertSql.append(Columns.ColumnName.ja).append(",");
	insertSql.append(Columns.ColumnName.en).append(",");
	insertSql.append(Columns.ColumnName.fr).append(",");
	insertSql.append(Columns.ColumnName.zhHans).append(",");
	insertSql.append(Columns.ColumnName.zhHant).append(",");
	insertSql.append(Columns.ColumnName.ko).append(",");
	insertSql.append(Columns.ColumnName.ru).append(",");
	insertSql.append(Columns.ColumnName.flag);
	insertSql.append(")VALUES(");
	// symbol and the language names go through getSqlValue, while conversionFactor, unitType and
	// flag go through getString; keep each column on the same helper here and in buildUpdateSql.
	insertSql.append(getSqlValue(insertColumn, Columns.ColumnName.symbol)).append(",");
	insertSql.append(getString(insertColumn, Columns.ColumnName.conversionFactor)).append(","); // Notice
												    // number
												    // value
	insertSql.append(getString(insertColumn, Columns.ColumnName.unitType)).append(",");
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
	// Every column is assigned from the map, not only the changed ones, so the map should carry
	// the whole row; the WHERE clause finds the row by its primaryKey entry.
	StringBuilder updateSql = new StringBuilder();
	updateSql.append(" UPDATE ").append(TableName.tUnit);
	updateSql.append(" SET ").append(Columns.ColumnName.symbol)
		.append(" = ").append(getSqlValue(updateColumn, Columns.ColumnName.symbol))
		.append(",").append(Columns.ColumnName.conversionFactor).append(" = ")
		.append(getString(updateColumn, Columns.ColumnName.conversionFactor))
		.append(",").append(Columns.ColumnName.unitType).append(" = ")
		.append(getString(updateColumn, Columns.ColumnName.unitType))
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
	// Removes the row whose primary key equals the map's primaryKey entry.
	StringBuilder deleteSql = new StringBuilder();
	deleteSql.append(" DELETE FROM ").append(TableName.tUnit);
	deleteSql.append(" WHERE ").append(Columns.ColumnName.primaryKey).append(" = ")
		.append(getString(deleteColumn, Columns.ColumnName.primaryKey));
	return deleteSql.toString();
    }

    @Override
    public String buildSelectSql(HashMap<Key, Object> whereModEntity) {

	StringBuilder sql = new StringBuilder();

	// Looks up one unit by the primaryKey entry and returns all of its columns.
	sql.append(" SELECT * FROM ").append(TableName.tUnit);
	sql.append(" WHERE ").append(Columns.ColumnName.primaryKey).append(" = ")
		.append(getString(whereModEntity, Columns.ColumnName.primaryKey));
	return sql.toString();
    }

    @Override
    public String buildSelectAllSql(HashMap<Key, Object> where) {
	StringBuilder sql = new StringBuilder();

	// The value is read under the unitTypeID key but compared against the unitType column. It is
	// also parsed as an int below, so a non-numeric or missing value throws NumberFormatException
	// after the WHERE text has been built.
	String unitTypeId = getString(where, Columns.ColumnName.unitTypeID);
	sql.append(" SELECT * FROM ").append(TableName.tUnit);
	sql.append(" WHERE ").append(Columns.ColumnName.unitType).append(" = ")
		.append(unitTypeId);
	// Type 3 keeps only the three units whose en name is listed, and type 1 keeps only km and mi;
	// both sort by ja. Any other type returns every unit of that type with no ORDER BY. Example:
	// unitTypeID 1 gives SELECT * FROM the unit table WHERE unitType = 1 and (symbol='km' or
	// symbol='mi') order by ja.
	if (Integer.parseInt(unitTypeId) == 3) {
	    sql.append(" and (en='gallon(US fluid)' ")
		    .append("or en='gallon(Imp.)' ")
		    .append("or en='Litre') ")
		    .append("order by ja ");
	} else if (Integer.parseInt(unitTypeId) == 1) {
	    sql.append(" and (symbol='km' ")
		    .append("or symbol='mi') ")
		    .append("order by ja ");
	}
	return sql.toString();
    }

}
