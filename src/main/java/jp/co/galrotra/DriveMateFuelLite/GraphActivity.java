/*
 * Shows fuel statistics and a chart for one of the user's cars. The user picks the car and one of
 * five graph types through a single shared picker. The selected car id and the graph index are
 * kept in preferences. Each time the screen resumes it reloads the cars, restores the saved car,
 * recomputes the cached statistics strings, resolves the unit symbols and then calls the show
 * method for the saved graph index. On the first run, a background thread waits while a progress
 * dialog is shown. A main-thread handler then rebuilds two database tables and runs the startup
 * checks.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.SNS.UpdatingCarMastarActivity;
import jp.co.galrotra.DriveMateFuelLite.SNS.snsAddRankingActivity;
import jp.co.galrotra.DriveMateFuelLite.SNS.snsDataUploadActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.FuelStatistics;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.graph.GraphView2;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import jp.co.galrotra.DriveMateFuelLite.view.ProgressDialog;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.ImageLoader;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;

/**
 * Implements Runnable so the activity itself can be the body of loadingThread. That thread only
 * sleeps and then posts back to the handler.
 */
public class GraphActivity extends UpdatingCarMastarActivity implements Runnable{
	/**
	 * Row map of the car being shown. It is chosen in onResume by the saved SELECT_CAR_ID and
	 * replaced in onItemSelected. Every statistic, unit lookup and graph call reads from it.
	 */
	private HashMap<Key, Object> selectedCar;
	/**
	 * Rebuilt from carRepository on every onResume. Both the car picker items and the indexOf
	 * lookup in onClickCar use this list.
	 */
	private LinkedList<HashMap<Key, Object>> carList;
	private TextView lastText;
	private UnitRepository carRepository;
	private Bitmap carImage;
	private ImageView carImageView;
	private TextView lastTitleText;
	private TextView averageText;
	private TextView averageTitleText;
	private PickerButton graphTypeButton;
	private FuelStatistics fuelStatistics;
	private PickerButton carButton;
	private DatePickerLayout picker;
	/**
	 * The button the shared picker is currently serving, either carButton or graphTypeButton.
	 * onItemSelected and the prev/next callbacks compare it by identity to decide what a selection
	 * means.
	 */
	private PickerButton activePicker;
	private LinearLayout pickerLayout;

	private ManageListDao databaseQuery;
	/**
	 * Cached text figures that loadCarStats fills from fuelStatistics. The show methods parse them
	 * with Double.valueOf, so they must hold numeric text once loadCarStats has run.
	 */
	private String averageFuelEfficiency;
	private String lastFuelEfficiency;
	private String averagePeriodEfficiency;
	private String lastPeriodEfficiency;
	private String averageUnitPrice;
	private String lastUnitPrice;
	private String averageFuelExpense;
	private String averageTotalExpense;
	/**
	 * Unit symbols looked up in refreshCarView. fuelEfficiencyUnit may then be rewritten into a
	 * composite of the capacity and distance symbols.
	 */
	private String monetaryUnit;
	private String fuelEfficiencyUnit;
	private String distanceUnit;
	private String capacityUnit;
	private LinearLayout linearLayout;
	private GraphView2 graphView;
	private Thread loadingThread;
	
	/**
	 * Bound to the main looper so the table rebuild, the dialog dismissal and the startup checks
	 * run on the UI thread. The message content is ignored; run sends it once after its delay.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {

			// SNS用にDBを変更する
			migrateSnsDatabase();

			// ダイアログを閉じる
			ProgressDialog.getInstance().dismiss();

			// Runs after the migration attempt, so a first launch still gets the startup checks
			// that onCreate would otherwise run through the SplashActivity_key branch.
			runStartupChecks();
		}
	};
	
	/**
	 * Both buttons are first reset to inactive. activePicker is then re-marked only when the view
	 * passed in is visible after the super call, so closing the picker leaves neither button
	 * highlighted.
	 */
	@Override
	protected void pickerOnOff( View view) {
		super.pickerOnOff(view);
		pickerColors();

		if (!AppUtils.isEmptyValue(activePicker) && view.getVisibility() == View.VISIBLE) {
			activePicker.setActive(true);
		}
	}

