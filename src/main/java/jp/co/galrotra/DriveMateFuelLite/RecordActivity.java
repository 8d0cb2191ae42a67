/*
 * Shows the selected car's history records in a list and, above it, totals for the same car, item
 * and date range: distance driven, money spent, quantity of the car's flag = 0 item, and record
 * count. onResume loads the cars, the selected car and its items, with an "all items" entry first.
 * It then calls resetDateRange, which sets the date buttons to the span of the records and calls
 * refreshSummary, which runs every query and rebuilds the adapter. Four PickerButtons share one
 * DatePickerLayout, and pickedButton records which one currently owns it. The picker callbacks
 * update selectedCar, selectedItem or a date text and refresh again, as do sort results and row
 * deletions.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.SNS.UpdatingCarMastarActivity;
import jp.co.galrotra.DriveMateFuelLite.adapter.RecordListAdapter;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.AlertKey;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.OrderKey;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ManageListQuery;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import jp.co.galrotra.DriveMateFuelLite.view.SubMenuLayout;

/**
 * Extends UpdatingCarMastarActivity, which supplies getSelectedCar, showToast, formatDateDaysAgo
 * and the pickerOnOff hook overridden at the end of this class.
 */
public class RecordActivity extends UpdatingCarMastarActivity {

	/** 一覧画面用リストアダプタ */
	private RecordListAdapter recordAdapter;

	private ListView listView;

	/** 車参照DAO */
	private UnitRepository carItemRepository;
	/** 履歴参照DAO */
	private ManageListDao recordRepository;

	/** ピッカー操作ON/OFFボタン */
	private PickerButton carButton, columnButton, startDateButton,
			endDateButton;

	/** サブヘッダON/OFF対象レイアウト */
	private RelativeLayout subHeaderLayout;
	/** サブメニュー表示/非表示対象レイアウト */
	private LinearLayout subMenuLayout;
	/** ピッカー親ビュー */
	private LinearLayout pickerLayout;
	/** サブメニューtool bar　*/
	private SubMenuLayout subMenuView;
	/** ピッカービュー */
	private DatePickerLayout pickerView;
	/** 直前に選択したピッカービューのボタン */
	private PickerButton pickedButton;

	/** 選択中の車情報 */
	private HashMap<Key, Object> selectedCar;
	/** 選択中の消費品情報 (==all items || this column ) */
	private HashMap<Key, Object> selectedItem;
	/** 車・項目のリスト */
	private LinkedList<HashMap<Key, Object>> carList, itemList;
	/** 履歴一覧 */
	private LinkedList<HashMap<Key, Object>> recordList;

	/**
	 * Summary cells filled by refreshSummary; the unit texts take symbols looked up for the
	 * selected car.
	 */
	private TextView sumCountText, sumDistanceText, sumPriceText,
			sumFuelEfficiencyText, distanceUnitText, fuelEfficiencyUnitText;

	/** 履歴一覧項目並び替えキー */
	private Key sortType = OrderKey.ORDERBY_NEW_DATE;
	/** 選択カラム対応クエリ用 */
	private List<String> columnNames, whereClauses;

	private static final String TAG = "RecordActivity";
	/** アクティビティ動作要求リクエストコード */
	private static final int REQUEST_EDITITEM = 79852, REQUEST_ALERT = 5417954, REQUEST_SORT = 8790;
	/** サマリ・一覧の再描画を行うか; 再描画処理の後は true に戻す */
	public static boolean shouldRefresh = true;

