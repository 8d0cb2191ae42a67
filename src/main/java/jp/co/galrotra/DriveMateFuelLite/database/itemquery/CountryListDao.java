/*
 * Turns a key-to-value map into SQL text for inserting, updating, deleting and reading rows of the
 * country list table, for TableDao to execute. Each builder joins column names from ColumnName
 * with values taken from the map through AppUtils, so the map must be keyed by the same ColumnName
 * constants. The country ID, flag and primary key go through getString, while the logo and the
 * seven language columns go through getSqlValue. getInstance hands out a shared instance, though
 * the public constructor also allows separate ones.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CountryListDao extends TableDao {

    private static CountryListDao instance;

    /**
     * The first context wins; later calls return the same object whatever context they pass.
     */
    public static CountryListDao getInstance(Context context) {
        if (null == instance) {
            instance = new CountryListDao(context);
        }
        return instance;
    }

    public CountryListDao(Context context) {
        super(context);
    }

    @Override
    public String buildInsertSql(HashMap<Key, Object> data) {
        // The column list and the value list must stay in the same order; adding a column means
        // adding it to both lists and to buildUpdateSql.
        StringBuilder sql = new StringBuilder();
        sql.append(" INSERT INTO ");
        sql.append(TableName.Country_List);
        sql.append(" ( ");
        sql.append(ColumnName.countryID).append(",");
        sql.append(ColumnName.countryLogo).append(",");
        sql.append(ColumnName.ja).append(",");
        sql.append(ColumnName.en).append(",");
        sql.append(ColumnName.fr).append(",");
        sql.append(ColumnName.zhHans).append(",");
        sql.append(ColumnName.zhHant).append(",");
        sql.append(ColumnName.ko).append(",");
        sql.append(ColumnName.ru).append(",");
        sql.append(ColumnName.flag);
        sql.append(")");
        sql.append("VALUES(");
        // Each name and value is written in a fixed position, so the ten values line up one to one
        // with the ten columns named above.
        sql.append(AppUtils.getString(data, ColumnName.countryID)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.countryLogo)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ja)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.en)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.fr)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.zhHans)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.zhHant)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ko)).append(",");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ru)).append(",");
        sql.append(AppUtils.getString(data, ColumnName.flag));
        sql.append(")");
        return sql.toString();
    }

    @Override
    public String buildUpdateSql(HashMap<Key, Object> data) {
        // Every column, countryID included, is overwritten, so the map must carry the full row and
        // not only the changed fields.
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE ").append(TableName.Country_List);
        sql.append(" SET ");
        sql.append(ColumnName.countryID).append(" = ");
        sql.append(AppUtils.getString(data, ColumnName.countryID)).append(",");
        sql.append(ColumnName.countryLogo).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.countryLogo)).append(",");
        sql.append(ColumnName.ja).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ja)).append(",");
        sql.append(ColumnName.en).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.en)).append(",");
        sql.append(ColumnName.fr).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.fr)).append(",");
        sql.append(ColumnName.zhHans).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.zhHans)).append(",");
        sql.append(ColumnName.zhHant).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.zhHant)).append(",");
        sql.append(ColumnName.ko).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ko)).append(",");
        sql.append(ColumnName.ru).append(" = ");
        sql.append(AppUtils.getSqlValue(data, ColumnName.ru)).append(",");
        sql.append(ColumnName.flag).append(" = ");
        sql.append(AppUtils.getString(data, ColumnName.flag));
        // The row is chosen by primaryKey rather than countryID, so the map must also include the
        // primary key value.
        sql.append(" WHERE ");
        sql.append(ColumnName.primaryKey).append(" = ");
        sql.append(AppUtils.getString(data, ColumnName.primaryKey));
        return sql.toString();
    }

    @Override
    public String buildDeleteSql(HashMap<Key, Object> data) {
        // Deletes only rows whose primaryKey matches; nothing else in the map is read.
        StringBuilder sql = new StringBuilder();
        sql.append(" DELETE FROM ").append(TableName.Country_List);
        sql.append(" WHERE ");
        sql.append(ColumnName.primaryKey).append(" = ");
        sql.append(AppUtils.getString(data, ColumnName.primaryKey));
        return sql.toString();
    }

    @Override
    public String buildSelectSql(HashMap<Key, Object> data) {
        // Used by TableDao.selectOne, which keeps only the first returned row.
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT * FROM ").append(TableName.Country_List);
        sql.append(" WHERE ");
        sql.append(ColumnName.primaryKey).append(" = ");
        sql.append(AppUtils.getString(data, ColumnName.primaryKey));
        return sql.toString();
    }

    @Override
    public String buildSelectAllSql(HashMap<Key, Object> data) {
        StringBuilder sql = new StringBuilder();
        // The map is ignored, so every row of the table is returned.
        sql.append(" SELECT * FROM ").append(TableName.Country_List);
        return sql.toString();
    }
}
