/*
 * Wraps one SQLite database file behind a shared instance that TableDao and other callers reach
 * through getInstance. The database field stays null until open() succeeds, and most methods use
 * it directly, so open() must run first. Callers can run transactions themselves with
 * beginTransaction, setTransactionSuccessful and endTransaction, while insertRow and setVersion
 * manage their own. Statement methods report failure as false, and query streams rows to a
 * CursorListener.
 */
package jp.co.galrotra.DriveMateFuelLite.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.event.CursorEvent;
import jp.co.galrotra.DriveMateFuelLite.event.CursorListener;

public class FuelDatabase {

    /**
     * Resolves to the file name "DriveMateFuel.db" in the app's private database directory.
     */
    private static String DATABASE_NAME = "DriveMateFuel." + "db";
    private int version = 0;
    private Context context;
    private SQLiteDatabase database;
    private static FuelDatabase instance;

    public FuelDatabase(Context context) {
        this.context = context;
    }

    /**
     * DBインスタンスの取得
     *
     * @return DBインスタンス
     */
    public static FuelDatabase getInstance(Context context) {

        // Only the context from the first call is kept; later contexts are ignored while the
        // instance exists.
        if (null == instance) {
            instance = new FuelDatabase(context);
        }
        return instance;
    }

    /**
     * insertの成功可否を表す
     *
     * @param sql
     * @return 成功時：true、失敗時：false
     */
    public boolean insertRow(String sql) {
        boolean isSuccess = false;
        // The insert runs in its own transaction: any exception skips setTransactionSuccessful, so
        // endTransaction in finally rolls it back and false is returned.
        database.beginTransaction();
        try {
            try (SQLiteStatement statement = database.compileStatement(sql)) {
                statement.executeInsert();
            }
            database.setTransactionSuccessful();
            isSuccess = true;
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }
        return isSuccess;
    }

    /**
     * トランザクションを開始
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * FuelDatabaseを閉じる
     */
    public void close() {
        if (null != database) {
            database.close();
        }
        database = null;
        context = null;
    }

    /**
     * Create文を実行して、指定テーブルの作成を行う
     *
     * @param createTableStatement CREATE文
     * @param tableName            作成テーブル名
     * @return 作成したテーブル名
     */
    public Key createTable(String createTableStatement, Key tableName) {

        // A null name returns null before anything runs; otherwise the name is only echoed back,
        // the statement alone decides what is created, and SQL errors from execSQL reach the
        // caller.
        if (null == tableName) {
            return null;
        }

        database.execSQL(createTableStatement);

        return tableName;
    }

    /**
     * Drop文を実行して、指定テーブルの削除を行う
     *
     * @param tableName 削除テーブル名
     * @return 削除したテーブル名
     */
    public Key dropTable(Key tableName) {

        if (null == tableName) {
            return null;
        }

        // Relies on the string form of tableName being the table's name; IF EXISTS makes dropping
        // an absent table a no-op.
        String dropTableStatement = " DROP TABLE IF EXISTS " + tableName;

        database.execSQL(dropTableStatement);

        return tableName;
    }

    /**
     * SQL文を実行する
     *
     * @param sql SQL文
     * @return 成功時：true、失敗時：false
     */
    public boolean execSql(String sql) {

        boolean isSuccess = false;

        if (null == sql) {
            return false;
        }
        try {
            database.execSQL(sql);
            isSuccess = true;
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * クエリを発行する
     *
     * @param query
     * @param cursorListener
     */
    public void query(String query, CursorListener cursorListener) {

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);

            // Each onCursorRow sees the cursor on the current row, so the listener must read it
            // during the call; the cursor is closed when query returns.
            while (true == cursor.moveToNext()) {
                CursorEvent cursorEvent = new CursorEvent(cursor);
                cursorListener.onCursorRow(cursorEvent);
            }
            // If the query or a listener throws, the exception is swallowed and onCursorEnd is
            // skipped, leaving only the rows already delivered.
            CursorEvent cursorEvent = new CursorEvent(cursor);
            cursorListener.onCursorEnd(cursorEvent);
        } catch (Exception e) {
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * SQLite内部で持つデータベースのバージョンを取得する
     *
     * @return SQLite内部のバージョン情報
     */
    public int getVersion() {
        open();
        return database.getVersion();
    }

    /**
     * DBを開く
     */
    public boolean open() {
        boolean result = false;
        try {
            // Reopens only when there is no handle or it was closed, so repeated calls share one
            // connection; a failure returns false instead of throwing.
            if (null == database || false == database.isOpen()) {
                database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            }
            result = true;
        } catch (Exception e) {
            // エラー処理
        }

        return result;
    }

    /**
     * トランザクションを終了し開始した事を破棄する WARNING!!!! 明示的にトランザクションを発行した場合のみ有効
     */
    public void endTransaction() {
        database.endTransaction();
    }

    /**
     * トランザクションを成功としてマークする
     */
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * データベースのバージョンを格納する。
     *
     * @param version バージョン番号
     */
    public void setVersion(int version) {
        // トランザクションを開始
        open();
        beginTransaction();
        // The new version is read back through getVersion, whose open() does nothing here; only a
        // matching read commits, otherwise endTransaction rolls the change back.
        database.setVersion(version);
        if (getVersion() == version) {
            setTransactionSuccessful();
        }
        endTransaction();
    }
}
