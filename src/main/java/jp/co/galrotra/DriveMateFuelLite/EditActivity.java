/*
 * Runs the add or edit screen for one record of the selected car. onCreate loads the car's items,
 * picks the record's item or the refuelling one, and fills the fields from EXTRA_ITEM. applyItem
 * then relabels the screen and shows or hides rows for the selected item. Inputs are either picker
 * buttons driven by one shared DatePickerLayout, whose callback writes only into focusedView, or
 * text fields with the soft keyboard; moveFocus walks inputViews across both kinds. save converts
 * the values back, derives the trip or the odometer from the previous record, and hands the map to
 * RecordManager.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.exception.PositionException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

/**
 * Adds a record (no extra) or edits the record given as EXTRA_ITEM: values are shown in the car's units
 * and stored in metres and litres.
 */
public class EditActivity extends BaseEditActivity
{
	/** ItemInformationActivity (RESULT_OK) and EditSettingActivity (result 10) */
	private static final int REQUEST_ITEM = 1;

	private RecordManager recordManager;

	/**
	 * Shared by every picker; each handler acts only when focusedView is the input it concerns, so
	 * an event is dropped while focus is elsewhere.
	 */
	private DatePickerLayout.PickerCallback pickerCallback = new DatePickerLayout.PickerCallback()
	{
		@Override
		public void onItemSelected(HashMap<Key, Object> item, Key key, int index)
		{
			if ( focusedView == itemPicker ){
				selectedItem = item;
				applyItem();
			}
		}

		@Override
		public void onDateChanged(int year, int month, int day)
		{
			if ( focusedView == datePicker ){
				// Zero-padded yyyy/MM/dd is the form onClickDate splits on '/'.
				datePicker.setText(String.format("%04d/%02d/%02d", year, month, day));
			}
		}

		@Override
		public void onDigitsChanged(String digits)
		{
			// Both number pickers share this callback, and the digits are reformatted with the
			// same pattern setInput uses.
			if ( focusedView == odometerPicker || focusedView == quantityPicker ){
				((PickerButton)focusedView).setText(AppUtils.formatWithPattern(digits, "0.##"));
			}
		}

		@Override
		public void onCompleteClicked()
		{
			resetPickerState();
			pickerLayout.setVisibility(View.GONE);
		}

		@Override
		public void onNextClicked()
		{
			moveFocus(1);
		}

		@Override
		public void onPrevClicked()
		{
			moveFocus(-1);
		}
	};

