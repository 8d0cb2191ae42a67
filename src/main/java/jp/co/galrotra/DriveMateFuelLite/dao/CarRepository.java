/*
 * Deletes one car and the rows tied to it by running four DELETE statements inside one database
 * transaction. deleteCar builds the statements from the car's primary key and passes them to
 * executeAll. executeAll opens the database, runs the statements in list order, and marks the
 * transaction successful only after all of them return without throwing.
 */
package jp.co.galrotra.DriveMateFuelLite.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CarRepository {
	private FuelDatabase database;
	/**
	 * Created lazily by getInstance, but the constructor is public, so other instances can still
	 * exist; each one asks FuelDatabase.getInstance for its database.
	 */
	private static CarRepository instance;

	public static CarRepository getInstance(Context context) {
		if (CarRepository.instance == null) {
			CarRepository.instance = new CarRepository(context);
		}
		return CarRepository.instance;
	}

	public CarRepository(Context context) {
		this.database = FuelDatabase.getInstance(context);
	}

	// SQL実行
	private boolean executeAll(List<String> listSQL) {
		// An empty list returns false without opening the database, so false means either there
		// was nothing to run or the transaction failed.
		if (listSQL.size() < 1){
			return false;
		}

		try {
			this.database.open();

			// トランザクション開始
			this.database.beginTransaction();

			// SQL実行
			for (String sql : listSQL) {
				this.database.execSql(sql);
			}

			// トランザクションをコミット
			this.database.setTransactionSuccessful();
			this.database.endTransaction();

			return true;
		}
		catch (Exception e) {
			// Any exception from open, a statement or the success call ends up here, and the
			// transaction is ended without the success mark that the try block sets.
			this.database.endTransaction();
			return false;
		}
	}

	// 車情報削除
	public boolean deleteCar(HashMap<Key, Object> carMap) {
		// SQL格納用
		List<String> listSQL = new ArrayList<>();
		String sql;

		// 車No.
		String carNo = AppUtils.getString(carMap, ColumnName.primaryKey);

		// 車情報テーブルレコード削除SQL
		sql = " DELETE FROM " + TableName.Car_Information +
				" WHERE " + ColumnName.primaryKey +
				" = "+carNo;
		// The same carNo value matches the car's own primary key here and the carNo column in the
		// three dependent tables that follow.
		listSQL.add(sql);

		// 項目情報テーブルレコード削除SQL
		sql = " DELETE FROM " + TableName.Item_Information +
				" WHERE " + ColumnName.carNo +
				" = "+carNo;
		listSQL.add(sql);

		// 管理リストテーブルレコード削除SQL
		sql = " DELETE FROM " + TableName.Manage_List +
				" WHERE " + ColumnName.carNo + " = " + carNo;
		listSQL.add(sql);

		// リマインドリストテーブルレコード削除SQL
		sql = " DELETE FROM " + TableName.Remind_List +
				" WHERE " + ColumnName.carNo + " = " + carNo;
		listSQL.add(sql);

		return executeAll(listSQL);
	}
}
