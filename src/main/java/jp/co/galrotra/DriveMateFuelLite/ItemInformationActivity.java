/*
 * Shows one item's settings from the map passed in the "ITEM" extra, either read-only or editable
 * depending on the "ITEM_INFORMATION" extra. onCreate inflates the layout, hides the global menu
 * while the soft keyboard is up, and then calls setEditMode to bind the buttons to the item's
 * localized values. The register header button runs saveItem. saveItem builds a fresh map that
 * copies most columns from the original item, replaces the edited name columns with values
 * resolved through UnitRepository, writes the map with ItemInformationSql.update, and finishes
 * with RESULT_OK. The button fields are only assigned inside setEditMode, so saveItem depends on
 * that call having run first.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.view.CustomEditButton;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout.KeyboardVisibilityListener;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

public class ItemInformationActivity extends BaseActivity {

	/**
	 * Obtained in onCreate; saveItem uses it to turn each edited button text back into the value
	 * stored for that column.
	 */
	private UnitRepository unitRepository;
	/**
	 * The map received under "ITEM"; it stays null when the intent has no extras. setEditMode
	 * reads it for display and saveItem reads it for every column that is not edited.
	 */
	private HashMap<Key, Object> item;
	/**
	 * These edit buttons are assigned in setEditMode and read back by saveItem, so they are null
	 * until setEditMode has run.
	 */
	private CustomEditButton itemNameBtn;
	private CustomEditButton quantityNameBtn;
	private CustomEditButton conversionNameBtn;
	private CustomEditButton quantity2NameBtn;
	private CustomEditButton totalNameBtn;
	private CustomEditButton textMemoTitleBtn;
	private CustomEditButton valueMemoTitleBtn;
	private CustomEditButton dateMemoTitleBtn;

	/**
	 * Looks up the views, sets every name button to the item's localized value, and turns editing
	 * on or off together. The memo title rows follow the opposite rule: they are shown only in
	 * read-only mode.
	 */
	private void setEditMode(boolean isEditable) {
		Button registBtn = (Button) AppUtils.findActivityView(this, R.id.regist_btn);
		LinearLayout layout = (LinearLayout) AppUtils.findActivityView(this, R.id.item_information_layout);
		TextView titleText = (TextView) AppUtils.findActivityView(this, R.id.title_text);
		itemNameBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.item_name_btn);
		quantityNameBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.quantity_name_btn);
		conversionNameBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.conversion_name_btn);
		quantity2NameBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.quantity2_name_btn);
		totalNameBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.total_name_btn);
		textMemoTitleBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.text_memo_title_btn);
		LinearLayout textMemoLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.text_memo_title_layout);
		valueMemoTitleBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.value_memo_title_btn);
		dateMemoTitleBtn = (CustomEditButton) AppUtils.findActivityView(this, R.id.date_memo_title_btn);
		LinearLayout dateMemoLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.date_memo_title_layout);
		// INVISIBLE rather than GONE keeps the header layout in place while making the register
		// button impossible to tap, so saveItem cannot be reached in read-only mode.
		if (!isEditable) {
			registBtn.setVisibility(View.INVISIBLE);
		}

		if (isEditable) {
			layout.setBackgroundColor(Color.BLACK);
		} else {
			layout.setBackgroundResource(R.color.lightgray);
		}
		// The header title and the first button both show the localized item name.
		titleText.setText(this.getLocalizedValue(item, ColumnName.Item_Name));
		itemNameBtn.setEnable(isEditable);
		itemNameBtn.setText(this.getLocalizedValue(item, ColumnName.Item_Name));
		// Together with the listener set at the end, pressing Next on the keyboard moves focus
		// from the item name to the quantity name, and from the conversion name to the second
		// quantity name.
		itemNameBtn.setCustomImeOptions(EditorInfo.IME_ACTION_NEXT);
		quantityNameBtn.setEnable(isEditable);
		quantityNameBtn.setText(this.getLocalizedValue(item, ColumnName.Quantity_Name));
		conversionNameBtn.setEnable(isEditable);
		conversionNameBtn.setText(this.getLocalizedValue(item, ColumnName.Conversion_Name));
		conversionNameBtn.setCustomImeOptions(EditorInfo.IME_ACTION_NEXT);
		quantity2NameBtn.setEnable(isEditable);
		quantity2NameBtn.setText(this.getLocalizedValue(item, ColumnName.Quantity2_Name));
		totalNameBtn.setEnable(isEditable);
		totalNameBtn.setText(this.getLocalizedValue(item, ColumnName.Total_Name));
		textMemoTitleBtn.setEnable(isEditable);
		textMemoTitleBtn.setText(this.getLocalizedValue(item, ColumnName.Text_Memo_Title));
		// In edit mode the text memo title row is removed from the layout; it is visible only when
		// the item is read-only.
		if (isEditable) {
			textMemoLayout.setVisibility(View.GONE);
		}
		valueMemoTitleBtn.setEnable(isEditable);
		valueMemoTitleBtn.setText(this.getLocalizedValue(item, ColumnName.Value_Memo_Title));
		dateMemoTitleBtn.setEnable(isEditable);
		dateMemoTitleBtn.setText(this.getLocalizedValue(item, ColumnName.Date_Memo_Title));
		if (isEditable) {
			dateMemoLayout.setVisibility(View.GONE);
		}
		itemNameBtn.setOnNextActionListener(quantityNameBtn);
		conversionNameBtn.setOnNextActionListener(quantity2NameBtn);
	}


	/**
	 * Only the six name columns taken from the buttons can change. Every other column, including
	 * both unit columns and the text and date memo titles, is copied as a string from the original
	 * item.
	 */
	private void saveItem() {
		HashMap<Key, Object> updatedItem = new HashMap<Key, Object>();
		// The primary key and car number are carried over unchanged so the update addresses the
		// same row.
		updatedItem.put(ColumnName.primaryKey, AppUtils.getString(item, ColumnName.primaryKey));
		updatedItem.put(ColumnName.carNo, AppUtils.getString(item, ColumnName.carNo));
		updatedItem.put(ColumnName.Item_Name, unitRepository.resolveSymbol(item, ColumnName.Item_Name, itemNameBtn.getText()));
		updatedItem.put(ColumnName.Quantity_Name, unitRepository.resolveSymbol(item, ColumnName.Quantity_Name, quantityNameBtn.getText()));
		updatedItem.put(ColumnName.Quantity_Unit_No, AppUtils.getString(item, ColumnName.Quantity_Unit_No));
		updatedItem.put(ColumnName.Quantity_Unit, AppUtils.getString(item, ColumnName.Quantity_Unit));
		updatedItem.put(ColumnName.Conversion_Name, unitRepository.resolveSymbol(item, ColumnName.Conversion_Name, conversionNameBtn.getText()));
		updatedItem.put(ColumnName.Quantity2_Name, unitRepository.resolveSymbol(item, ColumnName.Quantity2_Name, quantity2NameBtn.getText()));
		updatedItem.put(ColumnName.Quantity2_Unit_No, AppUtils.getString(item, ColumnName.Quantity2_Unit_No));
		updatedItem.put(ColumnName.Quantity2_Unit, AppUtils.getString(item, ColumnName.Quantity2_Unit));
		updatedItem.put(ColumnName.Total_Name, unitRepository.resolveSymbol(item, ColumnName.Total_Name, totalNameBtn.getText()));
		updatedItem.put(ColumnName.Total_Unit_No, AppUtils.getString(item, ColumnName.Total_Unit_No));
		updatedItem.put(ColumnName.Total_Unit, AppUtils.getString(item, ColumnName.Total_Unit));
		// The text memo and date memo titles come from the original item, not from their buttons.
		updatedItem.put(ColumnName.Text_Memo_Title, AppUtils.getString(item, ColumnName.Text_Memo_Title));
		updatedItem.put(ColumnName.Value_Memo_Title, unitRepository.resolveSymbol(item, ColumnName.Value_Memo_Title, valueMemoTitleBtn.getText()));
		updatedItem.put(ColumnName.Value_Memo_Unit_No, AppUtils.getString(item, ColumnName.Value_Memo_Unit_No));
		updatedItem.put(ColumnName.Value_Memo_Unit, AppUtils.getString(item, ColumnName.Value_Memo_Unit));
		updatedItem.put(ColumnName.Value_Memo_Class, AppUtils.getString(item, ColumnName.Value_Memo_Class));
		updatedItem.put(ColumnName.Date_Memo_Title, AppUtils.getString(item, ColumnName.Date_Memo_Title));
		updatedItem.put(ColumnName.Adjust_Factor, AppUtils.getString(item, ColumnName.Adjust_Factor));
		updatedItem.put(ColumnName.Conversion_Input_Type, AppUtils.getString(item, ColumnName.Conversion_Input_Type));
		updatedItem.put(ColumnName.Odometer_Input_Type, AppUtils.getString(item, ColumnName.Odometer_Input_Type));
		updatedItem.put(ColumnName.Item_Sort, AppUtils.getString(item, ColumnName.Item_Sort));
		updatedItem.put(ColumnName.Use_Tripmeter, AppUtils.getString(item, ColumnName.Use_Tripmeter));
		updatedItem.put(ColumnName.showFlag, AppUtils.getString(item, ColumnName.showFlag));
		updatedItem.put(ColumnName.flag, AppUtils.getString(item, ColumnName.flag));
		new ItemInformationSql(this).update(updatedItem);

		// RESULT_OK lets the caller know the row was written. The back button finishes without
		// setting a result, so in that case the caller receives RESULT_CANCELED.
		setResult(Activity.RESULT_OK);
		finish();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_information_activity);
		// While the soft keyboard is shown, the global menu is GONE, and it becomes VISIBLE again
		// when the keyboard hides.
		final DetectableSoftKeyLayout layout = (DetectableSoftKeyLayout) AppUtils.findActivityView(this, R.id.main_layout);
		layout.setListener(new KeyboardVisibilityListener() {

			@Override
			public void onVisibilityChanged(boolean isShow) {
				DebugLog.log("onSoftKeyShown:" + isShow);
				final View menu = findViewById(R.id.global_menu);
				if (isShow) {
					// The visibility change is posted to mainHandler and runs as a separate
					// message, not directly inside the layout's callback.
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							menu.setVisibility(View.GONE);
						}
					});

				} else {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							menu.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});

		((TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn)).setImageEnabled(false);

		unitRepository = UnitRepository.getInstance(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Callers must put a HashMap<Key, Object> under ITEM and a Boolean under
			// ITEM_INFORMATION. A missing ITEM_INFORMATION gives null, which throws
			// NullPointerException when unboxed. Without extras, nothing is bound and item stays
			// null.
			item = (HashMap<Key, Object>) extras.get("ITEM");
			// a set ITEM_INFORMATION flag shows the item read-only
			boolean display = (Boolean) extras.get("ITEM_INFORMATION");
			setEditMode(!display);
		}

	}


	/**
	 * Dispatches header taps by view id. Back finishes without saving anything.
	 */
	public void onClickHeader(View v) {
		switch(v.getId()) {
		case R.id.back_btn: {
			finish();
			break;
		}
		case R.id.regist_btn: {
			saveItem();
			break;
		}
		}
	}
}
