/*
 * Adds or edits one reminder for a chosen item, with a target date a period after a base date and
 * a target distance beyond a base odometer reading. onCreate loads the item, time-unit and
 * distance-scale lists and picks the first entry of each. initViews then either fills the form
 * from the record passed under the EXTRA_ITEM extra or sets defaults. Picker callbacks write each
 * choice back into the selected* fields and buttons, and refreshNextValues recomputes the next
 * date and distance labels. For an existing record, the stored remind and base values are turned
 * back into a three-digit number plus a unit, which getKm and getRefuelingNum apply forward again.
 * saveRecord turns the form into a row, decides the reminder state, and inserts or updates it in
 * one transaction before closing the screen.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.csv.ItemRepository;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.database.FuelDatabase;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import jp.co.galrotra.DriveMateFuelLite.view.RemindStateLayout;

/**
 * Form views, the picker, the list and selection fields and focusedView are inherited from the
 * base class; the methods here only fill and read them.
 */
public class RemindEditActivity extends BaseRemindEditActivity {

	/**
	 * Converts distances for the selected car: calls pass false when turning stored values into
	 * displayed ones, and true when turning displayed text into values to save.
	 */
	private RecordManager	recordManager = null;

	/**
	 * Supplies the item, time-unit and distance-scale lists, item names by number, and the latest
	 * odometer reading used when deciding the reminder state.
	 */
	private ItemRepository itemRepository = null;

	/**
	 * Used only to look up the distance unit symbol of the selected car.
	 */
	private ManageListDao manageListDao = null;

	/**
	 * Reminder on/off state to save. It is seeded from the edited record, with negative values
	 * clamped to 0, and replaced whenever the state switch reports a change.
	 */
	private int pendingRemindState;

	/**
	 * 経過期間からリマインド期日を設定
	 */
	private String getRefuelingNum(Long setNum){

		// Adds the picked count in the picked unit to the base millis; a unit label matching none
		// of the four strings adds nothing, and a count of 000 leaves the date unchanged. Example:
		// unit month with 003 moves the base three months ahead before formatting as yyyy/MM/dd.
		String date = refuelingDateUnitBtn.getText();
		Integer addNum = Integer.valueOf(refuelingDateNumberBtn.getText());

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(setNum);

		if(date.equals(getString(R.string.year))){
			cal.add(Calendar.YEAR,addNum);
		}else if(date.equals(getString(R.string.month))){
			cal.add(Calendar.MONTH,addNum);
		}else if(date.equals(getString(R.string.day))){
			cal.add(Calendar.DATE,addNum);
		}else if(date.equals(getString(R.string.hour))){
			cal.add(Calendar.HOUR,addNum);
		}

		String newSetDate = AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "yyyy/MM/dd");