	/**
	 * Body of loadingThread. The one-second sleep keeps the progress dialog on screen before the
	 * migration starts on the main thread. An interruption is swallowed and the message is still
	 * sent.
	 */
	@Override
	public void run() {
		// ダイアログを表示したまま少し待つ
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) { }


		// メインハンドラにメッセージを送信
		handler.sendEmptyMessage(0);
	}

	// 更新日時と更新フラグの列を追加してテーブルを作り直す
	private void migrateSnsDatabase() {
		// Each of the two tables is renamed, recreated with Update_Time and Update_Flag as its
		// last columns, filled from the renamed copy, and then the copy is dropped. If open()
		// returns false, nothing runs and KEY_SNS_DB_EXISTS stays unset, so onCreate tries again
		// on the next launch.
		FuelDatabase database = new FuelDatabase(this);
		if (database.open()) {
			database.beginTransaction();
			try {
				// ok is combined with non-short-circuit &=, so every later statement still
				// executes after one returns false. The final value is false if any single step
				// failed.
				boolean ok = database.execSql("alter table Car_Information rename to old_Car_Information");
				ok &= database.execSql("create table if not exists Car_Information (primaryKey integer primary key autoincrement,Nickname text,Car_Image text,carNameID integer,makerID integer, gradeID integer,Maker text,Car_Name text, gradeName text, modelYear integer, Fuel_Capacity real,Tank_Side_No integer,Tank_Side text,Fuel_Gauge_Scale_No integer,Fuel_Gauge_Scale text,Car_Insurance_Agency text,Insurance_Call text,Insurance_Certificate_Number text,Capacity_Unit_No integer,Capacity_Unit text,Monetary_Unit_No integer,Monetary_Unit text,Distance_Unit_No integer,Distance_Unit text,Fuel_Efficiency_Unit_No integer,Fuel_Efficiency_Unit text,Text_Memo text,Picture_Memo text, Update_Time text, Update_Flag integer)");
				// Only the listed old columns are copied. The new Update_Time gets the literal ''
				// and Update_Flag gets 1 for every existing row. Columns absent from the list,
				// such as gradeID, gradeName and modelYear, get no copied value.
				ok &= database.execSql("insert into Car_Information (primaryKey,Nickname,Car_Image,makerID,carNameID,Maker,Car_Name,Fuel_Capacity,Tank_Side_No,Tank_Side,Fuel_Gauge_Scale_No,Fuel_Gauge_Scale,Car_Insurance_Agency,Insurance_Call,Insurance_Certificate_Number,Capacity_Unit_No,Capacity_Unit,Monetary_Unit_No,Monetary_Unit,Distance_Unit_No,Distance_Unit,Fuel_Efficiency_Unit_No,Fuel_Efficiency_Unit,Text_Memo,Picture_Memo,Update_Time,Update_Flag) select primaryKey,Nickname,Car_Image,makerID,carNameID,Maker,Car_Name,Fuel_Capacity,Tank_Side_No,Tank_Side,Fuel_Gauge_Scale_No,Fuel_Gauge_Scale,Car_Insurance_Agency,Insurance_Call,Insurance_Certificate_Number,Capacity_Unit_No,Capacity_Unit,Monetary_Unit_No,Monetary_Unit,Distance_Unit_No,Distance_Unit,Fuel_Efficiency_Unit_No,Fuel_Efficiency_Unit,Text_Memo,Picture_Memo,'',1 from old_Car_Information");
				ok &= database.execSql("drop table old_Car_Information");
				ok &= database.execSql("alter table Manage_List rename to old_Manage_List");
				ok &= database.execSql("create table if not exists Manage_List (primaryKey integer primary key autoincrement,carNo integer,itemNo integer,Action_Date text,Conversion_Factor real,Quantity real,Quantity2 real,Total_Price real,Tank_Full integer,Odometer_Value real,Fuel_Efficiency real,Text_Memo text,Event_Check integer,Location_Latitude real,Location_Longitude real,Location_Heading real,Location_Title text, Location_Subtitle text,Location_Check integer,Odometer_Used integer,Tripmeter_Value real,Delete_Flag integer,Reset_Flag integer,Before_Point integer,After_Point integer, Update_Time text, Update_Flag integer)");
				ok &= database.execSql("insert into Manage_List (primaryKey,carNo,itemNo,Action_Date,Conversion_Factor,Quantity,Quantity2,Total_Price,Tank_Full,Odometer_Value,Fuel_Efficiency,Text_Memo,Event_Check,Location_Latitude,Location_Longitude,Location_Heading,Location_Title,Location_Subtitle,Location_Check,Odometer_Used,Tripmeter_Value,Delete_Flag,Reset_Flag,Before_Point,After_Point,Update_Time,Update_Flag) select primaryKey,carNo,itemNo,Action_Date,Conversion_Factor,Quantity,Quantity2,Total_Price,Tank_Full,Odometer_Value,Fuel_Efficiency,Text_Memo,Event_Check,Location_Latitude,Location_Longitude,Location_Heading,Location_Title,Location_Subtitle,Location_Check,Odometer_Used,Tripmeter_Value,Delete_Flag,Reset_Flag,Before_Point,After_Point,'',1 from old_Manage_List");
				ok &= database.execSql("drop table old_Manage_List");
				// The transaction is marked successful only when all eight statements reported
				// success.
				if (ok) database.setTransactionSuccessful();
				// Stores the outcome, so a false result makes onCreate start the loading and
				// migration again on a later launch.
				PrefsStore.putPrefBoolean(this, "KEY_SNS_DB_EXISTS", ok);
			} catch (Exception e) {
				// Any exception records the migration as not done and shows the exception's
				// message to the user.
				PrefsStore.putPrefBoolean(this, "KEY_SNS_DB_EXISTS", false);
				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			} finally {
				// Runs on success, failure and exception alike, so the transaction is always ended
				// and the database always closed.
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Only shows the dialog and starts the waiting thread. The migration itself happens later
	 * through handler.handleMessage, after onCreate has finished.
	 */
	private void startDataLoading() {


		// プログレスダイアログの表示
		String message = getString(BaseActivity.appLanguage.equals(ColumnName.ja) ? R.string.string_progress_dialog_patience_ja : R.string.string_progress_dialog_patience);
		ProgressDialog.getInstance().show(this, message);
		
		// 別スレッドで待機してからメインスレッドで処理する
		loadingThread = new Thread(this);
		loadingThread.start();
	}
	/**
	 * Clears the highlight on both picker buttons; pickerOnOff calls it before re-marking the
	 * active one.
	 */
	private void pickerColors() {
		carButton.setActive(false);
		graphTypeButton.setActive(false);
	}

	/**
	 * lastExpense must be numeric text: Double.valueOf throws NumberFormatException otherwise. The
	 * amount is formatted for the selected car and prefixed with the current monetaryUnit.
	 */
	public void setLastExpense(String lastExpense) {
		lastText.setText(monetaryUnit + " " + AppUtils.formatNumber(AppUtils.formatAmount(selectedCar, Double.valueOf(lastExpense))));
	}


	@Override
	protected void onPause() {
		super.onPause();
		
	}

	/**
	 * Reloading here lets edits made on other screens appear when the user returns. If no car's
	 * primaryKey equals the saved id (default 1), selectedCar keeps its previous value.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		carList = carRepository.loadCars();
		// Calculate our selection...
		int saved = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);
		
		for (HashMap<Key, Object> myCar : carList) {
			if (saved == AppUtils.getInt(myCar, ColumnName.primaryKey)) {
				selectedCar = myCar;
				break;
			}
		}

		// Load car info....
		loadCarStats();
		refreshCarView();
	}
	/**
	 * Both efficiency graphs reuse the same two figures, since the period values are copied from
	 * the distance values rather than computed separately.
	 */
	private void loadCarStats() {
		averageFuelEfficiency = 		this.fuelStatistics.getFuelEfficiency(this.selectedCar);
		lastFuelEfficiency = 		this.fuelStatistics.getLatestFuelEfficiency(this.selectedCar);

		averagePeriodEfficiency = averageFuelEfficiency;
		lastPeriodEfficiency = lastFuelEfficiency;
		
		averageUnitPrice = 						this.fuelStatistics.getAverageConversionFactor(this.selectedCar);
		lastUnitPrice = 						this.fuelStatistics.getLatestConversionFactor(this.selectedCar);

		// The false and true flags give the two totals shown by showFuelExpense and
		// showTotalExpense.
		averageFuelExpense =              this.fuelStatistics.getTotalPrice(this.selectedCar, false);
		averageTotalExpense =             this.fuelStatistics.getTotalPrice(this.selectedCar, true);
	}

	/**
	 * Each unit symbol is read from the unit table row whose primaryKey is the car's unit number.
	 * A DataException is ignored and leaves that field with its earlier value. The graph view
	 * receives the money and distance symbols before any show method runs.
	 */
	private void refreshCarView() {
		List<String> where = new ArrayList<String>();
		where.add(ColumnName.primaryKey + " = " + AppUtils.getString(selectedCar, ColumnName.Monetary_Unit_No));
		try {
		monetaryUnit = AppUtils.getString(databaseQuery.queryFirstRow(TableName.tUnit, null, where, null), ColumnName.symbol);
		} catch(DataException e) {		}
		this.graphView.setMonetaryUnit(monetaryUnit);

		List<String> distanceWhere = new ArrayList<String>();
		distanceWhere.add(ColumnName.primaryKey + " = " + AppUtils.getString(selectedCar, ColumnName.Distance_Unit_No));
		try {
		distanceUnit = AppUtils.getString(databaseQuery.queryFirstRow(TableName.tUnit, null, distanceWhere, null), ColumnName.symbol);
		} catch(DataException e) {		}
		this.graphView.setDistanceUnit(distanceUnit);

		List<String> capacityWhere = new ArrayList<String>();
		capacityWhere.add(ColumnName.primaryKey + " = " + AppUtils.getString(selectedCar, ColumnName.Capacity_Unit_No));
		try {
		capacityUnit = AppUtils.getString(databaseQuery.queryFirstRow(TableName.tUnit, null, capacityWhere, null), ColumnName.symbol);
		} catch(DataException e) {		}

		List<String> efficiencyWhere = new ArrayList<String>();
		efficiencyWhere.add(ColumnName.primaryKey + " = " + AppUtils.getString(selectedCar, ColumnName.Fuel_Efficiency_Unit_No));
		try {
		fuelEfficiencyUnit = AppUtils.getString(databaseQuery.queryFirstRow(TableName.tUnit, null, efficiencyWhere, null), ColumnName.symbol);
		} catch(DataException e) {		}
		// Codes made of C and D are expanded using the capacity and distance symbols. For example,
		// with capacity L and distance km, "D/C" becomes "km/L" and "C/100D" becomes "L/100km".
		// Any other symbol is shown unchanged.
		switch (fuelEfficiencyUnit) {
		default:
			break;
		case "C/D":
			fuelEfficiencyUnit = capacityUnit + "/" + distanceUnit;
			break;
		case "D/C":
			fuelEfficiencyUnit = distanceUnit + "/" + capacityUnit;
			break;
		case "C/100D":
			fuelEfficiencyUnit = capacityUnit + "/100" + distanceUnit;
			break;
		}
		
		carButton.setText(AppUtils.getString(selectedCar, ColumnName.Nickname));

		// The default silhouette is used when the car has no image name or when loading that image
		// returns null. The view's tag is set only after a successful load.
		String carImageName = AppUtils.getString(selectedCar, ColumnName.Car_Image);
		
		if (!AppUtils.isBlank(carImageName)) {
			if ((carImage = ImageLoader.loadBitmap(this, carImageName)) != null) {
				carImageView.setTag(carImageName);
			} else {
				carImage = BitmapFactory.decodeResource(getResources(), R.drawable.carsilhouette1);
			}
		} else {
			carImage = BitmapFactory.decodeResource(getResources(), R.drawable.carsilhouette1);
		}

		carImageView.setImageBitmap(carImage);
		
		// Now logon our stats...
		int currentSelection = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_GRAPH", 0);

		graphTypeButton.setText(AppUtils.getString(buildGraphTypes().get(currentSelection), GraphType.GRAPH_TYPE));

		graphView.clearChart();

		graphView.refresh();
		
		
		switch (currentSelection) {
		case 0:
			showFuelDistance();
			break;
		case 1:
			showFuelPeriod();
			break;
		case 2:
			showUnitPrice();
			break;
		case 3:
			showFuelExpense();
			break;
		case 4:
			showTotalExpense();
			break;
		}
	}

	/**
	 * indexOf compares maps by content and returns -1 when selectedCar is not in carList. The
	 * picker is opened preselecting that position.
	 */
	public void onClickCar (View view) {
		activePicker = carButton;
		int current = carList.indexOf(selectedCar);
		picker.setItemsAndSelect(carList, ColumnName.Nickname, true, current);
		pickerOnOff(pickerLayout);
	}

/*---------------------------------------------------------------------
 * onClickGraph
 *
 * callback when the graph type button is clicked
 *---------------------------------------------------------------------*/

public void onClickGraph (View view) {
	// Only the graph type button's id is handled. The prev/next callbacks pass graphTypeButton
	// itself, whose id is graph_type_picker, so they reach this branch.
	switch (view.getId()) {
	case R.id.graph_type_picker:
		// Retrieve the saved graph selection
		int current = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_GRAPH", 0);
		picker.setTextItems(buildGraphTypes(), GraphType.GRAPH_TYPE, current);
		activePicker = graphTypeButton;
		// Display the picker
		pickerOnOff(pickerLayout);
		break;
	}
	
}


	/**
	 * These titles double as identities: onItemSelected matches the chosen text against fresh
	 * calls to this method. The two efficiency titles share the same prefix and unit and differ
	 * only in their final distance or period word.
	 */
	private String graphTypeTitle(GraphType graphType) {
		String str = "";

		switch (graphType) {
		case GRAPH_FUEL_DISTANCE:
			str = getString(R.string.fuel_efficiency) + "(" + 
			fuelEfficiencyUnit + ")" + " - " + 
			getString(R.string.distance);
			break;
		case GRAPH_FUEL_PERIOD:
			str = getString(R.string.fuel_efficiency) + "(" + 
			fuelEfficiencyUnit + ")" + " - " +
			getString(R.string.period);
			break;
		case GRAPH_UNITPRICE_PERIOD:
			str = getString(R.string.fuel_unit_cost) + " - " +
			getString(R.string.period);
			break;
		case GRAPH_FUEL_EXPENSE:
			str = getString(R.string.fuel_cost);
			break;
		case GRAPH_TOTAL_EXPENSE:
			str = getString(R.string.total_cost);
			break;
		}
		return str;
	}

	/**
	 * The insertion order fixes the meaning of each SELECT_GRAPH index: 0 is fuel/distance, 1 is
	 * fuel/period, 2 is unit price, 3 is fuel expense and 4 is total expense.
	 */
	private LinkedList<HashMap<Key, Object>> buildGraphTypes() {
		List<String> graphTypes = new ArrayList<String>();

		graphTypes.add(graphTypeTitle(GraphType.GRAPH_FUEL_DISTANCE));
		graphTypes.add(graphTypeTitle(GraphType.GRAPH_FUEL_PERIOD));
		graphTypes.add(graphTypeTitle(GraphType.GRAPH_UNITPRICE_PERIOD));
		graphTypes.add(graphTypeTitle(GraphType.GRAPH_FUEL_EXPENSE));
		graphTypes.add(graphTypeTitle(GraphType.GRAPH_TOTAL_EXPENSE));

		LinkedList<HashMap<Key, Object>> types = new LinkedList<HashMap<Key, Object>>();

		for (String item : graphTypes) {
			HashMap<Key, Object> type = new HashMap<Key, Object>();
			type.put(GraphType.GRAPH_TYPE, item);
			types.add(type);
		}

		return types;
	}

	/**
	 * Returns a shallow copy, so selectedCar itself is not changed. Only the three unit-number
	 * keys are overwritten with fixed values.
	 */
	private HashMap<Key, Object> withDefaultUnits(HashMap<Key, Object> car) {
		HashMap<Key, Object> copy = new HashMap<Key, Object>(car);
		copy.put(ColumnName.Fuel_Efficiency_Unit_No, 43);
		copy.put(ColumnName.Capacity_Unit_No, 17);
		copy.put(ColumnName.Distance_Unit_No, 2);
		return copy;
	}
	
	/**
	 * The graph's average line is computed from a copy carrying the fixed unit numbers from
	 * withDefaultUnits. The text fields, in contrast, show averageFuelEfficiency computed with the
	 * car's own units.
	 */
	private void showFuelDistance() {
		this.graphView.setMyCarHashMap(selectedCar);
		this.graphView.setList(fuelStatistics.getAllRecords(selectedCar, true));
		this.graphView.setFuelEfficiencyUnit(fuelEfficiencyUnit);
		this.graphView.setDistanceUnit(distanceUnit);
		this.graphView.setAverage(Double.valueOf(fuelStatistics.getFuelEfficiency(withDefaultUnits(selectedCar))));
		graphView.setGraphType(GraphType.GRAPH_FUEL_DISTANCE);
		averageText.setTextColor(ContextCompat.getColor(this, R.color.green_edit_text));		
		lastText.setTextColor(ContextCompat.getColor(this, R.color.green_edit_text));		
		averageTitleText.setText(getString(R.string.average));
		averageText.setText(averageFuelEfficiency + " " + fuelEfficiencyUnit);
		lastTitleText.setText(getString(R.string.last));
		lastText.setText(lastFuelEfficiency + " " + fuelEfficiencyUnit);
	}

	/**
	 * Uses the same record list and average as showFuelDistance; only the graph type and the
	 * cached period strings differ.
	 */
	private void showFuelPeriod() {
		this.graphView.setMyCarHashMap(selectedCar);
		this.graphView.setList(fuelStatistics.getAllRecords(selectedCar, true));
		this.graphView.setFuelEfficiencyUnit(fuelEfficiencyUnit);
		this.graphView.setAverage(Double.valueOf(fuelStatistics.getFuelEfficiency(withDefaultUnits(selectedCar))));
		graphView.setGraphType(GraphType.GRAPH_FUEL_PERIOD);
		averageText.setTextColor(ContextCompat.getColor(this, R.color.green_edit_text));		
		lastText.setTextColor(ContextCompat.getColor(this, R.color.green_edit_text));		
		averageTitleText.setText(getString(R.string.average));
		averageText.setText(averagePeriodEfficiency + " " + fuelEfficiencyUnit);
		lastTitleText.setText(getString(R.string.last));
		lastText.setText(lastPeriodEfficiency + " " + fuelEfficiencyUnit);
	}
	
	/**
	 * This graph and both expense graphs take their records from getRecordsOldestFirst instead of
	 * getAllRecords.
	 */
	private void showUnitPrice() {
		this.graphView.setMyCarHashMap(selectedCar);
		this.graphView.setList(fuelStatistics.getRecordsOldestFirst(selectedCar, true));
		this.graphView.setAverage(Double.valueOf(averageUnitPrice));
		graphView.setGraphType(GraphType.GRAPH_UNITPRICE_PERIOD);
		averageText.setTextColor(ContextCompat.getColor(this, R.color.light_blue));		
		lastText.setTextColor(ContextCompat.getColor(this, R.color.light_blue));		
		averageTitleText.setText(this.getString(R.string.average));
		// The average is passed through the 0.00 pattern, parsed back to a Double and then
		// formatted. For example, 3.14159 gives 3.14 before the unit symbol is prepended.
		averageText.setText(monetaryUnit + " " + AppUtils.formatNumber(Double.valueOf(AppUtils.formatWithPattern(averageUnitPrice, "0.00"))));
		lastTitleText.setText(getString(R.string.last));
		lastText.setText(monetaryUnit + " " + AppUtils.formatNumber(AppUtils.formatAmount(selectedCar, Double.valueOf(lastUnitPrice))));
	}
	
	private void showFuelExpense() {
		this.graphView.setMyCarHashMap(selectedCar);
		this.graphView.setList(fuelStatistics.getRecordsOldestFirst(selectedCar, true));
		this.graphView.setAverage(Double.valueOf(averageFuelExpense));
		graphView.setGraphType(GraphType.GRAPH_FUEL_EXPENSE);
		averageText.setTextColor(ContextCompat.getColor(this, R.color.yellow));		
		lastText.setTextColor(ContextCompat.getColor(this, R.color.yellow));		
		// Here the average slot shows a total and lastText is not rewritten. It keeps its previous
		// text until setLastExpense writes a money amount into it.
		averageTitleText.setText("Total");
		averageText.setText(monetaryUnit + " " + AppUtils.formatNumber(AppUtils.formatAmount(selectedCar, Double.valueOf(averageFuelExpense))));
		lastTitleText.setText(getString(R.string.selected_total));
	}
	
	private void showTotalExpense() {
		this.graphView.setMyCarHashMap(selectedCar);
		// Passing false instead of true, as the fuel-expense graph does, selects the record set
		// for the total-expense graph.
		this.graphView.setList(fuelStatistics.getRecordsOldestFirst(selectedCar, false));
		this.graphView.setAverage(Double.valueOf(averageTotalExpense));
		graphView.setMonetaryUnit(monetaryUnit);
		graphView.setGraphType(GraphType.GRAPH_TOTAL_EXPENSE);
		averageText.setTextColor(ContextCompat.getColor(this, R.color.yellow));		
		lastText.setTextColor(ContextCompat.getColor(this, R.color.yellow));		
		averageTitleText.setText("Total");
		averageText.setText(monetaryUnit + " " + AppUtils.formatNumber(AppUtils.formatAmount(selectedCar, Double.valueOf(averageTotalExpense))));
		lastTitleText.setText(getString(R.string.selected_total));
	}



/**
 * The extra tells EditActivity which screen opened it.
 */
public void onClickHeader (View view) {
	Intent intent;
	switch (view.getId()) {
	case R.id.add_btn:
		intent = new Intent(getApplicationContext(), EditActivity.class);
		intent.putExtra("EXTRA_ACT","GraphActivity");
		startActivity(intent);	
		break;
	}
	
}
	
	
	/**
	 * The migration check runs before setContentView. When the migration is still pending,
	 * SplashActivity_key is left set, and runStartupChecks is reached through the handler instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crashlytics -----------------------------
		final Fabric.Builder crashConf = new Fabric.Builder(this);
		crashConf.kits(new Crashlytics());
		crashConf.debuggable(true);
		Fabric.with(crashConf.build());
		
		// A separate preferences file read directly: a stored mamber_id of 0, which is also the
		// default when absent, opens snsAddRankingActivity; any other value opens
		// snsDataUploadActivity.
		SharedPreferences prefs  = getSharedPreferences("DriveMateFuelLite", MODE_PRIVATE);
		

		// SNS DBの変更を一度だけする
		if (!PrefsStore.getPrefBoolean(getApplicationContext(), "KEY_SNS_DB_EXISTS", false) ) {
			startDataLoading();
		} else {
			// SplashActivity から起動された場合だけ起動時の処理を行う
			if (PrefsStore.getPrefBoolean(getApplicationContext(), "SplashActivity_key", false)) {
				// The key is cleared before the checks run, so a later recreation of this activity
				// does not repeat them.
				PrefsStore.putPrefBoolean(getApplicationContext(), "SplashActivity_key", false);
				runStartupChecks();
			}
		}
		
		
		
		
		setContentView(R.layout.graph_activity);
		// Disables this screen's own button in the shared layout.
		findViewById(R.id.graph_btn).setEnabled(false);
		findViewById(R.id.sub_menu_btn).setBackgroundResource(R.xml.selector_rankbutton);
		Button btn = (Button) findViewById(R.id.sub_menu_btn);
		
		// INVISIBLE hides the button but keeps its space in the layout when the app language is
		// not ja.
		if (!BaseActivity.appLanguage.equals(ColumnName.ja)) {
			btn.setVisibility(View.INVISIBLE);
		}

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (prefs.getInt("mamber_id",0) == 0) {
					intent = new Intent(getApplicationContext(), snsAddRankingActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), snsDataUploadActivity.class);
				}
				startActivity(intent);

			}
		});
		
		this.carRepository = UnitRepository.getInstance(getApplicationContext());
		this.databaseQuery = ManageListDao.getInstance(getApplicationContext());
		this.fuelStatistics = FuelStatistics.getInstance(getApplicationContext()); 


		carButton = (PickerButton) AppUtils.findActivityView(this, R.id.my_car_btn);

		carImageView = (ImageView) AppUtils.findActivityView(this, R.id.car_image);


		averageTitleText = (TextView) AppUtils.findActivityView(this, R.id.average_title_text);
		averageText = (TextView) AppUtils.findActivityView(this, R.id.average_text);
		lastTitleText = (TextView) AppUtils.findActivityView(this, R.id.last_title_text);
		lastText = (TextView) AppUtils.findActivityView(this, R.id.last_text);

		graphTypeButton = (PickerButton) AppUtils.findActivityView(this, R.id.graph_type_picker);
		pickerLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.picker_layout);

		// One picker instance serves both buttons; activePicker records which one opened it.
		picker = new DatePickerLayout(this);		

		picker.setOnPickerCallback(new DatePickerLayout.PickerCallback() {

			@Override
			public void onPrevClicked() {
				pickerOnOff(pickerLayout);
				if (GraphActivity.this.activePicker == GraphActivity.this.carButton) {
					onClickGraph(graphTypeButton);
				} else if (GraphActivity.this.activePicker == GraphActivity.this.graphTypeButton) {
					onClickCar(carButton);
				}
			}

			@Override
			public void onNextClicked() {
				pickerOnOff(pickerLayout);
				if (GraphActivity.this.activePicker == GraphActivity.this.carButton) {
					onClickGraph(graphTypeButton);
				} else if (GraphActivity.this.activePicker == GraphActivity.this.graphTypeButton) {
					onClickCar(carButton);
				} 
			}

			@Override
			public void onDateChanged(int year, int month, int day) {

			}

			@Override
			public void onCompleteClicked() {
				pickerOnOff(pickerLayout);
			}

			@Override
			public void onItemSelected(HashMap<Key, Object> map, Key key, int i) {
				if (!AppUtils.isEmptyValue(GraphActivity.this.activePicker)) {
					GraphActivity.this.activePicker.setText(AppUtils.getString(map, key));
					activePicker.setTag(i);

					if (GraphActivity.this.activePicker == GraphActivity.this.graphTypeButton) {
						PrefsStore.putPrefInt(getApplicationContext(), "SELECT_GRAPH", i);
						String graphTypeString = AppUtils.getString(map, GraphType.GRAPH_TYPE);
						if (!AppUtils.isBlank(graphTypeString)) {
							graphView.clearChart();
							if (graphTypeString.equals(graphTypeTitle(GraphType.GRAPH_FUEL_DISTANCE))) {
								showFuelDistance();
							} else
								if (graphTypeString.equals(graphTypeTitle(GraphType.GRAPH_FUEL_PERIOD))) {
									showFuelPeriod();
								} else
									if (graphTypeString.equals(graphTypeTitle(GraphType.GRAPH_UNITPRICE_PERIOD))) {
										showUnitPrice();
									} else
										if (graphTypeString.equals(graphTypeTitle(GraphType.GRAPH_FUEL_EXPENSE))) {
											showFuelExpense();
										} else 
											if (graphTypeString.equals(graphTypeTitle(GraphType.GRAPH_TOTAL_EXPENSE))) 	{
												showTotalExpense();
											}
						}
					}

					if (GraphActivity.this.activePicker == GraphActivity.this.carButton) {
						// Update our selected...     
						selectedCar = map;
						// Save our selected...... 
						i = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
						PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", i);	

						PrefsStore.putPrefInt(getApplicationContext(), "SELECT_GRAPH", 0);
						graphView.clearChart();
						loadCarStats();
						refreshCarView();
					}
				}
			}

			@Override
			public void onDigitsChanged(String digits) {

			}
		});

		pickerLayout.addView(picker);
		linearLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.linear_layout);

		// The graph view is created at the end of onCreate, before onResume runs. refreshCarView
		// and the picker callbacks both depend on it being non-null.
		graphView = new GraphView2(this);

		linearLayout.addView(graphView);
	}
}
