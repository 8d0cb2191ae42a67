/*
 * Shows an OpenGL fuel gauge for one selected car, with range markers worked out from that car's
 * logged records. On create and on each resume the car list is reloaded and the chosen car is
 * found again. updateMeter then pushes that car's unit, scale, tank-side and capacity settings,
 * plus average, best and worst range, into the renderer before the sweep animation starts.
 * validateRecords runs after each update and shows an alert when capacity is zero or no efficiency
 * records exist. While the car picker is open the GL view is paused and hidden, and closing it
 * through the complete button repeats the update, check and sweep steps.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.SNS.UpdatingCarMastarActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.event.CursorEvent;
import jp.co.galrotra.DriveMateFuelLite.event.CursorListener;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.gauge.BackgroundScale;
import jp.co.galrotra.DriveMateFuelLite.gauge.DistanceUnit;
import jp.co.galrotra.DriveMateFuelLite.gauge.GaugeRenderer;
import jp.co.galrotra.DriveMateFuelLite.gauge.TankSide;
import jp.co.galrotra.DriveMateFuelLite.gauge.VolumeUnit;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

public class DistanceActivity extends UpdatingCarMastarActivity {

	/**
	 * Reloaded by loadCars in onCreate and refreshCar, so entries are new map objects after each
	 * reload.
	 */
	private LinkedList<HashMap<Key, Object>> cars;
	private UnitRepository carRepository; 	//車データクラス
	private ManageListDao recordRepository;//記録データクラス
	private RecordManager converter;//単位変換
	/**
	 * Stays null when no loaded car's primary key matches the stored id.
	 */
	private HashMap<Key, Object> selectedCar;

	private PickerButton carPickerButton;
	private LinearLayout pickerLayout;
	private DatePickerLayout carPicker;

	/**
	 * Preference key holding the chosen car's primary key; onCreate reads it with a default of 1.
	 */
	private final static String SELECT_CAR_ID = "SELECT_CAR_ID";

	private GLSurfaceView glView;
	private LinearLayout meterLayout;
	private GaugeRenderer meterRenderer;//メーター

	// 車選択ピッカーボタン：タッチイベント
	public void onClickCar(View v) {
		// indexOf compares map contents, so -1 is passed to the picker when no equal car map is in
		// the list.
		int index = cars.indexOf(selectedCar);
		carPicker.setItemsAndSelect(cars, ColumnName.Nickname, false, index);

		//メーターアニメ停止
		meterRenderer.stopSweep();
		//車選択ピッカー表示
		pickerOnOff(pickerLayout);
	}

	// ヘッダーボタン：オプション画面へ遷移
	public void onClickHeader(View v) {
		Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
		startActivity(intent);
	}

	//アクティビティが作成される時の処理
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distance_activity);

		// These singletons must be in place before loadCars below and before any callback that
		// reads records.
		converter = RecordManager.getInstance(this);
		recordRepository = ManageListDao.getInstance(getApplicationContext());//記録データクラス
		carRepository = UnitRepository.getInstance(this);

		// このViewを無効に
		this.findViewById(R.id.meter_btn).setEnabled(false);
		this.findViewById(R.id.sub_menu_btn).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.add_btn).setVisibility(View.INVISIBLE);

		// ビュー取得
		meterLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.meter_layout);
		carPickerButton = (PickerButton) AppUtils.findActivityView(this, R.id.my_car_btn);
		pickerLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.picker_layout);

		// 車選択用ピッカー
		carPicker = new DatePickerLayout(this);
		// Only two callbacks act. Selection saves the car at once, but the meter is redrawn only
		// when the complete button is pressed.
		carPicker.setOnPickerCallback(new DatePickerLayout.PickerCallback() {
			@Override
			public void onItemSelected(HashMap<Key, Object> item, Key key, int value) {
				//現在選択している車データを保存
				selectedCar = item;
				// Storing the primary key lets the next onCreate lookup find this car again.
				PrefsStore.putPrefInt(getApplicationContext(),
						SELECT_CAR_ID, AppUtils.getInt(selectedCar, ColumnName.primaryKey));

				//ピッカーボタンに車ニックネームを反映
				carPickerButton.setText(AppUtils.getString(item, ColumnName.Nickname));
			}

			@Override
			public void onPrevClicked() {
			}

			@Override
			public void onNextClicked() {
			}

			@Override
			public void onDateChanged(int year, int month, int dayOfMonth) {
			}

			@Override
			public void onCompleteClicked() {
				//メーターゲージ設定
				updateMeter();

				//適正エラー表示
				validateRecords();

				//メーターアニメースタート
				meterRenderer.startSweep();

				//車選択ピッカーを非表示
				carPickerButton.setActive(false);
				// The override of pickerOnOff resumes and shows the GL view again if the picker
				// ends up not visible.
				pickerOnOff(pickerLayout);
			}

			@Override
			public void onDigitsChanged(String digits) {
			}
		});
		pickerLayout.addView(carPicker);

		//車一覧を取得
		cars = carRepository.loadCars();
		//最後に選択したされた車IDを取得
		int lastCarId = PrefsStore.getPrefInt(getApplicationContext(), SELECT_CAR_ID, 1);
		for (HashMap<Key, Object> car : cars) {
			if (lastCarId == AppUtils.getInt(car, ColumnName.primaryKey)){
				selectedCar = car;
				break;
			}
		}

		//ピッカーボタンに車ニックネームを反映
		carPickerButton.setText(AppUtils.getString(selectedCar, ColumnName.Nickname));

		//メーター表示
		glView = new GLSurfaceView(this);
		// Filled only on the pre-R path; the R path uses width and height from the window metrics
		// instead.
		Point size = new Point();
		int width = 0;
		double ratio;
		// From API 30 the current window bounds are used; older versions read the real size of the
		// default display. For example, 1080×1920 gives a ratio of 0.5625.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			//android version 30
			WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
			width = metrics.getBounds().width();
			int height = metrics.getBounds().height();

			// The renderer receives the full window or display size, not the size of the view it
			// is later added to.
			meterRenderer = new GaugeRenderer(this, width, height);
			ratio = (double) width / (double) height;
		} else {
			WindowManager windowManager = ((WindowManager) this.getSystemService(WINDOW_SERVICE));
			windowManager.getDefaultDisplay().getRealSize(size); //Point(nx,ny)のサイズにセット

			meterRenderer = new GaugeRenderer(this, size.x, size.y);

			ratio = (double) size.x / (double) size.y;
		}

		// Requests 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel is what
		// the translucent surface format needs.
		glView.setEGLConfigChooser( 8 , 8 , 8 , 8 , 16, 0 ); 	// 背面透明化用の設定
		glView.setZOrderOnTop(true);							// 背面透明化用の設定
		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);	// 背面透明化用の設定
		// GLSurfaceView requires the config chooser to be set before setRenderer, so this order
		// must be kept.
		glView.setRenderer(meterRenderer);
		//メーターアニメースタート
		meterRenderer.startSweep();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// アスペクト比が1.5かどうかで高さを調整
			if (ratio != 1.5 ) {
				meterLayout.addView(glView, width, (int)(width * 1.23));
			} else {
				meterLayout.addView(glView, width, (int)(width * 1.15));
			}
		} else {
			// アスペクト比が1.5かどうかで高さを調整
			if (ratio != 1.5 ) {
				meterLayout.addView(glView, size.x, (int)(size.x * 1.23));
			} else {
				meterLayout.addView(glView, size.x, (int)(size.x * 1.15));
			}

		}
	}

	/**
	 * 起動したアクティビティを復帰させるときの処理
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//アクティブになった時、情報を更新
		refreshCar();
		// GLSurfaceView must be told about activity resume and pause so its render thread starts
		// and stops with the activity.
		glView.onResume();
	}

	/**
	 * アクティビティが停止した時の処理
	 */
	@Override
	protected void onPause() {
		super.onPause();

		glView.onPause();
	}

	/**
	 * 車データ最新化
	 */
	private void refreshCar() {
		//車データ取得
		cars = carRepository.loadCars();
		//最後に選択したされた車DB_IDを取得
		selectedCar = getSelectedCar();
		//ピッカーボタンに車ニックネームを反映
		carPickerButton.setText(AppUtils.getString(selectedCar, ColumnName.Nickname));

		//メーターゲージ設定
		updateMeter();

		//適正エラー表示
		validateRecords();

		//メーターアニメースタート
		meterRenderer.startSweep();

	}

	/**
	 * 適正記録を表示
	 */
	private boolean validateRecords(){
		//満タン情報の正常性チェック
		if (AppUtils.getDouble(selectedCar, ColumnName.Fuel_Capacity).intValue() == 0){
			// intValue truncates, so a capacity such as 0.5 also counts as zero and shows the
			// first alert.
			showAlert(R.string.error_distance_title1, R.string.error_distance_msg1);
			return false;
		} else {
			try {

				// Looks up the car's refueling item, then the efficiency records for that item and
				// car; the same lookup is repeated in updateMeter.
				String itemNo = AppUtils.getStringOrZero(recordRepository.getRefuelingItem(AppUtils.getStringOrZero(selectedCar, ColumnName.primaryKey)), ColumnName.primaryKey);
				List<HashMap<Key, Object>> fulltankinfos = recordRepository.listEfficientRecords(itemNo, AppUtils.getStringOrZero(selectedCar, ColumnName.primaryKey));

				// An empty record list shows the same alert as a lookup that throws.
				if(fulltankinfos.size() < 1){
		    		showAlert(R.string.error_distance_title2, R.string.error_distance_msg2);
					return false;
				}
			} catch (DataException e) {
				showAlert(R.string.error_distance_title2, R.string.error_distance_msg2);
				return false;
			}
		}
		return true;
	}

	/**
	 * 記録データから燃費実測結果を算出
	 */
	private double calculateEfficiency() {

		//オドメーターの最小・最大値取得SQL
		String[] columns = { "CAST( MIN( Odometer_Value ) AS TEXT ) AS ALIAS_MIN",
				"CAST( MAX( Odometer_Value ) AS TEXT ) AS ALIAS_MAX" };
		// The first query takes the lowest and highest odometer values among this car's refueling
		// rows whose Tank_Full is 0, cast to text.
		List<String> selectColumns = Arrays.asList(columns);
		List<String> wheres = new ArrayList<String>();
		wheres.add(ColumnName.carNo + " = " + AppUtils.getString(withUnitSettings(selectedCar), ColumnName.primaryKey));
		wheres.add(ColumnName.itemNo + " = " + findRefuelingItemNo(withUnitSettings(selectedCar)));
		wheres.add(ColumnName.Tank_Full + " = 0");
		// Stays null if the query throws; the second query then builds its odometer bounds from a
		// null map.
		HashMap<Key, Object> min_max = null;
		try {
			min_max = queryFirst(TableName.Manage_List, selectColumns, wheres, null);
		} catch (DataException e) {
			e.printStackTrace();
		}

		//総トリップ＆総給油量算出SQL
		String[] columns2 = { "SUM( " + ColumnName.Tripmeter_Value + " ) AS " + ColumnName.ALIAS_SUM_TRIP,
				"SUM( " + ColumnName.Quantity + " ) AS " + ColumnName.ALIAS_SUM_FUEL };
		List<String> selectColumns2 = Arrays.asList(columns2);
		List<String> wheres2 = new ArrayList<String>();
		wheres2.add(ColumnName.carNo + " = " + AppUtils.getString(withUnitSettings(selectedCar), ColumnName.primaryKey));
		wheres2.add(ColumnName.itemNo + " = " + findRefuelingItemNo(withUnitSettings(selectedCar)));
		wheres2.add(ColumnName.Tripmeter_Value + " > " + 0);
		// Rows are summed only between the two bounds: with min 1000 and max 1500, odometers in
		// 1000 < value <= 1501 count.
		wheres2.add(ColumnName.Odometer_Value + " > " + AppUtils.getString(min_max, ColumnName.ALIAS_MIN));
		wheres2.add(ColumnName.Odometer_Value + " <= " + (AppUtils.getDouble(min_max, ColumnName.ALIAS_MAX) + 1));
		// Only rows whose Reset_Flag is non-zero are added to the trip and fuel sums.
		wheres2.add(ColumnName.Reset_Flag + " <> 0");
		HashMap<Key, Object> travel_fuel = null;
		try {
			travel_fuel = queryFirst(TableName.Manage_List, selectColumns2, wheres2, null);
		} catch (DataException e) {
			e.printStackTrace();
		}

		//燃費算出
		Double travel = AppUtils.getDouble(travel_fuel, ColumnName.ALIAS_SUM_TRIP);
		Double used_fuel = AppUtils.getDouble(travel_fuel, ColumnName.ALIAS_SUM_FUEL);

		// Summed trip over summed fuel. For example, 600 over 40 gives 15.
		double efficiency = travel / used_fuel;

		return efficiency;

	}

	/**
	 * 給油ステータスIDを返す
	 */
	private String findRefuelingItemNo(HashMap<Key, Object> selectedCar){
		// Returns null when no matching item row exists, because queryFirst then throws and the
		// exception is caught.
		String refueling = null;
		try {
			List<String> wheres = new ArrayList<String>();
			wheres.add(ColumnName.carNo + " = " + AppUtils.getString(selectedCar, ColumnName.primaryKey));
			// The item is matched by the literal name 'Refueling' for this car's number.
			wheres.add(ColumnName.Item_Name + " = '" + "Refueling" + "'");
			HashMap<Key, Object> refuelingItem = queryFirst(TableName.Item_Information, null, wheres, null);

			refueling = AppUtils.getString(refuelingItem, ColumnName.primaryKey);
		} catch (DataException e) {
			e.printStackTrace();
		}
		return refueling;
	}

	/**
	 * 単位種類追加版データ取得
	 * 元データをコピーし、単位種類データを追加してreturnする。
	 */
	private HashMap<Key, Object> withUnitSettings(HashMap<Key, Object> source){
		// Copying first keeps the unit overrides out of the caller's map, so selectedCar itself is
		// unchanged.
		HashMap<Key, Object> dest = new HashMap<Key, Object>(source);
		dest.put(ColumnName.Fuel_Efficiency_Unit_No, 43); //km/L
		dest.put(ColumnName.Capacity_Unit_No, 17); //L
		dest.put(ColumnName.Distance_Unit_No, 2); //km

		return dest;
	}

	/**
	 * 検索SQLを生成して実行し、リスト形式で結果を取得
	 */
	public LinkedList<HashMap<Key, Object>> queryList(Key tableName, List<String> selectColumns,
			List<String> whereClauses, List<String> orderBy) throws DataException {

		// Builds SELECT with the given columns joined by commas, or * when null, then WHERE
		// clauses joined by AND and ORDER BY terms joined by commas. For example, columns [a, b]
		// and wheres [x = 1] give roughly SELECT a , b FROM T WHERE x = 1.
		StringBuilder queryBuilder = new StringBuilder();
		queryBuilder.append("SELECT ");
		if (selectColumns == null) {
			queryBuilder.append(" * ");
		} else {
			int count = 0;
			for (String column : selectColumns) {
				if (0 != count) {
					queryBuilder.append(" , ");
				}
				queryBuilder.append(" ");
				queryBuilder.append(column);
				queryBuilder.append(" ");
				count++;
			}
		}
		queryBuilder.append(" FROM ");
		// The table name is appended through the Key's string form.
		queryBuilder.append(tableName);
		if (whereClauses != null) {
			int count = 0;
			for (String where : whereClauses) {
				queryBuilder.append( (0 == count) ? "  WHERE " : " AND ");
				queryBuilder.append(" ");
				queryBuilder.append(where);
				queryBuilder.append(" ");
				count++;
			}
		}
		if (orderBy != null) {
			int count = 0;
			for (String orderColumn : orderBy) {
				queryBuilder.append( (0 == count) ? " ORDER BY " : " , ");
				queryBuilder.append(orderColumn);
				count++;
			}
		}

		//検索SQL実行
		LinkedList<HashMap<Key, Object>> result = executeRawQuery(queryBuilder.toString());
		// A failed query (null) and an empty result both surface as DataException, so callers
		// treat "no rows" as an error.
		if (result == null || result.size() == 0) {
			throw new DataException("no serch list");
		}
		return result;
	}

	/**
	 * 検索SQLを生成して実行し、HashMap形式で結果を取得
	 * ※但し、リストの先頭のみ取得する
	 */
	public HashMap<Key, Object> queryFirst(Key tableName, List<String> selectColumns,
			List<String> whereClauses, List<String> orderBy) throws DataException {
		// Returns only the first row of the list, which queryList guarantees is non-empty.
		return queryList(tableName, selectColumns, whereClauses, orderBy).getFirst();
	}

	/**
	 * 検索SQLを実行⇒結果処理
	 * 実行済み結果から選択値をセットし、リストで返す。
	 */
	public LinkedList<HashMap<Key, Object>> executeRawQuery(String query) {
		//検索結果をリスト形式でreturn
		LinkedList<HashMap<Key, Object>> result = null;
		// Any exception while opening or reading turns the result into null, which queryList then
		// reports as DataException.
		try{
			result = new LinkedList<HashMap<Key, Object>>();
			// A final alias lets the anonymous cursor listener append to the result list.
			final LinkedList<HashMap<Key, Object>> list = result;

			//DBオブジェクト生成
			FuelDatabase db = FuelDatabase.getInstance(this);
			db.open();
			db.query(query, new CursorListener(){
				@Override
				public void onCursorEnd(CursorEvent e) {
				}
				@Override
				public void onCursorRow(CursorEvent e) {
					// Each cursor row becomes a map through rowToMap and is appended in cursor
					// order.
					HashMap<Key, Object> map = TableDao.rowToMap(e.getCursor());
					list.add(map);
				}
			});
		} catch (Exception ex) {
			result = null;
		}
		return result;
	}

	//メーター上の数値更新
	private void updateMeter() {

		// Capacity unit numbers 18 to 20 select gallons; every other value, including a missing
		// one, selects liters.
		switch(AppUtils.getInt(selectedCar, ColumnName.Capacity_Unit_No)){
			case 18:
			case 19:
			case 20:
				meterRenderer.setVolumeUnit(VolumeUnit.gal);
				break;
			default:
				meterRenderer.setVolumeUnit(VolumeUnit.liter);
				break;
		}

		switch(AppUtils.getInt(selectedCar, ColumnName.Distance_Unit_No)){
			// Only distance unit 5 selects ml; anything else falls back to km.
			case 5:
				meterRenderer.setDistanceUnit(DistanceUnit.ml);
				break;
			default:
				meterRenderer.setDistanceUnit(DistanceUnit.km);
				break;
		}

		// Scale numbers 53 to 57 select bgTxt_4 through bgTxt_20; any other value gets bgTxt_2.
		switch(AppUtils.getInt(selectedCar, ColumnName.Fuel_Gauge_Scale_No)) {

		case 53:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_4);
			break;
		case 54:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_6);
			break;
		case 55:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_8);
			break;
		case 56:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_10);
			break;
		case 57:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_20);
			break;
		default:
			meterRenderer.setBackgroundScale(BackgroundScale.bgTxt_2);
			break;
		}

		// The gauge's top value is the raw tank capacity of the selected car.
		meterRenderer.setTopRange(AppUtils.getFloat(selectedCar, ColumnName.Fuel_Capacity));

		// Tank side numbers 47, 48 and 59 map to left, right and back; all other values draw the
		// tank on the front.
		switch(AppUtils.getInt(selectedCar, ColumnName.Tank_Side_No)) {

		case 47:
			meterRenderer.setTankSide(TankSide.left);
			break;
		case 48:
			meterRenderer.setTankSide(TankSide.right);
			break;
		case 59:
			meterRenderer.setTankSide(TankSide.back);
			break;
		default:
			meterRenderer.setTankSide(TankSide.front);
			break;
		}

		//燃費から数値設定
		try {
			String itemNo = AppUtils.getStringOrZero(recordRepository.getRefuelingItem(AppUtils.getStringOrZero(selectedCar, ColumnName.primaryKey)), ColumnName.primaryKey);
			List<HashMap<Key, Object>> fulltankinfos = recordRepository.listEfficientRecords(itemNo, AppUtils.getStringOrZero(selectedCar, ColumnName.primaryKey));

			// Average range: the measured efficiency goes through convertDistance, is multiplied
			// by tank capacity, and then goes through convertCapacity before reaching the
			// renderer.
			float totalDisplay = (float)converter.convertDistance(selectedCar, calculateEfficiency(), false) * AppUtils.getFloat(selectedCar, ColumnName.Fuel_Capacity);
			float totalDisplayVol = (float)converter.convertCapacity(selectedCar, totalDisplay, true);
			meterRenderer.setAveRange(totalDisplayVol);

			// The maximum uses the first record's Fuel_Efficiency and the minimum uses the last,
			// each scaled by 1000, so these markers depend on the order listEfficientRecords
			// returns.
			float totalDisplayMax = (float)converter.convertDistance(selectedCar, AppUtils.getFloat(((LinkedList<HashMap<Key, Object>>) fulltankinfos).getFirst(), ColumnName.Fuel_Efficiency) * 1000, false) * AppUtils.getFloat(selectedCar, ColumnName.Fuel_Capacity);
			totalDisplayVol = (float)converter.convertCapacity(selectedCar, totalDisplayMax, true);
			meterRenderer.setMaxRange(totalDisplayVol);

			float totalDisplayMin = (float)converter.convertDistance(selectedCar, AppUtils.getFloat(((LinkedList<HashMap<Key, Object>>) fulltankinfos).getLast(), ColumnName.Fuel_Efficiency) * 1000, false) * AppUtils.getFloat(selectedCar, ColumnName.Fuel_Capacity);
			totalDisplayVol = (float)converter.convertCapacity(selectedCar, totalDisplayMin, true);
			meterRenderer.setMinRange(totalDisplayVol);

		} catch (DataException e) {
			e.printStackTrace();
			//燃費記録なし：前の車の数値を残さない
			meterRenderer.setAveRange(0);
			meterRenderer.setMaxRange(0);
			meterRenderer.setMinRange(0);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the renderer first; the default handling still decides the return value.
		meterRenderer.handleTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public void pickerOnOff(View picker) {
		// The base method changes the picker's visibility first, so the check below sees the new
		// state.
		super.pickerOnOff(picker);
		//ピッカー開いた時はMeterRendererを非表示に
		if (picker.getVisibility() == View.VISIBLE) {
			glView.onPause();
			glView.setVisibility(View.GONE);
		} else {
			glView.onResume();
			glView.setVisibility(View.VISIBLE);
		}
	}
}
