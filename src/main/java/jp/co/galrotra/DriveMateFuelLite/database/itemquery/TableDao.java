/*
 * Runs the SQL that a subclass builds from a column map against the shared FuelDatabase, and turns
 * query results back into column maps. insert, update and delete open the database and commit
 * their single statement in a transaction of their own. The WithoutTransaction variants leave
 * opening and transactions to a caller that batches several statements through getDatabase().
 * selectOne and selectAll stream rows through a CursorListener and convert each with rowToMap.
 */
package jp.co.galrotra.DriveMateFuelLite.database.itemquery;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.event.CursorEvent;
import jp.co.galrotra.DriveMateFuelLite.event.CursorListener;

public abstract class TableDao {

    protected FuelDatabase database;

    public TableDao(Context context) {
        // All subclasses share one FuelDatabase, so a transaction begun for one DAO also covers
        // statements from any other until it ends.
        this.database = FuelDatabase.getInstance(context);
    }

    public abstract String buildInsertSql(HashMap<Key, Object> data);

    public abstract String buildUpdateSql(HashMap<Key, Object> data);

    public abstract String buildDeleteSql(HashMap<Key, Object> data);

    public abstract String buildSelectSql(HashMap<Key, Object> data);

    public abstract String buildSelectAllSql(HashMap<Key, Object> data);


    public boolean insert(HashMap<Key, Object> data) {
        try {
            String sql = buildInsertSql(data);
            database.open();
            database.beginTransaction();
            // execSql swallows SQL errors and returns false, and the transaction is still marked
            // successful, so the returned flag is the only sign that the statement failed.
            boolean isSuccess = database.execSql(sql);
            database.setTransactionSuccessful();
            database.endTransaction();
            return isSuccess;
        } catch (Exception e) {
            database.endTransaction();
        }
        return false;
    }

    public boolean insertWithoutTransaction(HashMap<Key, Object> data) {
        try {
            // Does not call open(); the database must already be open, typically inside a
            // transaction the caller began and will end.
            String sql = buildInsertSql(data);
            return database.execSql(sql);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean update(HashMap<Key, Object> data) {
        try {
            String sql = buildUpdateSql(data);
            database.open();
            database.beginTransaction();
            boolean isSuccess = database.execSql(sql);
            database.setTransactionSuccessful();
            database.endTransaction();
            return isSuccess;
        } catch (Exception e) {
            database.endTransaction();
        }
        return false;
    }

    public boolean updateWithoutTransaction(HashMap<Key, Object> data) {
        try {
            String sql = buildUpdateSql(data);
            return database.execSql(sql);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean delete(HashMap<Key, Object> data) {
        try {
            String sql = buildDeleteSql(data);
            database.open();
            database.beginTransaction();
            boolean isSuccess = database.execSql(sql);
            database.setTransactionSuccessful();
            database.endTransaction();
            return isSuccess;
        } catch (Exception e) {
            database.endTransaction();
        }
        return false;
    }

    public HashMap<Key, Object> selectOne(HashMap<Key, Object> data) {
        try {
            HashMap<Key, Object> result = null;
            String sql = buildSelectSql(data);
            final LinkedList<HashMap<Key, Object>> list = new LinkedList<HashMap<Key, Object>>();
            database.open();
            // The listener runs synchronously inside query, so the list is complete once query
            // returns.
            database.query(sql, new CursorListener() {
                @Override
                public void onCursorEnd(CursorEvent cursorEvent) {

                }

                @Override
                public void onCursorRow(CursorEvent cursorEvent) {
                    list.add(rowToMap(cursorEvent.getCursor()));
                }
            });

            // Rows after the first are read and discarded; null means no row matched or the select
            // failed.
            if (0 < list.size()) {
                result = list.get(0);
            }
            return result;
        } catch (Exception e) {
        }
        return null;
    }

    public LinkedList<HashMap<Key, Object>> selectAll(HashMap<Key, Object> data) {
        try {
            String sql = buildSelectAllSql(data);
            final LinkedList<HashMap<Key, Object>> list = new LinkedList<HashMap<Key, Object>>();
            database.open();
            database.query(sql, new CursorListener() {
                @Override
                public void onCursorEnd(CursorEvent cursorEvent) {

                }

                @Override
                public void onCursorRow(CursorEvent cursorEvent) {
                    list.add(rowToMap(cursorEvent.getCursor()));
                }
            });
            // Because query swallows its own errors, a failed select usually yields an empty or
            // partial list; null comes only from an exception outside query.
            return list;
        } catch (Exception e) {
        }
        return null;
    }

    public FuelDatabase getDatabase(){
        return database;
    }

    /**
     * Maps each column to its ColumnName constant; a column name with no matching constant makes
     * valueOf throw, and inside query that stops the read, keeping only the rows already
     * collected.
     */
    public static HashMap<Key, Object> rowToMap(Cursor row) {

        HashMap<Key, Object> result = new HashMap<Key, Object>();
        final int length = row.getColumnCount();
        for (int i = 0; i < length; i++) {
            String columnName = row.getColumnNames()[i];
            Key key = ColumnName.valueOf(columnName);
            Object value;
            // オドメーター値のみ数値として取得する
            if (key == ColumnName.Odometer_Value) {
                value = row.getDouble(i);
            } else {
                value = row.getString(i);
            }
            result.put(ColumnName.valueOf(columnName), value);
        }
        return result;
    }
}