	private View.OnFocusChangeListener inputFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{
			// A plain text input took focus, so the picker closes, the picker state resets and
			// this view is highlighted; losing focus does nothing here.
			if ( hasFocus ){
				pickerLayout.setVisibility(View.GONE);
				resetPickerState();
				findViewById(R.id.sub_layout).setVisibility(View.VISIBLE);
				view.setBackgroundResource(R.xml.column_btn_on);
				focusedView = view;
			}
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		recordManager = RecordManager.getInstance(getApplicationContext());

		// Null when adding a record; much of the code below branches on this.
		originalRecord = (HashMap<Key, Object>)getIntent().getSerializableExtra("EXTRA_ITEM");
		selectedCar = getSelectedCar();
		// selectedItem must be set here, because isTripMode and isFuelQuantity read it further
		// down.
		loadItems(originalRecord == null ? null : AppUtils.getString(originalRecord, ColumnName.itemNo));

		pickerView = new DatePickerLayout(this);
		pickerView.setOnPickerCallback(pickerCallback);
		pickerLayout.addView(pickerView);

		// PickerButtons are left out, since they open pickers on click while the other inputs get
		// the keyboard through focus.
		for ( View view : inputViews ){
			if ( !(view instanceof PickerButton) ){
				view.setOnFocusChangeListener(inputFocusListener);
			}
		}

		String distanceUnit = AppUtils.getString(manageListDao.getUnitSymbol(selectedCar, ColumnName.Distance_Unit_No), ColumnName.symbol);
		String monetaryUnit = AppUtils.getString(manageListDao.getUnitSymbol(selectedCar, ColumnName.Monetary_Unit_No), ColumnName.symbol);
		odometerUnitText.setText(distanceUnit);
		tripUnitText.setText(distanceUnit);
		priceCurrencyUnitText.setText(monetaryUnit);
		taxCurrencyUnitText.setText(monetaryUnit);
		sumCurrencyUnitText.setText(monetaryUnit);
		fuelConsumptionUnitText.setText(AppUtils.getString(selectedCar, ColumnName.Fuel_Efficiency_Unit));

		if ( originalRecord == null ){
			datePicker.setText(formatDateDaysAgo(0));
		} else {
			datePicker.setText(AppUtils.formatDate(AppUtils.getString(originalRecord, ColumnName.Action_Date)));
			// In trip mode the distance input shows the stored tripmeter, otherwise the odometer;
			// false converts stored values for display, and save uses true for the reverse.
			double distance = AppUtils.getDouble(originalRecord, isTripMode() ? ColumnName.Tripmeter_Value : ColumnName.Odometer_Value);
			setInput(odometerPicker, odometerText, recordManager.convertDistance(selectedCar, distance, false));
			double quantity = AppUtils.getDouble(originalRecord, ColumnName.Quantity);
			// Only refuelling and oil quantities (flag 0 or 1) are converted; other items show the
			// raw number.
			setInput(quantityPicker, quantityText, isFuelQuantity() ? recordManager.convertCapacity(selectedCar, quantity, false) : quantity);
			priceUnitText.setText(AppUtils.getString(originalRecord, ColumnName.Conversion_Factor));
			taxUnitText.setText(AppUtils.getString(originalRecord, ColumnName.Quantity2));
			sumUnitText.setText(AppUtils.getString(originalRecord, ColumnName.Total_Price));
			memoEdit.setText(AppUtils.getString(originalRecord, ColumnName.Text_Memo));

			double trip = recordManager.convertDistance(selectedCar, AppUtils.getDouble(originalRecord, ColumnName.Tripmeter_Value), false);
			tripmeterText.setText(AppUtils.formatWithPattern(String.valueOf(trip), "0.0"));
			// Efficiency is shown only when positive, and a DataException from the conversion
			// leaves the field unchanged.
			if ( AppUtils.getDouble(originalRecord, ColumnName.Fuel_Efficiency) > 0 ){
				try {
					Double efficiency = recordManager.convertFuelEfficiency(selectedCar, AppUtils.getString(originalRecord, ColumnName.Fuel_Efficiency));
					fuelConsumptionNumText.setText(AppUtils.formatWithPattern(efficiency.toString(), "0.00"));
				} catch (DataException e) {
				}
			}
		}
		// A stored 0 means checked, which matches what save writes.
		fullTankCheck.setChecked("0".equals(AppUtils.getString(originalRecord, ColumnName.Tank_Full)));
		noMarkCheck.setChecked("0".equals(AppUtils.getString(originalRecord, ColumnName.Reset_Flag)));
		eventCheck.setChecked("0".equals(AppUtils.getString(originalRecord, ColumnName.Event_Check)));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Result 10 from EditSettingActivity carries an edited item, which is saved first; both
		// results then reload the list, so selectedItem becomes a fresh map with the same key.
		if ( resultCode == 10 ){
			itemInformationSql.update((HashMap<Key, Object>)data.getSerializableExtra("EXTRA_ITEM"));
		}
		if ( resultCode == 10 || resultCode == RESULT_OK ){
			loadItems(AppUtils.getString(selectedItem, ColumnName.primaryKey));
		}
	}

	/** The car's items; selects the one of itemNo, or Refueling (flag 0) when null. */
	private void loadItems(String itemNo)
	{
		// If no item matches, selectedItem keeps its previous value; with several matches the last
		// one wins.
		itemList = carRepository.loadCarItems(selectedCar);
		for ( HashMap<Key, Object> item : itemList ){
			if ( itemNo == null ? AppUtils.getInt(item, ColumnName.flag) == 0 : itemNo.equals(AppUtils.getString(item, ColumnName.primaryKey)) ){
				selectedItem = item;
			}
		}
		applyItem();
	}