	/**
	 * Only RESULT_OK results are handled, and each request code has its own branch; other codes or
	 * cancelled results do nothing beyond the superclass call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 追加/編集後の処理
		if (requestCode == REQUEST_EDITITEM && resultCode == RESULT_OK) {
			
			Bundle extra = data.getExtras();
			if (extra == null) {
				showToast("null時の処理を追記");
				return;
			}

			// The Boolean extra is unboxed here, and its value picks which toast is shown.
			boolean isSuccess = (Boolean) extra.get("EXTRA_ITEM");
			if (isSuccess) {
				showToast("成功時の処理を追記");

			} else {
				showToast("失敗時の処理を追記");
			}
		}
		else if (requestCode == REQUEST_ALERT && resultCode == RESULT_OK) {
			// アラート
			
			Bundle extra = data.getExtras();
			if (extra == null) {
				return;
			}

			// The alert result carries a record map whose AlertKey entries give the dialog's
			// title, message and button label; the null listener means the button just dismisses
			// the dialog.
			@SuppressWarnings("unchecked")
			HashMap<Key, Object> record = (HashMap<Key, Object>) extra
					.get("EXTRA_ITEM");

			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle(AppUtils.getString(record, AlertKey.ALERT_TITLE));
			dlg.setMessage(AppUtils.getString(record, AlertKey.ALERT_MESSAGE));
			dlg.setPositiveButton(
					AppUtils.getString(record, AlertKey.ALERT_BUTTON), null);
			dlg.show();
		}else if (requestCode == REQUEST_SORT && resultCode == RESULT_OK) {
			
			Bundle extra = data.getExtras();
			if (extra == null) {
				return;
			}
			// Only the ordering changes: refreshSummary reruns listRecordsOrdered with this key
			// while keeping the current car, item and date range.
			sortType = (Key) extra.get("SORT_TYPE");
			refreshSummary();
		}
	}

	/**
	 * pickedButton must be set before pickerOnOff so that pickerOnOff marks this button as active;
	 * indexOf preselects the current car by map equality.
	 */
	public void onClickCar(View view) {
		pickedButton = carButton;
		int id = carList.indexOf(selectedCar);
		pickerView.setItemsAndSelect(carList, ColumnName.Nickname, true, id);
		pickerOnOff(pickerLayout);
	}

	/**
	 * Same pattern as onClickCar, but for the selected car's item list, with the "all items" entry
	 * at index 0.
	 */
	public void onClickColumn(View view) {
		int id = itemList.indexOf(selectedItem);
		pickerView.setTextItems(itemList, ColumnName.Item_Name, id);
		pickedButton = columnButton;
		pickerOnOff(pickerLayout);
	}