		return newSetDate;
	}

	/**
	 * 登録された距離単位からリマインド距離を設定
	 */
	private String getKm(String odo){

		// The scale's position in distanceScaleList sets the multiplier: index 0 ×1000, 1 ×100, 2
		// ×10, 3 ×1, 4 ×0.1, the inverse of getOdometerUnitLabel. Example: base 12000.0, number
		// 025, scale index 2 gives 12000 + 250. A label matching no entry adds the number
		// unscaled.
		String ratio = odometerDistanceUnitBtn.getText();
		Double reference = Double.valueOf(odo);
		Double rem = Double.valueOf(odometerDistanceNumberBtn.getText());
		if(ratio.equals(AppUtils.getString(distanceScaleList.get(0), ColumnName.Item_Name))){
			rem = rem * 1000;
		}else if(ratio.equals(AppUtils.getString(distanceScaleList.get(1), ColumnName.Item_Name))){
			rem = rem * 100;
		}else if(ratio.equals(AppUtils.getString(distanceScaleList.get(2), ColumnName.Item_Name))){
			rem = rem * 10;
		}else if(ratio.equals(AppUtils.getString(distanceScaleList.get(3), ColumnName.Item_Name))){
			rem = rem * 1;
		}else if(ratio.equals(AppUtils.getString(distanceScaleList.get(4), ColumnName.Item_Name))){
			rem = rem * 0.1;
		}

		// Returned as Double text, so the result always carries a decimal part, such as 12250.0.
		return String.valueOf(reference + rem);

	}

	/**
	 * Works out which time unit describes the edited record's period and stores it in
	 * selectedTimeUnit, so the unit picker preselects it. It uses the same thresholds as
	 * getRefuelingNumLabel, which keeps the number and unit labels paired.
	 */
	private String getRefuelingUnitLabel(){

		if(AppUtils.isBlank(AppUtils.getString(editingRecord, ColumnName.Remind_Date))){

			selectedTimeUnit = timeUnitList.get(0);
			return AppUtils.getString(timeUnitList.get(0), ColumnName.Item_Name);

		}

		Long remindLong = AppUtils.getLong(editingRecord, ColumnName.Remind_Date);
		Long setLong = AppUtils.getLong(editingRecord, ColumnName.Set_Date);

		// Whole hours between the base and remind times; integer division drops any partial hour.
		long hourBefore = (remindLong - setLong)/3600000L;

		// The 1000 limits keep the count within the three digits the number button holds. Under
		// 1000 hours stays in hours (index 3), under 1000 days uses days (index 2), otherwise
		// months (index 1), and from 1000 months index 0. Example: 60 days is 1440 hours, so it
		// shows as index 2 with 060.
		if(hourBefore == 0){
			selectedTimeUnit = timeUnitList.get(0);
			return AppUtils.getString(timeUnitList.get(0), ColumnName.Item_Name);
		}else if(hourBefore<1000){
			selectedTimeUnit = timeUnitList.get(3);
			return AppUtils.getString(timeUnitList.get(3), ColumnName.Item_Name);
		}else if(hourBefore/24<1000){
			selectedTimeUnit = timeUnitList.get(2);
			return AppUtils.getString(timeUnitList.get(2), ColumnName.Item_Name);
		}else{
			Calendar remindCal = Calendar.getInstance();
			remindCal.setTimeInMillis(remindLong);
			// Both calendars are pinned to day 1, so only the year and month difference is
			// counted.
			remindCal.set(Calendar.DATE, 1);
			Calendar setCal = Calendar.getInstance();
			setCal.setTimeInMillis(setLong);
			setCal.set(Calendar.DATE, 1);

			long month = 0;
			// A remind month before the base month is stepped forward to equality, leaving a
			// negative month count.
			if(remindCal.before(setCal)){
				while(remindCal.before(setCal)){
					remindCal.add(Calendar.MONTH, 1);
					month--;
				}
			}else{
				// Counting starts at -1 because the loop steps the remind month back until it
				// falls before the base month, one step past equality. Example: a remind date 40
				// months after the base takes 41 steps, giving -1 + 41 = 40.
				month = -1;
				while(remindCal.before(setCal) != true){
					remindCal.add(Calendar.MONTH, -1);
					month++;
				}
			}

			if(month<1000){
				selectedTimeUnit = timeUnitList.get(1);
				return AppUtils.getString(timeUnitList.get(1), ColumnName.Item_Name);
			}else{
				selectedTimeUnit = timeUnitList.get(0);
				return AppUtils.getString(timeUnitList.get(0), ColumnName.Item_Name);
			}
		}

	}

	// 日付の数字を設定
	private String getRefuelingNumLabel(){

		// Produces the three-digit count that matches getRefuelingUnitLabel's unit; a missing
		// remind date or a zero-hour gap shows 000.
		if(AppUtils.isBlank(AppUtils.getString(editingRecord, ColumnName.Remind_Date))){

			return "000";

		}

		Long remindLong = AppUtils.getLong(editingRecord, ColumnName.Remind_Date);
		Long setLong = AppUtils.getLong(editingRecord, ColumnName.Set_Date);

		long hourBefore = (remindLong - setLong)/3600000L;

		long result;

		if(hourBefore == 0){
			return "000";
		}else if(hourBefore<1000){
			// Example: a 72-hour gap gives 072, paired with unit index 3.
			return String.format("%03d", hourBefore);
		}else if(hourBefore/24<1000){
			result = hourBefore/24;
			return String.format("%03d", result);
		}else{
			Calendar remindCal = Calendar.getInstance();
			remindCal.setTimeInMillis(remindLong);
			remindCal.set(Calendar.DATE, 1);
			Calendar setCal = Calendar.getInstance();
			setCal.setTimeInMillis(setLong);
			setCal.set(Calendar.DATE, 1);

			long month = 0;
			if(remindCal.before(setCal)){
				while(remindCal.before(setCal)){
					remindCal.add(Calendar.MONTH, 1);
					month--;
				}
			}else{
				month = -1;
				while(remindCal.before(setCal) != true){
					remindCal.add(Calendar.MONTH, -1);
					month++;
				}
			}

			if(month<1000){
				result = month;
			}else{
				// From 1000 months on, the count is shown in twelve-month steps, truncated, paired
				// with unit index 0.
				result = month/12;
			}
			return String.format("%03d", result);

		}

	}

	/**
	 * Picks the coarsest scale that divides the gap between remind and base distance evenly and
	 * stores it in selectedDistanceScale. Both values are first converted to the display unit.
	 */
	private String getOdometerUnitLabel(){

		if(AppUtils.isBlank(AppUtils.getString(editingRecord, ColumnName.Remind_Distance))){

			selectedDistanceScale = distanceScaleList.get(0);
			return AppUtils.getString(distanceScaleList.get(0), ColumnName.Item_Name);
		}

		Double remindOdo = recordManager.convertDistance(selectedCar, AppUtils.getDouble(editingRecord, ColumnName.Remind_Distance), false);
		Double setOdo =  recordManager.convertDistance(selectedCar, AppUtils.getDouble(editingRecord, ColumnName.Set_Distance), false);

		Double odo = remindOdo - setOdo;

		// Checked from largest to smallest, so a gap of 5000 takes index 0, 250 takes index 2 and
		// 12.5 takes index 4; a zero gap also matches index 0.
		if(odo%1000 == 0){
			selectedDistanceScale = distanceScaleList.get(0);
		}else if(odo%100 == 0){
			selectedDistanceScale = distanceScaleList.get(1);
		}else if(odo%10 == 0){
			selectedDistanceScale = distanceScaleList.get(2);
		}else if(odo%1 == 0){
			selectedDistanceScale = distanceScaleList.get(3);
		}else if(odo%1 != 0){
			selectedDistanceScale = distanceScaleList.get(4);
		}

		return AppUtils.getString(selectedDistanceScale, ColumnName.Item_Name);

	}

	// 距離の数字を設定
	private String getOdometerUnitNumLabel(){

		// Divides the gap by the scale that getOdometerUnitLabel chooses, so getKm's multiplier
		// restores it: 5000 shows 005 and 250 shows 025.
		if(AppUtils.isBlank(AppUtils.getString(editingRecord, ColumnName.Remind_Distance))){

			return "000";
		}

		Double remindOdo = recordManager.convertDistance(selectedCar, AppUtils.getDouble(editingRecord, ColumnName.Remind_Distance), false);
		Double setOdo =  recordManager.convertDistance(selectedCar, AppUtils.getDouble(editingRecord, ColumnName.Set_Distance), false);

		Double odo = remindOdo - setOdo;

		if(odo%1000 == 0){
            return String.format("%03d", (int)(odo/1000));
		}else if(odo%100 == 0){
            return String.format("%03d", (int)(odo/100));
		}else if(odo%10 == 0){
            return String.format("%03d", (int)(odo/10));
		}else if(odo%1 == 0){
            return String.format("%03d", odo.intValue());
		}else if(odo%1 != 0){
            // A fractional gap is counted in tenths and rounded, so 12.5 shows 125, which index
            // 4's ×0.1 turns back into 12.5.
            return String.format("%03d", (int)Math.round(odo*10));
		}

		return "000";

	}

	// 基準日時に経過期間を加算
	private Long getRemindDate(Long lastRemindDate){

		// Same period arithmetic as getRefuelingNum, but it returns millis for storage instead of
		// display text; saveRecord passes the base date here.
		String date = refuelingDateUnitBtn.getText();
		Integer addNum = Integer.valueOf(refuelingDateNumberBtn.getText());

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(lastRemindDate);

		if(date.equals(getString(R.string.year))){
			cal.add(Calendar.YEAR,addNum);
		}else if(date.equals(getString(R.string.month))){
			cal.add(Calendar.MONTH,addNum);
		}else if(date.equals(getString(R.string.day))){
			cal.add(Calendar.DATE,addNum);
		}else if(date.equals(getString(R.string.hour))){
			cal.add(Calendar.HOUR,addNum);
		}

		return cal.getTimeInMillis();
	}


	private void initViews(){

		// The record to edit arrives as a map under the EXTRA_ITEM extra; with no extras or an
		// empty map, the screen runs in add mode.
		Bundle extras = this.getIntent().getExtras();
		@SuppressWarnings("unchecked")
		HashMap<Key, Object> record = AppUtils.isEmptyValue(extras)
				? null : (HashMap<Key, Object>) extras.get("EXTRA_ITEM");
    	this.editingRecord = record;

		if(AppUtils.isEmptyValue(record) == false){
		    // リマインドリスト表示からの遷移

			// リマインドリストから基準項目一覧の中から選択されたデータを取得して配列に設定
			int baseNo = AppUtils.getInt(editingRecord, ColumnName.itemNo);
			// Items whose list name is the no-item label are skipped before their number is
			// parsed; if nothing matches, selectedItem keeps the first item chosen in onCreate.
			for(HashMap<Key, Object> map : itemList){
				if(!AppUtils.getString(map, ColumnName.listName).equals(getString(R.string.no_item))) {
					if (baseNo == Integer.parseInt(AppUtils.getStringOrZero(map, ColumnName.itemNo))) {
						selectedItem = map;
						break;
					}
				}
			}
			// The list is cut down to the one matched item, so in edit mode the item picker offers
			// only that item.
			itemList.clear();
			itemList.add(selectedItem);

			TextView titleTextView = (TextView) AppUtils.findActivityView(this, R.id.title_text);
			titleTextView.setText(getString(R.string.reminder_management) + getString(R.string.edit_item));

			relatedItemBtn.setText(getLocalizedValue(selectedItem, ColumnName.Item_Name));

			// The unit getters also set selectedTimeUnit and selectedDistanceScale, which the unit
			// pickers use to preselect their entry.
			refuelingDateNumberBtn.setText(getRefuelingNumLabel());
			refuelingDateUnitBtn.setText(getRefuelingUnitLabel());

			odometerDistanceNumberBtn.setText(getOdometerUnitNumLabel());
			odometerDistanceUnitBtn.setText(getOdometerUnitLabel());

			//リマインドON/OFF
			remindStateLayout.setChecked(AppUtils.getInt(this.editingRecord, ColumnName.Remind_State));
			// A stored negative state is clamped to 0, so saving re-evaluates whether the reminder
			// is still ahead.
			pendingRemindState = Math.max(0, AppUtils.getInt(this.editingRecord, ColumnName.Remind_State));

			// Runs after the buttons are filled, because it reads their text to compute the next
			// date and distance.
			refreshNextValues();

		}else{
			// 新規追加の場合

			TextView titleTextView = (TextView) AppUtils.findActivityView(this, R.id.title_text);
			titleTextView.setText(getString(R.string.reminder_management) + getString(R.string.add_new_item));

			// 規定値の設定
			relatedItemBtn.setText(getLocalizedValue(selectedItem, ColumnName.listName));

			// Starting both counts at 000 makes the next date and distance equal the base values
			// until the user picks a period.
			refuelingDateNumberBtn.setText("000");
			odometerDistanceNumberBtn.setText("000");

			//リマインドON/OFF
			remindStateLayout.setChecked(0);

			if(!AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Set_Date))){
				refuelingDateLabelText.setText(AppUtils.formatDate(String.valueOf(AppUtils.getLong(selectedItem, ColumnName.Set_Date))));
			}else{
				refuelingDateLabelText.setText(AppUtils.formatDate(String.valueOf(System.currentTimeMillis())));
			}

			if(!AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Set_Distance))){
				odometerDistanceLabelText.setText(String.valueOf(recordManager.convertDistance(selectedCar, AppUtils.getDouble(selectedItem, ColumnName.Set_Distance), false)));
			}else{
				odometerDistanceLabelText.setText("0");
			}

			refuelingDateUnitBtn.setText(AppUtils.getString(selectedTimeUnit,ColumnName.Item_Name));
			// The next date is computed by parsing the base date text just shown back into millis.
			timeLabelText.setText(addPeriod(refuelingDateLabelText.getText().toString()));

			odometerDistanceUnitBtn.setText(AppUtils.getString(selectedDistanceScale, ColumnName.Item_Name));
			remindDistance.setText(getKm(odometerDistanceLabelText.getText().toString()));

		}

	}

	private void saveRecord(){

		// ----------------------------------------------------------------------
		// 登録・更新データの作成

		HashMap<Key,Object> saveSet = new HashMap<Key, Object> ();

		// ----------------------------------
		// 更新の場合にはidの設定

		if(AppUtils.isEmptyValue(editingRecord) == false){
            // Only an update carries the primary key. The same key in editingRecord later decides
            // between update and insert.
            saveSet.put(ColumnName.primaryKey, AppUtils.getInt(editingRecord, ColumnName.primaryKey));
		}

		// ----------------------------------

		if(AppUtils.getString(selectedItem, ColumnName.listName).equals(getString(R.string.no_item))) {
			// For the no-item entry, the name is looked up from the repository by item number
			// instead of being taken from the entry.
			saveSet.put(ColumnName.Remind_Name, itemRepository.getItemName(AppUtils.getString(selectedItem, ColumnName.itemNo)));
		}else{
			saveSet.put(ColumnName.Remind_Name, AppUtils.getString(selectedItem, ColumnName.Item_Name));
		}

		saveSet.put(ColumnName.carNo, AppUtils.getString(selectedCar, ColumnName.primaryKey));
		saveSet.put(ColumnName.itemNo, AppUtils.getString(selectedItem, ColumnName.itemNo));

		// 基準日付
		Long setLong;
		// A new record uses the item's base date, or now when the item has none; an edited record
		// keeps its stored base date, so editing never moves the base date.
		if(AppUtils.isEmptyValue(editingRecord)){
			if(AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Set_Date))){
				setLong = System.currentTimeMillis();
			}else {
				setLong = AppUtils.getLong(selectedItem, ColumnName.Set_Date);
			}
		}else {
			setLong = AppUtils.getLong(editingRecord, ColumnName.Set_Date);
		}
		saveSet.put(ColumnName.Set_Date, setLong);

		// 基準距離
		saveSet.put(ColumnName.Set_Distance, recordManager.convertDistance(selectedCar, Double.valueOf(odometerDistanceLabelText.getText().toString()), true));

		// リマインド日付
		Long remindLong = getRemindDate(setLong);
		saveSet.put(ColumnName.Remind_Date, remindLong);

		// リマインド距離
		saveSet.put(ColumnName.Remind_Distance, recordManager.convertDistance(selectedCar, Double.valueOf(remindDistance.getText().toString()), true));
		// リマインドON/OFF

		if(pendingRemindState == 0) {
			// With the switch at 0, state 0 is kept only while both targets lie ahead: the remind
			// time after now, and the target distance (converted for display) above the car's
			// latest odometer reading. Otherwise -1 is stored. Any other switch state is stored as
			// it is.
			Double targetKm = recordManager.convertDistance(getSelectedCar(), AppUtils.getDouble(saveSet, ColumnName.Remind_Distance), false);
			Double usedKm = itemRepository.getLatestOdometer(getSelectedCar(), saveSet);
			if(remindLong - System.currentTimeMillis() > 0
					&& targetKm - usedKm > 0) {
				//現在時刻より目標時刻が未来
				saveSet.put(ColumnName.Remind_State, 0);
			}else {
				saveSet.put(ColumnName.Remind_State, -1);
			}
		}else{
			saveSet.put(ColumnName.Remind_State, pendingRemindState);
		}

		//クエリを発行
		TableDao remindListQuery = RemindListQuery.getInstance(getApplicationContext());
		FuelDatabase fuelDatabase = FuelDatabase.getInstance(getApplicationContext());
		fuelDatabase.open();
		boolean isTransactionSuccessful = false;
		fuelDatabase.beginTransaction();
		// The choice between insert and update follows the edited record's primary key, not
		// saveSet.
		if(AppUtils.isBlank(AppUtils.getString(editingRecord,ColumnName.primaryKey))){
			if(remindListQuery.insertWithoutTransaction(saveSet)){
				isTransactionSuccessful = true;
			}
		}else {
			if(remindListQuery.updateWithoutTransaction(saveSet)){
				isTransactionSuccessful = true;
			}
		}
		if(isTransactionSuccessful){
			fuelDatabase.setTransactionSuccessful();
		}
		fuelDatabase.endTransaction();

		// The screen closes whether or not the write succeeded.
		finish();
	}

	private void refreshNextValues(){

		// Recomputes the base and next labels from the current buttons. Add mode takes the base
		// from selectedItem, or now when it has no base date; edit mode takes it from
		// editingRecord, so picking another item moves the base only when adding.
		if(AppUtils.isEmptyValue(editingRecord) == true){
			if(AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Set_Date))){
				refuelingDateLabelText.setText(AppUtils.formatDate(String.valueOf(System.currentTimeMillis())));
				timeLabelText.setText(getRefuelingNum(System.currentTimeMillis()));
			}else{
				refuelingDateLabelText.setText(AppUtils.formatDate(String.valueOf(AppUtils.getLong(selectedItem, ColumnName.Set_Date))));
				timeLabelText.setText(getRefuelingNum(AppUtils.getLong(selectedItem, ColumnName.Set_Date)));
			}

            odometerDistanceLabelText.setText(String.valueOf(recordManager.convertDistance(selectedCar, AppUtils.getDouble(selectedItem, ColumnName.Set_Distance), false)));
            // The next distance is derived from the label text just set, so the base label must be
            // written first.
            remindDistance.setText(getKm(odometerDistanceLabelText.getText().toString()));

		}else{

			refuelingDateLabelText.setText(AppUtils.formatDate(String.valueOf(AppUtils.getLong(editingRecord, ColumnName.Set_Date))));
            timeLabelText.setText(getRefuelingNum(AppUtils.getLong(editingRecord, ColumnName.Set_Date)));

            odometerDistanceLabelText.setText(String.valueOf(recordManager.convertDistance(selectedCar, AppUtils.getDouble(editingRecord, ColumnName.Set_Distance), false)));
            remindDistance.setText(getKm(odometerDistanceLabelText.getText().toString()));
		}

	}

	private void updateDistanceUnitLabels(){
		try {
			// Shows the car's distance unit symbol beside both distance values; a DataException
			// from the lookup leaves the labels as they were.
			String unitDistanceSymbol = AppUtils.getString(manageListDao.getUnit(AppUtils.getString(selectedCar, ColumnName.Distance_Unit_No)), ColumnName.symbol);
			remindDistanceUnit.setText(unitDistanceSymbol);
			odometerDistanceLabelUnit.setText(unitDistanceSymbol);
		}catch(DataException e){
			//do nothing
		}
	}

	private void dispatchClick(View next) {
		// Routes a view to the handler that opens its picker; null or any other view does nothing,
		// and focusNext and focusPrevious cover that case by wrapping.
		if(next == relatedItemBtn) {
			onClickItem(relatedItemBtn);
		}else if(next == refuelingDateNumberBtn) {
			onClickRefuelingNum(refuelingDateNumberBtn);
		}else if(next == refuelingDateUnitBtn) {
			onClickRefuelingUnit(refuelingDateUnitBtn);
		}else if(next == odometerDistanceNumberBtn) {
			onClickOdoNum(odometerDistanceNumberBtn);
		}else if(next == odometerDistanceUnitBtn) {
			onClickOdoUnit(odometerDistanceUnitBtn);
		}
	}

	private void updateVisibility(){
		// Item flags -1, 0, 1, 2, 4, 5, 6, 8 and 9 show the distance inputs; any other flag hides
		// them.
		int flag = AppUtils.getInt(selectedItem, ColumnName.flag);
		// 距離欄を表示する項目フラグ
		if (flag == -1 || flag == 0 || flag == 1 || flag == 2
				|| flag == 4 || flag == 5 || flag == 6 || flag == 8 || flag == 9) {
			baseOdometerDistanceText.setVisibility(View.VISIBLE);
			setDistanceLabelLayout.setVisibility(View.VISIBLE);
			nextOdometerDistancePeriodText.setVisibility(View.VISIBLE);
			odometerLayout.setVisibility(View.VISIBLE);
			odometerDistanceNumberBtn.setVisibility(View.VISIBLE);
			odometerDistanceUnitBtn.setVisibility(View.VISIBLE);
			remindDistanceLayout.setVisibility(View.VISIBLE);
		}else {
			baseOdometerDistanceText.setVisibility(View.GONE);
			setDistanceLabelLayout.setVisibility(View.GONE);
			nextOdometerDistancePeriodText.setVisibility(View.GONE);
			odometerLayout.setVisibility(View.GONE);
			odometerDistanceNumberBtn.setVisibility(View.GONE);
			odometerDistanceUnitBtn.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the space of the next-distance row.
			remindDistanceLayout.setVisibility(View.INVISIBLE);
		}

		// Headings are rebuilt from the item's localized name on every call, so they follow the
		// item picker.
		String name = getLocalizedValue(selectedItem, ColumnName.Item_Name);
		baseRefuelingDateText.setText(getString(R.string.base) + name + getString(R.string.day));
		baseOdometerDistanceText.setText(getString(R.string.base) + getString(R.string.odometer_distance));
		nextRefuelingDatePeriodText.setText(getString(R.string.next_reminder) + name + getString(R.string.day) + getString(R.string.next_period));
		nextOdometerDistancePeriodText.setText(getString(R.string.next_reminder) + getString(R.string.odometer_distance) + getString(R.string.next_length));
	}

	private void focusNext() {
		View next = null;
		int index = 0;
		// Moves to the first visible input after the focused one in inputViews; a focused view
		// that is not in the list gives -1, so the first visible input is chosen.
		int selected = inputViews.indexOf(focusedView);
		Iterator<View> i = inputViews.iterator();
		while(i.hasNext()) {
			View v = i.next();
			if(selected < index && v.getVisibility() == View.VISIBLE) {
				next = v;
				break;
			}
			index++;
		}
		dispatchClick(next);
		// Past the last visible input, focus wraps around to the item button.
		if(next == null) {
			onClickItem(relatedItemBtn);
		}
	}

	private void focusPrevious() {
		View prev = null;
		// Searches backwards for the nearest visible input before the focused one, skipping hidden
		// distance inputs.
		int selected = inputViews.indexOf(focusedView);
		for(int index=inputViews.size()-1;index>=0;index--) {
			View v = inputViews.get(index);
			if(selected > index && v.getVisibility() == View.VISIBLE) {
				prev = v;
				break;
			}
		}
		dispatchClick(prev);
		// Before the first input, focus wraps around to the distance unit button.
		if(prev == null) {
			onClickOdoUnit(odometerDistanceUnitBtn);
		}
	}

	// 3桁の数字を1桁ずつピッカー用の配列に分ける
	private int[] splitDigits(String string) {
		// Fills a six-slot array for the picker from the characters of the three-digit label.
		char[] chars = string.toCharArray();
		int[] nums = new int[]{0, 0, 0, 0, 0, 0};
		for(int i=0;i<chars.length;i++){
			DebugLog.logWithTag("RemindEditActivity", "onClickOdometer:" + chars[i]);

			try {
				nums[i] = Integer.valueOf(String.valueOf(chars[i]));
			}catch (Exception e){
				// A non-digit character becomes -1 in its slot.
				nums[i] = -1;
			}
		}

		// 先頭3桁を下位3桁へ移動
		nums[3] = nums[0];
		nums[4] = nums[1];
		nums[5] = nums[2];

		// 上位3桁は0
		nums[0] = 0;
		nums[1] = 0;
		nums[2] = 0;
		// Example: 025 becomes {0,0,0,0,2,5}, so the value sits in the lowest three slots.
		return nums;
	}

	// 表示中の日付に経過期間を加算
	private String addPeriod(String dateText){

		// Same period arithmetic as getRefuelingNum, but it starts from a displayed date string
		// parsed back to millis.
		String date = refuelingDateUnitBtn.getText();
		Long setNum = Long.valueOf(AppUtils.parseDateToMillis(dateText));
		Integer addNum = Integer.valueOf(refuelingDateNumberBtn.getText());

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(setNum);

		if(date.equals(getString(R.string.year))){
			cal.add(Calendar.YEAR,addNum);
		}else if(date.equals(getString(R.string.month))){
			cal.add(Calendar.MONTH,addNum);
		}else if(date.equals(getString(R.string.day))){
			cal.add(Calendar.DATE,addNum);
		}else if(date.equals(getString(R.string.hour))){
			cal.add(Calendar.HOUR,addNum);
		}

		return AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "yyyy/MM/dd");
	}

	@Override
	protected void pickerOnOff(View view) {
		// Sets the given layout visible, resets the picker state, then marks the focused button
		// active; closing is left to the caller, as onCompleteClicked does.
		keyHide(view);
		view.setVisibility(View.VISIBLE);
		resetPickerState();
		if (!AppUtils.isEmptyValue(focusedView) && view.getVisibility()==View.VISIBLE) {
			((PickerButton) focusedView).setActive(true);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		recordManager = RecordManager.getInstance(getApplicationContext());
		itemRepository = ItemRepository.getInstance(getApplicationContext());
		manageListDao = ManageListDao.getInstance(getApplicationContext());

		// The car must be known before the item and distance-scale lists are loaded, since both
		// lookups take it.
		selectedCar = getSelectedCar();

		// リマインド基準項目の一覧を取得
        itemList = itemRepository.getItemList(selectedCar, false);
        // Defaults are the first entry of each list; initViews may replace them, so it must run
        // after these assignments.
        selectedItem = itemList.get(0);

		// リマインド対象日付の単位の一覧を取得
        timeUnitList = itemRepository.getTimeUnitLabels();
        selectedTimeUnit = timeUnitList.get(0);

		// リマインド対象距離の単位の一覧を取得
        distanceScaleList = itemRepository.getUnitScaleLabels(selectedCar);
        selectedDistanceScale = distanceScaleList.get(0);

		initViews();
		// リマインド対象外項目を非表示
		updateVisibility();

		// The picker is built only after initViews and updateVisibility, so neither may use
		// pickerView.
		pickerView = new DatePickerLayout(this);
		pickerView.hideDigitPickers();
		pickerLayout.addView(pickerView);
		pickerView.setOnPickerCallback(new DatePickerLayout.PickerCallback() {

			@Override
			public void onDateChanged(int year, int month, int day){
			}

			@Override
			public void onCompleteClicked() {
				if (!AppUtils.isEmptyValue(focusedView)) {
					((PickerButton) focusedView).setActive(false);
				}
				pickerOnOff(pickerLayout);
				pickerLayout.setVisibility(View.GONE);
				resetPickerState();
			}

			@Override
			public void onNextClicked() {
				focusNext();
			}

			@Override
			public void onPrevClicked() {
				focusPrevious();
			}

			@Override
			public void onDigitsChanged(String numbers) {
				DebugLog.logWithTag("RemindEditActivity", "onNumberChanged:" + numbers);
				if (!AppUtils.isEmptyValue(focusedView)) {
					if (focusedView == refuelingDateNumberBtn) {
						// Only the last three digits are kept, matching the three-digit labels the
						// other methods parse; the next values are recomputed at once.
						refuelingDateNumberBtn.setText(numbers.substring(numbers.length() - 3, numbers.length()));
						refreshNextValues();
					} else if (focusedView == odometerDistanceNumberBtn) {
						odometerDistanceNumberBtn.setText(numbers.substring(numbers.length() - 3, numbers.length()));
						refreshNextValues();
					}

				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onItemSelected(HashMap<Key, Object> selected, Key key,
					int position) {
				// The picked map replaces the selection that matches the focused button, and its
				// position is stored as the tag. Changing the item can show or hide distance
				// inputs, so visibility is updated before the next values are recomputed.
				if (!AppUtils.isEmptyValue(focusedView)) {
					if (focusedView == relatedItemBtn) {
						relatedItemBtn.setText(getLocalizedValue(selected, key));
						focusedView.setTag(Integer.valueOf(position));
						selectedItem = selected;
					} else if (focusedView == refuelingDateUnitBtn) {
						refuelingDateUnitBtn.setText(getLocalizedValue(selected, key));
						focusedView.setTag(Integer.valueOf(position));
						selectedTimeUnit = selected;
					} else if (focusedView == odometerDistanceUnitBtn) {
						odometerDistanceUnitBtn.setText(getLocalizedValue(selected, key));
						focusedView.setTag(Integer.valueOf(position));
						selectedDistanceScale = selected;
					} else {
						// Number buttons are handled by onDigitsChanged, so a list pick while one
						// of them is focused changes nothing.
						return;
					}

					updateVisibility();

					refreshNextValues();
				}
			}

		});
		remindStateLayout.setOnClickListener(new RemindStateLayout.StateChangeListener() {

			@Override
			public void onStateChanged(int state) {
				// Only recorded here; saveRecord reads it when building the row.
				pendingRemindState = state;
			}
		});

		// 距離単位記号の設定
		updateDistanceUnitLabels();
	}

	// *** クリックイベント ***

	// リマインド基準項目クリックイベント
	// リマインド基準項目のリストを表示
	public void onClickItem(View btn){
		// Preselects the current item in the picker; in edit mode the list holds just that item.
		int selected = itemList.indexOf(selectedItem);
		pickerView.setTextItems(itemList, ColumnName.listName, selected);
		// focusedView is assigned inside the call, so the picker callbacks see the item button as
		// focused.
		scrollToView(focusedView = relatedItemBtn);
		pickerOnOff(pickerLayout);
	}

	// 距離の数字クリックイベント
	public void onClickOdoNum(View btn){
		// Loads the current three digits into the picker's lowest slots before it opens.
		int[] nums = splitDigits(odometerDistanceNumberBtn.getText().toString());
		pickerView.setNumber(nums[0], nums[1], nums[2], nums[3], nums[4], nums[5]);
		focusedView = odometerDistanceNumberBtn;
		scrollToView(odometerLayout);
		pickerOnOff(pickerLayout);
	}

	// 距離の単位クリックイベント
	public void onClickOdoUnit(View btn){
		// Preselects the scale that getOdometerUnitLabel or the last pick stored.
		int selected = distanceScaleList.indexOf(selectedDistanceScale);
		pickerView.setTextItems(distanceScaleList, ColumnName.Item_Name, selected);
		focusedView = odometerDistanceUnitBtn;
		scrollToView(odometerLayout);
		pickerOnOff(pickerLayout);
	}

	// リマインド対象日付の数字クリックイベント
	public void onClickRefuelingNum(View btn){
		int[] nums = splitDigits(refuelingDateNumberBtn.getText().toString());
		pickerView.setNumber(nums[0], nums[1], nums[2], nums[3], nums[4], nums[5]);
		focusedView = refuelingDateNumberBtn;
		scrollToView(refuelingLayout);
		pickerOnOff(pickerLayout);
	}

	// リマインド対象日付の単位クリックイベント
	// リマインド対象日付の単位一覧を表示
	public void onClickRefuelingUnit(View btn){
		// Preselects the unit that getRefuelingUnitLabel or the last pick stored.
		int selected = timeUnitList.indexOf(selectedTimeUnit);
		pickerView.setTextItems(timeUnitList, ColumnName.Item_Name, selected);
		focusedView = refuelingDateUnitBtn;
		scrollToView(refuelingLayout);
		pickerOnOff(pickerLayout);
	}

	// ヘッダーのクリックイベント
	public void onClickHeader(View view) {

		// Back closes the screen without saving; save writes the record, and saveRecord closes the
		// screen itself.
		switch(view.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.save_btn:
			saveRecord();
			break;
		}
	}

}