	/** Labels, units and the rows the selected item uses. */
	private void applyItem()
	{
		boolean fuel = AppUtils.getInt(selectedItem, ColumnName.flag) == 0;
		boolean existing = originalRecord != null;

		itemPicker.setText(getLocalizedValue(selectedItem, ColumnName.Item_Name));
		dateTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Date_Memo_Title));
		odometerTitleText.setText(isTripMode() ? getString(R.string.records_tripmeter) : getLocalizedValue(selectedItem, ColumnName.Value_Memo_Title));
		quantityTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Quantity_Name));
		priceTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Conversion_Name));
		taxTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Quantity2_Name));
		sumTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Total_Name));
		memoTitleText.setText(getLocalizedValue(selectedItem, ColumnName.Text_Memo_Title));
		quantityUnitText.setText(isFuelQuantity()
				? AppUtils.getString(manageListDao.getUnitSymbol(selectedCar, ColumnName.Capacity_Unit_No), ColumnName.symbol)
				: AppUtils.getString(selectedItem, ColumnName.Quantity_Unit));

		// A row is hidden when its title column is blank.
		show((View)odometerTitleText.getParent(), !AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Value_Memo_Title)));
		show((View)quantityTitleText.getParent(), !AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Quantity_Name)));
		// For refuelling, the price row also needs Quantity2_Unit_No to be 0 and the tax row needs
		// Adjust_Factor to be 0; other items need only a title.
		show(priceLayout, !AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Conversion_Name))
				&& (!fuel || AppUtils.getInt(selectedItem, ColumnName.Quantity2_Unit_No) == 0));
		show(taxLayout, !AppUtils.isBlank(AppUtils.getString(selectedItem, ColumnName.Quantity2_Name))
				&& (!fuel || AppUtils.getInt(selectedItem, ColumnName.Adjust_Factor) == 0));

		// Input type 0 means picker and anything else means text field; only one of each pair is
		// visible, and inputValue relies on that to choose where to read.
		boolean odometerByPicker = AppUtils.getInt(selectedItem, ColumnName.Odometer_Input_Type) == 0;
		boolean quantityByPicker = AppUtils.getInt(selectedItem, ColumnName.Conversion_Input_Type) == 0;
		show(odometerPicker, odometerByPicker);
		show(odometerText, !odometerByPicker);
		show(quantityPicker, quantityByPicker);
		show(quantityText, !quantityByPicker);

		// Full-tank and no-mark apply only to refuelling; the result and share controls need a
		// saved refuelling record, and delete needs any saved record.
		show(fullTankCheck, fuel);
		show(noMarkCheck, fuel);
		show(findViewById(R.id.result_layout), fuel && existing);
		show(tweetBtn, fuel && existing);
		show(findViewById(R.id.delete_btn), existing);
	}

	private void save()
	{
		// When editing, the copy keeps the columns not set below, and the original map itself is
		// not changed.
		HashMap<Key, Object> record = originalRecord == null ? new HashMap<Key, Object>() : new HashMap<Key, Object>(originalRecord);
		boolean trip = isTripMode();
		// Distance is converted to storage units now; quantity waits, because only fuel quantities
		// are converted.
		double distance = recordManager.convertDistance(selectedCar, inputValue(odometerPicker, odometerText), true);
		double quantity = inputValue(quantityPicker, quantityText);
		double price = parse(priceUnitText.getText().toString());
		double tax = parse(taxUnitText.getText().toString());
		double total = parse(sumUnitText.getText().toString());

		record.put(ColumnName.carNo, AppUtils.getString(selectedCar, ColumnName.primaryKey));
		record.put(ColumnName.itemNo, AppUtils.getString(selectedItem, ColumnName.primaryKey));
		record.put(ColumnName.Action_Date, AppUtils.parseDateToMillis(datePicker.getText()));
		record.put(ColumnName.Quantity, isFuelQuantity() ? recordManager.convertCapacity(selectedCar, quantity, true) : quantity);
		record.put(ColumnName.Conversion_Factor, price);
		record.put(ColumnName.Quantity2, tax);
		// A total of 0, which includes unparsable text, is replaced by price × quantity + tax
		// using the quantity as typed; for example, 150 × 40 + 0 gives 6000.
		record.put(ColumnName.Total_Price, total == 0 ? price * quantity + tax : total);
		// A checked box stores 0 and an unchecked one stores 1, the reverse of onCreate's reading.
		record.put(ColumnName.Tank_Full, fullTankCheck.isChecked() ? 0 : 1);
		record.put(ColumnName.Reset_Flag, noMarkCheck.isChecked() ? 0 : 1);
		record.put(ColumnName.Event_Check, eventCheck.isChecked() ? 0 : 1);
		record.put(ColumnName.Text_Memo, memoEdit.getText().toString());
		record.put(ColumnName.Odometer_Used, trip ? 1 : 0);
		record.put(ColumnName.Delete_Flag, 0);
		record.put(ColumnName.Update_Flag, 1);
		record.put(ColumnName.Update_Time, System.currentTimeMillis());

		// the record before this one gives the trip of an odometer input, or the odometer of a trip input
		record.put(ColumnName.Odometer_Value, trip ? Integer.MAX_VALUE : distance);
		LinkedList<HashMap<Key, Object>> previous = manageListDao.listPreviousRecords(record);
		// With no previous record, the previous odometer counts as 0.
		double previousOdometer = AppUtils.isListEmpty(previous) ? 0 : AppUtils.getDouble(previous.getFirst(), ColumnName.Odometer_Value);
		if ( trip ){
			record.put(ColumnName.Tripmeter_Value, distance);
			// For example, a previous odometer of 12000 and a trip of 350 give an odometer of
			// 12350.
			record.put(ColumnName.Odometer_Value, previousOdometer + distance);
		} else {
			// For example, an odometer of 12350 after 12000 gives a trip of 350, and a record with
			// no predecessor gets a trip of 0.
			record.put(ColumnName.Tripmeter_Value, AppUtils.isListEmpty(previous) ? 0 : distance - previousOdometer);
		}

		if ( AppUtils.getInt(selectedItem, ColumnName.flag) == 0 ){
			// Receives the finished record, so it runs after the odometer and trip values are set.
			record.put(ColumnName.Fuel_Efficiency, recordManager.calcFuelEfficiency(record));
		}

		try {
			recordManager.saveRecord(selectedItem, record);
		} catch (PositionException e) {
			showAlert(e.getTitleId(), e.getMessageId());
			return;
		}
		// Set before finishing, so RecordActivity can see that a record changed.
		RecordActivity.shouldRefresh = true;
		finish();
	}

	public void onClickHeader(View view)
	{
		switch ( view.getId() ) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.regist_btn:
			save();
			break;

		// applyItem shows this button only when editing, so originalRecord is set here.
		case R.id.delete_btn:
			if ( recordManager.removeRecord(originalRecord) ){
				RecordActivity.shouldRefresh = true;
				finish();
			} else {
				showAlert(R.string.attention, R.string.error_save2);
			}
			break;

		// Shown only for a saved refuelling record, so originalRecord is set.
		case R.id.tweet_btn:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, recordManager.buildShareMessage(selectedCar, originalRecord, true));
			startActivity(Intent.createChooser(share, null));
			break;

		case R.id.item_information_btn:
			Intent information = new Intent(this, ItemInformationActivity.class);
			information.putExtra("ITEM", selectedItem);
			information.putExtra("ITEM_INFORMATION", false);
			startActivityForResult(information, REQUEST_ITEM);
			break;

		case R.id.edit_setting_btn:
			Intent setting = new Intent(this, EditSettingActivity.class);
			setting.putExtra("EXTRA_ITEM", selectedItem);
			startActivityForResult(setting, REQUEST_ITEM);
			break;

		case R.id.done_btn:
			// Moving focus to softKeyLayout takes it off the text field before the keyboard is
			// hidden.
			softKeyLayout.requestFocus();
			keyHide(view);
			resetPickerState();
			break;
		}
	}

	public void onClickItem(View view)
	{
		// The picker opens at the current item's position in itemList.
		pickerView.setTextItems(itemList, ColumnName.Item_Name, itemList.indexOf(selectedItem));
		openPicker(view);
	}

	public void onClickDate(View view)
	{
		// Relies on the yyyy/MM/dd form, and any other text makes parseInt throw.
		String[] date = datePicker.getText().split("/");
		pickerView.setDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
		openPicker(view);
	}

	public void onClickOdometer(View view)
	{
		// The trip input takes one decimal and the odometer none.
		showNumber(odometerPicker, isTripMode() ? 1 : 0);
	}

	public void onClickQuantity(View view)
	{
		showNumber(quantityPicker, 2);
	}

	private void openPicker(View button)
	{
		// Focus goes to softKeyLayout so a focused text field loses focus and its keyboard can be
		// hidden.
		softKeyLayout.requestFocus();
		keyHide(button);
		resetPickerState();
		((PickerButton)button).setActive(true);
		focusedView = button;
		pickerLayout.setVisibility(View.VISIBLE);
		scrollToView(button);
	}

	/** The six-wheel number picker with the button's value; decimals 1 or 2 turn one wheel into the point. */
	private void showNumber(PickerButton button, int decimals)
	{
		// Scales the value to an integer; for example, 12.34 with 2 decimals gives 1234, filled
		// from the right as wheels 0, 1, 2, point, 3, 4. Digits that do not fit in the remaining
		// wheels are dropped.
		long number = Math.round(parse(button.getText()) * Math.pow(10, decimals));
		int[] digits = new int[6];
		for ( int i = 5; i >= 0; i-- ){
			// -1 marks the wheel that shows the decimal point, placed decimals wheels from the
			// right.
			if ( decimals > 0 && i == 5 - decimals ){
				digits[i] = -1;
			} else {
				digits[i] = (int)(number % 10);
				number /= 10;
			}
		}
		pickerView.setNumber(digits[0], digits[1], digits[2], digits[3], digits[4], digits[5]);
		openPicker(button);
	}

	/** Prev/Next of the picker: the previous or next shown input. */
	private void moveFocus(int step)
	{
		// If focusedView is not in the list, indexOf gives -1, so Next starts at the first input.
		int index = inputViews.indexOf(focusedView);
		View next;
		do {
			// Adding the size keeps the index non-negative for a step of -1, so the walk wraps
			// both ways and skips hidden inputs.
			index = (index + step + inputViews.size()) % inputViews.size();
			next = inputViews.get(index);
		} while ( !next.isShown() );

		// A picker button opens through its own click handler, while a text input gets focus and
		// the keyboard.
		if ( next instanceof PickerButton ){
			next.performClick();
		} else {
			next.requestFocus();
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(next, 0);
			scrollToView(next);
		}
	}

	private boolean isTripMode()
	{
		// Trip mode applies only to refuelling items with Use_Tripmeter set to 1.
		return AppUtils.getInt(selectedItem, ColumnName.flag) == 0 && AppUtils.getInt(selectedItem, ColumnName.Use_Tripmeter) == 1;
	}

	/** Refueling and oil quantities are in the car's capacity unit. */
	private boolean isFuelQuantity()
	{
		return AppUtils.getInt(selectedItem, ColumnName.flag) <= 1;
	}

	private void setInput(PickerButton picker, TextView text, double value)
	{
		String shown = AppUtils.formatWithPattern(String.valueOf(value), "0.##");
		picker.setText(shown);
		text.setText(shown);
	}

	private double inputValue(PickerButton picker, TextView text)
	{
		// Reads whichever of the pair is visible, and unparsable text counts as 0.
		return parse(picker.getVisibility() == View.VISIBLE ? picker.getText() : text.getText().toString());
	}

	private double parse(String value)
	{
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void show(View view, boolean visible)
	{
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