	/**
	 * 日付(開始/終了)ボタンのクリック時コールバック
	 * @param view タップされたView
	 */
	public void onClickDate(View view) {
		String[] date = null; // 選択ボタンの日付
		PickerButton sender = null;
		// Button text is expected as year/month/day separated by "/", the same "%04d/%02d/%02d"
		// shape that onDateChanged writes, so the three parts parse as integers.
		if (view.getId() == R.id.start_time_btn) {
			date = startDateButton.getText().split("/");
			sender = startDateButton;
			pickedButton = sender;
			pickerOnOff(pickerLayout);
		} else if (view.getId() == R.id.end_time_btn) {
			date = endDateButton.getText().split("/");
			sender = endDateButton;

			pickedButton = sender;
			pickerOnOff(pickerLayout);
		}

		// Seeds the picker with the button's current date so the user edits from it rather than
		// from a default.
		pickerView.setDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
				Integer.parseInt(date[2]));
	}

	/**
	 * リスト用ListViewを編集モード切替(編集モード=>非編集モード/非編集モード=>編集モード)します。
	 */
	private void toggleEditMode() {
		// Flips the adapter's edit flag and redraws so rows switch between normal and delete mode;
		// it is triggered from the sub menu's delete action.
		recordAdapter.setEditMode(recordAdapter.getEditMode() ? false : true);
		recordAdapter.notifyDataSetChanged();
	}

	/**
	 * ボタンのON/OFF状態(フラグ)をリセットします。
	 */
	private void clearPickerStates() {
		carButton.setActive(false);
		columnButton.setActive(false);
		startDateButton.setActive(false);
		endDateButton.setActive(false);
	}

	/**
	 * 項目選択未指定のレコードを作成し一覧の先頭に追加
	 */
	private void addAllItemEntry() {
		// Item names come from the selected car, so selectedCar must already be set. The
		// pseudo-entry has only a name, and callers then take getFirst so the default selection is
		// "all items".
		HashMap<Key, Object> all = new HashMap<Key, Object>();
		all.put(ColumnName.Item_Name,
				getString(jp.co.galrotra.DriveMateFuelLite.R.string.all_items));
		itemList = carItemRepository.loadCarItems(selectedCar);
		itemList.addFirst(all);
	}

	/**
	 * 選択中の車・日付範囲・項目に対応した履歴情報をListViewに表示します。
	 */
	private void refreshSummary() {
		// When shouldRefresh is false, this one call does nothing and the flag is reset to true at
		// the end, so only a single refresh is skipped.
		if (shouldRefresh) {
			// 選択中の車・項目名をボタンに表示
			carButton.setText(AppUtils.getString(selectedCar,
					ColumnName.Nickname));
			columnButton.setText(BaseActivity.getLocalizedValue(selectedItem,
					ColumnName.Item_Name));

			// 下記の選択条件で「サマリ取得問い合わせ」と「リスト一覧描画」のクエリを発行
			HashMap<Key, Object> where = new HashMap<Key, Object>();
			where.put(ColumnName.carNo,
					AppUtils.getString(selectedCar, ColumnName.primaryKey));
			where.put(ColumnName.itemNo,
					AppUtils.getString(selectedItem, ColumnName.primaryKey));

			// Both dates are parsed from the button texts as millisecond values and reordered, so
			// the range is valid even if the user picked an end date before the start date.
			Long start = AppUtils.parseDateToMillis(startDateButton
					.getText());
			Long end = AppUtils.parseDateToMillis(endDateButton.getText());
			String rangeStart, rangeEnd;
			// Example: start button 2000 ms, end button 1000 ms; the else branch gives rangeStart
			// "1000" and rangeEnd "2000", which suits BETWEEN in the queries below.
			if (start <= end) {
				rangeStart = String.valueOf(start);
				rangeEnd = String.valueOf(end);
			} else {
				rangeStart = String.valueOf(end);
				rangeEnd = String.valueOf(start);
			}
			where.put(ColumnName.ALIAS_START_DATE, rangeStart);
			where.put(ColumnName.ALIAS_END_DATE, rangeEnd);

			// A new adapter is built on every refresh, so the list reflects the current sortType,
			// filters and selected item key.
			recordList = recordRepository.listRecordsOrdered(where, sortType);

			recordAdapter = new RecordListAdapter(this, recordList,
					AppUtils.getString(selectedItem, ColumnName.primaryKey));
			// After a row is deleted, the whole summary is recomputed so the totals match the
			// remaining rows.
			recordAdapter.setDeleteListener(new RecordListAdapter.OnDeleteListener() {

				@Override
				public void onDeleted() {
					refreshSummary();
				}
			});
			recordAdapter.setRecord(selectedCar);
			listView.setAdapter(recordAdapter);

			columnNames = new ArrayList<String>();
			columnNames.add(" Tripmeter_Value ");
			whereClauses = new ArrayList<String>();
			whereClauses.add(ColumnName.carNo + " = "
					+ AppUtils.getString(selectedCar, ColumnName.primaryKey));
			if (!AppUtils.isBlank(AppUtils.getString(where, ColumnName.itemNo))
					&& !AppUtils.getString(where, ColumnName.itemNo).equals("0")) {
				whereClauses.add(ColumnName.itemNo
						+ " = "
						+ AppUtils.getString(where, ColumnName.itemNo));
			}

			/* カラム抽出 */
			whereClauses.add(ColumnName.Action_Date
					+ " BETWEEN "
					+ AppUtils.getString(where, ColumnName.ALIAS_START_DATE)
					+ " AND "
					+ AppUtils.getString(where, ColumnName.ALIAS_END_DATE));

			/* 走行距離 */
			String sumDistanceId = AppUtils.getStringOrZero(selectedCar, ColumnName.primaryKey);

			// This distance query filters only on car and date; it ignores the selected item and
			// keeps rows with a positive odometer, highest first.
			String sumDstQuery = "SELECT * FROM Manage_List WHERE carNo = "+sumDistanceId+  "  AND ( cast( Action_Date  as integer) BETWEEN "+rangeStart+" AND "+rangeEnd+" )  AND Odometer_Value > 0  " + " ORDER BY Odometer_Value DESC ";
			
			LinkedList<HashMap<Key, Object>> sumDistanceList = recordRepository.select(sumDstQuery);

			// Distance is the largest odometer reading minus the smallest in range, so it needs at
			// least two readings.
			if (AppUtils.isListEmpty(sumDistanceList)
					|| sumDistanceList.size() <= 1) {
				// データが2件未満の場合は０設定
				sumDistanceText.setText("0 ");
			} else {
				// 走行距離計の最大値（リスト先頭）と最小値（リスト末尾）の差分から距離を取得
				HashMap<Key, Object> latest = sumDistanceList.getFirst();
				HashMap<Key, Object> oldest = sumDistanceList.getLast();
				Double odometerNew = AppUtils.getDouble(latest,
						ColumnName.Odometer_Value);
				Double odometerOld = AppUtils.getDouble(oldest,
						ColumnName.Odometer_Value);
				// Example: first row 15230.0, last row 15000.0 gives 230.0, which is then
				// converted to the car's distance unit.
				Double distance = odometerNew - odometerOld;
				Double convertedDistance = RecordManager
						.getInstance(getApplicationContext()).convertDistance(
								selectedCar, distance, false);
				// Math.round returns a long, so dividing by 100 is integer division: 123.456
				// becomes round(12345.6) = 12346, then 12346 / 100 = 123, so only whole units are
				// shown.
				int setDistance = (int) (Math.round(convertedDistance * 100) / 100);
				sumDistanceText.setText(String.valueOf(setDistance) + " ");

			}
			/* 距離単位を取得 */
			HashMap<Key, Object> distanceUnitRecord = recordRepository
					.getUnitSymbol(selectedCar, ColumnName.Distance_Unit_No);
			// Unit symbols are looked up per car; the monetary symbol is prefixed to the spending
			// total below.
			String distanceUnit = AppUtils.getString(distanceUnitRecord,
					ColumnName.symbol);
			distanceUnitText.setText(distanceUnit);

			/* 料金単位を取得 */
			HashMap<Key, Object> moneyUnitRecord = recordRepository
					.getUnitSymbol(selectedCar, ColumnName.Monetary_Unit_No);
			String monetaryUnit = AppUtils.getString(moneyUnitRecord,
					ColumnName.symbol);


			/* 合計出費 */
			columnNames = new ArrayList<String>();
			// Spending is the sum of Total_Price over the car's rows in range, returned under
			// ALIAS_SUM in the first row.
			columnNames.add("SUM(" + ColumnName.Total_Price + ") AS "
					+ ColumnName.ALIAS_SUM);
			whereClauses = new ArrayList<String>();
			whereClauses.add(ColumnName.carNo + " = "
					+ AppUtils.getString(selectedCar, ColumnName.primaryKey));
			// The item filter is added only when the selected key is neither blank nor "0";
			// otherwise the total covers every item of the car.
			if (!AppUtils.isBlank(AppUtils.getString(where, ColumnName.itemNo))
					&& !AppUtils.getString(where, ColumnName.itemNo).equals("0")) {
				whereClauses.add(ColumnName.itemNo
						+ " = "
						+ AppUtils.getString(where, ColumnName.itemNo));
			}
			whereClauses.add(" cast( Action_Date  as integer) BETWEEN "
					+ AppUtils.getString(where, ColumnName.ALIAS_START_DATE)
					+ " AND "
					+ AppUtils.getString(where, ColumnName.ALIAS_END_DATE));

			// Any failure, such as a value that cannot be parsed as a number, falls back to the
			// monetary symbol followed by 0.
			try {
				String sum = AppUtils.getString(recordRepository
						.queryFirstRow(TableName.Manage_List, columnNames,
								whereClauses, null), ColumnName.ALIAS_SUM);
				sum = sum + " ";
				if (!AppUtils.isBlank(sum)) {
					sumPriceText.setText(monetaryUnit
							+ " "
							+ AppUtils.formatNumber(AppUtils.formatAmount(
									selectedCar, Double.parseDouble(sum))));
				} else {
					sumPriceText.setText(monetaryUnit + " 0 ");
				}
			} catch (Exception e) {
				sumPriceText.setText(monetaryUnit + " 0 ");
			}

			/* 総給油量/充電量 */
			try {
				// Fuel total adds up Quantity over the distance query's rows whose itemNo matches
				// the car's Item_Information row with flag = 0; a defaultId of 0 adds nothing.
				Double fuelTotal = 0.0;
							
				int defaultId = 0;
				// Only the first matching row is used when the car has several items with flag =
				// 0.
				String query = "SELECT * FROM Item_Information WHERE carNo = " + AppUtils.getString(selectedCar, ColumnName.primaryKey) + " AND flag = 0";
				LinkedList<HashMap<Key, Object>> defaultRecord = recordRepository.select(query);
				if(defaultRecord.size() > 0){
					HashMap<Key, Object> item = defaultRecord.getFirst();
					defaultId = AppUtils.getInt(item, ColumnName.primaryKey);
				}

				for(HashMap<Key, Object> record : sumDistanceList){
					//defaultの燃費量を集計
					if(defaultId != 0 && AppUtils.getInt(record, ColumnName.itemNo) == defaultId){
						double amount = AppUtils.getDouble(record, ColumnName.Quantity);
						fuelTotal += amount;
					}			
				}
				
				// Cuts the total to two decimals via formatTwoDecimals; Double.valueOf ignores the
				// leading padding spaces in that string.
				fuelTotal =  Double.valueOf(formatTwoDecimals(fuelTotal));

				// The converted amount is shown with pattern "0.00"; an empty distance query shows
				// 0 instead.
				if (!AppUtils.isListEmpty(sumDistanceList)) {
					Double convertedFuel = RecordManager.getInstance(
							getApplicationContext()).convertCapacity(
							selectedCar, fuelTotal, false);
					sumFuelEfficiencyText.setText(AppUtils.formatWithPattern(convertedFuel.toString(), "0.00") + " ");
				} else {
					sumFuelEfficiencyText.setText("0 ");
				}
			} catch (Exception e) {
				sumFuelEfficiencyText.setText("0 ");
			}

			// Capacity unit symbol for the quantity total, read from the car's Capacity_Unit_No.
			fuelEfficiencyUnitText
					.setText(AppUtils.getString(recordRepository.getUnitSymbol(
							selectedCar, ColumnName.Capacity_Unit_No),
							ColumnName.symbol));

			/* 件数 */
			columnNames = new ArrayList<String>();
			// Record count uses the same car, item and date conditions as the spending total.
			columnNames.add("COUNT(*) AS " + ColumnName.ALIAS_COUNT);
			whereClauses = new ArrayList<String>();
			whereClauses.add(ColumnName.carNo + " = "
					+ AppUtils.getString(selectedCar, ColumnName.primaryKey));
			if (!AppUtils.isBlank(AppUtils.getString(where, ColumnName.itemNo))
					&& !AppUtils.getString(where, ColumnName.itemNo).equals("0")) {
				whereClauses.add(ColumnName.itemNo
						+ " = "
						+ AppUtils.getString(where, ColumnName.itemNo));
			}
			whereClauses.add("cast( Action_Date  as integer) BETWEEN "
					+ AppUtils.getString(where, ColumnName.ALIAS_START_DATE)
					+ " AND "
					+ AppUtils.getString(where, ColumnName.ALIAS_END_DATE));
			try {
				String count = AppUtils.getString(recordRepository
						.queryFirstRow(TableName.Manage_List, columnNames,
								whereClauses, null), ColumnName.ALIAS_COUNT);
				count = count + " ";

				if (!AppUtils.isBlank(count)) {
					sumCountText.setText(count);
				} else {
					sumCountText.setText("0 ");
				}

			} catch (Exception e) {
				sumCountText.setText("0 ");
			}

			// Redraws the adapter that was just attached to listView in this call.
			recordAdapter.notifyDataSetChanged();
		}
		// Reached whether or not the refresh ran, so a false flag only ever suppresses one call.
		shouldRefresh = true;
	}

	/**
	 * リスト表示範囲を履歴の最古～最新日付（データ無し時は formatDateDaysAgo(0)）に設定しサマリ情報を再表示します。
	 */
	private void resetDateRange() {

		// The query has no date keys, so it spans all of the car's records for the selected item,
		// newest first.
		HashMap<Key, Object> where = new HashMap<Key, Object>();
		where.put(ColumnName.carNo,
				AppUtils.getString(selectedCar, ColumnName.primaryKey));
		where.put(ColumnName.itemNo,
				AppUtils.getString(selectedItem, ColumnName.primaryKey));
		recordList = recordRepository.listRecordsOrdered(where,
				OrderKey.ORDERBY_NEW_DATE);
		// With no records, both date buttons show formatDateDaysAgo(0).
		if (AppUtils.isListEmpty(recordList) || recordList.size() <= 0) {
			startDateButton.setText(formatDateDaysAgo(0));
			endDateButton.setText(formatDateDaysAgo(0));
		} else {

			// The last row is expected to be the oldest, but the comparison below orders the two
			// values anyway, so the start date is never later than the end date.
			Long recordMostOldDate = AppUtils.getLong(recordList.getLast(),
					ColumnName.Action_Date);
			Long recordMostNewDate = AppUtils.getLong(recordList.getFirst(),
					ColumnName.Action_Date);
			String start, end;
			if (recordMostOldDate <= recordMostNewDate) {
				start = AppUtils.formatDate(String.valueOf(recordMostOldDate));
				end = AppUtils.formatDate(String.valueOf(recordMostNewDate));
			} else {
				start = AppUtils.formatDate(String.valueOf(recordMostNewDate));
				end = AppUtils.formatDate(String.valueOf(recordMostOldDate));
			}
			startDateButton.setText(start);
			endDateButton.setText(end);
		}
		// Date buttons are set before refreshSummary, which parses their texts for its range.
		refreshSummary();
	}

	/**
	 * Rounds at the fifth decimal, then keeps two decimals by truncation, and pads the integer
	 * part to three places with "%3d".
	 */
	public String formatTwoDecimals(double number){
		String amount = "";
		try {
			/* 小数第5位で四捨五入 */
			number = Math.round(number * 100000d);

			/* 整数部 */
			int integerPart = (int) Math.floor(number / 100000);

			// Example: 12.3456 becomes 1234560; the integer part is floor(12.3456) = 12; a =
			// floor(1234.56) = 1234, minus 1200 gives 34; the result is " 12.34".
			double a = Math.floor(number / 1000);
			a = a - 100 * integerPart;
			int decimalPart = (int) Math.abs(a);

			/* 小数部 */
			
			String decimal = String.format("%02d", decimalPart);
			// Abs on the decimal part plus "%02d" gives exactly two decimal digits; 5.07 gives "
			// 5.07".
			amount = String.format("%3d", integerPart) + "." + decimal;
			
		} catch (Exception e) {
			
		}

		// On an exception the result stays "", and the Double.valueOf caller then throws, which
		// its own catch turns into "0".
		return amount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the views and callbacks only; the data (cars, items and records) is loaded in
		// onResume so it is reread every time the screen returns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_activity);

		// Disables the view with id record_btn on this screen.
		findViewById(jp.co.galrotra.DriveMateFuelLite.R.id.record_btn).setEnabled(false);

		ManageListQuery.getInstance(getApplicationContext());

		subHeaderLayout = (RelativeLayout) AppUtils.findActivityView(this,
				R.id.sub_header_layout);

		carButton = (PickerButton) AppUtils.findActivityView(this,
				R.id.my_car_btn);
		columnButton = (PickerButton) AppUtils.findActivityView(this,
				R.id.column_btn);
		startDateButton = (PickerButton) AppUtils.findActivityView(this,
				R.id.start_time_btn);
		endDateButton = (PickerButton) AppUtils.findActivityView(this,
				R.id.end_time_btn);
		distanceUnitText = (TextView) AppUtils.findActivityView(this,
				R.id.distance_unit_text);
		fuelEfficiencyUnitText = (TextView) AppUtils.findActivityView(this,
				R.id.fuel_efficiency_unit_text);

		sumDistanceText = (TextView) AppUtils.findActivityView(this,
				R.id.sum_distance_text);
		sumPriceText = (TextView) AppUtils.findActivityView(this,
				R.id.sum_price_text);
		sumFuelEfficiencyText = (TextView) AppUtils.findActivityView(this,
				R.id.sum_fuel_efficience_text);
		sumCountText = (TextView) AppUtils.findActivityView(this,
				R.id.sum_count_text);

		listView = (ListView) AppUtils.findActivityView(this, R.id.list_view);
		pickerLayout = (LinearLayout) AppUtils.findActivityView(this,
				R.id.picker_layout);

		// One picker view serves all four buttons; each callback branches on pickedButton to know
		// what the selection means.
		pickerView = new DatePickerLayout(this);
		pickerView.setOnPickerCallback(new DatePickerLayout.PickerCallback() {
			// Moves backwards through the cycle car, column, start date, end date, wrapping from
			// car to end date.
			@Override
			public void onPrevClicked() {
				// 1) ボタン状態をリセットしピッカーを表示
				pickerOnOff(pickerLayout);

				// 2) 一つ前のボタンのピッカーを開く
				if (pickedButton == carButton) {
					onClickDate(endDateButton);
				} else if (pickedButton == columnButton) {
					onClickCar(carButton);
				} else if (pickedButton == startDateButton) {
					onClickColumn(columnButton);
				} else if (pickedButton == endDateButton) {
					onClickDate(startDateButton);
				}
			}

			// Moves forward through the same cycle, wrapping from the end date back to car.
			@Override
			public void onNextClicked() {
				// 1) ボタン状態をリセットしピッカーを表示
				pickerOnOff(pickerLayout);

				// 2) 次のボタンのピッカーを開く
				if (pickedButton == carButton) {
					onClickColumn(columnButton);
				} else if (pickedButton == columnButton) {
					onClickDate(startDateButton);
				} else if (pickedButton == startDateButton) {
					onClickDate(endDateButton);
				} else if (pickedButton == endDateButton) {
					onClickCar(carButton);
				}
			}

			@Override
			public void onItemSelected(HashMap<Key, Object> record, Key key,
					int id) {
				// Handles list selections only. Choosing a car stores its id under
				// "SELECT_CAR_ID", rebuilds the item list and resets the item to "all items",
				// because the old item belongs to another car.
				if (AppUtils.isEmptyValue(pickedButton)) {
					return;
				}
				pickedButton.setText(AppUtils.getString(record, key));
				pickedButton.setTag(id);
				// 車情報のリスト選択が行われた場合のみ全項目を先頭に追加
				if (pickedButton == carButton) {
					selectedCar = record;
					int carId = AppUtils
							.getInt(selectedCar, ColumnName.primaryKey);
					PrefsStore.putPrefInt(getApplicationContext(),
							"SELECT_CAR_ID", carId);
					addAllItemEntry();
					selectedItem = itemList.getFirst();
				} else if (pickedButton == columnButton) {
					selectedItem = record;
				} else {
					// Date buttons return here without refreshing; their changes arrive through
					// onDateChanged instead.
					return; // not refresh
				}

				refreshSummary();
			}

			@Override
			public void onDigitsChanged(String digits) {

			}

			@Override
			public void onDateChanged(int year, int month, int day) {
				DebugLog.logWithTag(TAG, "CALL onClickComplete():" + year + "/"
						+ month + "/" + day);

				if (AppUtils.isEmptyValue(pickedButton)) {
					return;
				}

				// The picked date is written back in the zero-padded year/month/day form that
				// onClickDate and refreshSummary parse.
				if (pickedButton == startDateButton
						|| pickedButton == endDateButton) {
					String dateText = String.format("%04d/%02d/%02d", year,
							month, day);
					pickedButton.setText(dateText);
					refreshSummary();
				}

			}

			@Override
			public void onCompleteClicked() {
				// Closing the picker deactivates every button and hides the picker layout, leaving
				// the current selections in place.
				clearPickerStates();
				pickerLayout.setVisibility(View.GONE);

			}
		});
		pickerLayout.addView(pickerView);

		subMenuLayout = (LinearLayout) AppUtils.findActivityView(this,
				R.id.sub_menu_view_layout);
		// Sort opens SortActivity for REQUEST_SORT, and delete toggles the list's edit mode; the
		// edit start and end callbacks do nothing.
		subMenuView = new SubMenuLayout(this);
		subMenuView.showSortButton();
		subMenuView.setOnSubMenuCallback(new SubMenuLayout.SubMenuCallback() {

			@Override
			public void onSortClicked() {
				
				Intent intent = new Intent(getApplicationContext(),
						SortActivity.class);

				startActivityForResult(intent,REQUEST_SORT);
			}

			@Override
			public void onEditStarted() {

			}

			@Override
			public void onEditEnded() {

			}

			@Override
			public void onDeleteClicked() {
				toggleEditMode();
			}
		});
		subMenuLayout.addView(subMenuView);

		// Repositories are obtained at the end of onCreate, before onResume, which is their first
		// user.
		carItemRepository = UnitRepository.getInstance(this);
		recordRepository = ManageListDao.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen restores the sub header and closes any open picker so the screen
		// reopens in its default state.
		subHeaderLayout.setVisibility(View.VISIBLE);
		pickerLayout.setVisibility(View.GONE);
		clearPickerStates();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Order matters: selectedCar must be set before addAllItemEntry loads its items, and the
		// selections must exist before resetDateRange queries with them.
		carList = carItemRepository.loadCars();
		selectedCar = getSelectedCar();
		addAllItemEntry();
		selectedItem = itemList.getFirst();

		// Touching the list closes the picker; returning false lets the list still scroll and
		// handle clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clearPickerStates();
				pickerLayout.setVisibility(View.GONE);
				return false;
			}
		});

		// Recomputes the date range from the records and, through it, refreshes the list and
		// totals.
		resetDateRange();
	}

	public void onClickHeader(View view) {
		clearPickerStates();
		pickerLayout.setVisibility(View.GONE);

		// The add button starts EditActivity without a result code, while the sub menu button
		// opens SortActivity like the sort callback does; other ids just return.
		switch (view.getId()) {
		// 登録画面へ
		case R.id.add_btn:
			startActivity(new Intent(this, EditActivity.class));
			break;

		case R.id.sub_menu_btn:
			Intent intent = new Intent(getApplicationContext(),
					SortActivity.class);
			startActivityForResult(intent, REQUEST_SORT);
			break;
		default:
			return;
		}
	}

	/**
	 * Any sub header tap closes the picker first, then shows or hides the sub header or resets the
	 * range.
	 */
	public void onClickSubHeader(View view) {
		clearPickerStates();
		pickerLayout.setVisibility(View.GONE);

		switch (view.getId()) {
		case R.id.sum_table_layout:
			subHeaderLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.close_btn:
			subHeaderLayout.setVisibility(View.GONE);
			break;
		// After resetDateRange the case falls through to default, which only returns.
		case R.id.all_btn:
			resetDateRange();
		default:
			return;
		}
	}

	/**
	 * ボタンのON/OFF状態をリセットしてピッカーを表示し、選択中のボタンをON状態にします。
	 * @param layout 表示するピッカーのレイアウト
	 */
	@Override
	protected void pickerOnOff(View layout) {

		// Every button is deactivated first, so after the call only pickedButton appears active.
		clearPickerStates();
		layout.setVisibility(View.VISIBLE);

		// 選択中ボタンをON状態にする
		if (!AppUtils.isEmptyValue(pickedButton)
				&& layout.getVisibility() == View.VISIBLE) {
			pickedButton.setActive(true);
		}
	}

}
