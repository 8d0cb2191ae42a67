/*
 * Lets the user pick one value for a single unit setting of an item map passed in under
 * "EXTRA_ITEM", and returns the edited map. The "UNIT_TYPE" extra decides, in onCreate, which
 * option list UnitRepository loads, which two item keys receive the choice, and which option key
 * supplies the button text. populateList then builds one button per option, and each tap goes
 * through selectUnit. selectUnit writes the choice, may re-match the fuel-efficiency unit, and
 * finishes with RESULT_OK. The header cancel button finishes with RESULT_CANCELED and no item.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.CustomBottomTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomCenterTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomTopTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

public class SettingUnitActivity extends BaseActivity {

	/**
	 * Item received from the caller; selectUnit edits it in place and sends it back whole.
	 */
	private HashMap<Key, Object> item;
	/**
	 * Raw "UNIT_TYPE" extra, compared against String.valueOf of ColumnName constants.
	 */
	private String unitType;
	private String unitTypeTitle;
	/**
	 * Item key that gets the chosen option's display text.
	 */
	private Key valueKey;
	/**
	 * Item key that gets the chosen option's primary key.
	 */
	private Key valueNoKey;

	@SuppressWarnings("unchecked")
	private LinkedList<HashMap<Key, Object>> unitOptions;

	/**
	 * Option key whose value is shown on each button and copied into valueKey; all types use
	 * appLanguage except fuel efficiency, which uses symbol.
	 */
	private Key displayKey;

	/**
	 * Requires onCreate to have set unitOptions, displayKey and unitTypeTitle first.
	 */
	private void populateList() {
		((TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn)).setImageEnabled(false);

		// The cancel button shows the item's nickname; with a blank nickname its visibility is
		// left as the layout defines it.
		Button cancelBtn = (Button) AppUtils.findActivityView(this, R.id.cancel_btn);
		String nickname = AppUtils.getString(item, ColumnName.Nickname);
		if (!AppUtils.isBlank(nickname)) {
			cancelBtn.setText(nickname);
			cancelBtn.setVisibility(View.VISIBLE);
		}

		((TextView) AppUtils.findActivityView(this, R.id.unit_type_title)).setText(unitTypeTitle);

		final LinearLayout listLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.list_layout);
		// With no options the whole list area is hidden and no buttons are built.
		if (unitOptions.size() == 0) {
			listLayout.setVisibility(View.GONE);
			return;
		}

		// Picks the button style by position: top for index 0, bottom for the last index, center
		// otherwise. Because index 0 is checked first, a single option gets only a top button.
		// After every top and center button a 1-pixel-high empty layout is added as a divider, but
		// none after the bottom one; three options give top, divider, center, divider, bottom.
		for (int i = 0; i < unitOptions.size(); i++) {
			// Declared final so each click listener keeps its own option.
			final HashMap<Key, Object> option = unitOptions.get(i);
			if (i == 0) {
				final CustomTopTextButton topBtn = new CustomTopTextButton(this);
				topBtn.setText(AppUtils.getString(option, displayKey));
				topBtn.setBackgroundResource(R.xml.column_top_selector);
				topBtn.setCustomClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectUnit(option);
					}
				});
				listLayout.addView(topBtn);

				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						1);
				layout.setLayoutParams(param);
				listLayout.addView(layout);
			} else if (i == unitOptions.size() - 1) {
				final CustomBottomTextButton bottomBtn = new CustomBottomTextButton(this);
				bottomBtn.setText(AppUtils.getString(option, displayKey));
				bottomBtn.setBackgroundResource(R.xml.column_bottom_selector);
				bottomBtn.setCustomClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectUnit(option);
					}
				});
				listLayout.addView(bottomBtn);
			} else {
				final CustomCenterTextButton centerBtn = new CustomCenterTextButton(this);
				centerBtn.setText(AppUtils.getString(option, displayKey));
				centerBtn.setBackgroundResource(R.xml.column_center_selector);
				centerBtn.setClickable(true);
				centerBtn.setCustomClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectUnit(option);
					}
				});
				listLayout.addView(centerBtn);

				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						1);
				layout.setLayoutParams(param);
				listLayout.addView(layout);
			}
		}
	}

	/**
	 * Called from every option button; this is the only path that returns RESULT_OK.
	 */
	private void selectUnit(HashMap<Key, Object> map) {
		item.put(valueKey, AppUtils.getString(map, displayKey));
		item.put(valueNoKey, AppUtils.getString(map, ColumnName.primaryKey));

		// A new distance or capacity unit makes the stored fuel-efficiency unit refer to the old
		// pair, so it is re-matched against the list built from the item just updated.
		if (unitType.equals(String.valueOf(ColumnName.Distance_Unit))
				|| unitType.equals(String.valueOf(ColumnName.Capacity_Unit))) {
			updateFuelEfficiencyUnit();
		}

		Intent intent = new Intent();
		// The result uses the same extra key the item arrived under.
		intent.putExtra("EXTRA_ITEM", item);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Reloads the efficiency units for the current item and takes the first, in list order, whose
	 * primary key ends with the old unit number. If none matches, both efficiency fields stay as
	 * they were.
	 */
	private void updateFuelEfficiencyUnit() {
		String oldUnitNo = AppUtils.getString(item, ColumnName.Fuel_Efficiency_Unit_No);
		UnitRepository unitRepository = new UnitRepository(this);
		LinkedList<HashMap<Key, Object>> units = unitRepository.loadFuelEfficiencyUnits(item);
		HashMap<Key, Object> newFuelEfficiency = null;
		for (int i = 0; i < units.size(); i++) {
			if (AppUtils.getString(units.get(i), ColumnName.primaryKey).endsWith(oldUnitNo)) {
				newFuelEfficiency = units.get(i);
				break;
			}
		}
		if (newFuelEfficiency != null) {
			item.put(ColumnName.Fuel_Efficiency_Unit, AppUtils.getString(newFuelEfficiency, ColumnName.symbol));
			item.put(ColumnName.Fuel_Efficiency_Unit_No,
					AppUtils.getString(newFuelEfficiency, ColumnName.primaryKey));
		}
	}

	///////////////////////////////////////////////////////////////
	// Events

	public void onClickHeader(View view) {
		// Only the cancel button is handled; other header ids do nothing.
		switch (view.getId()) {
		case R.id.cancel_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_unit_activity);

		// Without extras, no fields are set and no list is built.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			item = (HashMap<Key, Object>) extras.get("EXTRA_ITEM");
			unitType = (String) extras.get("UNIT_TYPE");

			UnitRepository unitRepository = new UnitRepository(this);
			// Each branch sets the same four fields plus the title, so populateList and selectUnit
			// work the same way for every unit type.
			if (unitType.equals(String.valueOf(ColumnName.Tank_Side))) {
				unitOptions = unitRepository.loadTankSides();
				unitTypeTitle = getString(R.string.tank_side);
				valueKey = ColumnName.Tank_Side;
				valueNoKey = ColumnName.Tank_Side_No;
				displayKey = appLanguage;
			} else if (unitType.equals(String.valueOf(ColumnName.Fuel_Gauge_Scale))) {
				unitOptions = unitRepository.loadFuelGaugeScales();
				unitTypeTitle = getString(R.string.fuel_gauge_scale);
				valueKey = ColumnName.Fuel_Gauge_Scale;
				valueNoKey = ColumnName.Fuel_Gauge_Scale_No;
				displayKey = appLanguage;
			} else if (unitType.equals(String.valueOf(ColumnName.Capacity_Unit))) {
				unitOptions = unitRepository.loadCapacityUnits();
				unitTypeTitle = getString(R.string.capacity_unit);
				valueKey = ColumnName.Capacity_Unit;
				valueNoKey = ColumnName.Capacity_Unit_No;
				displayKey = appLanguage;
			} else if (unitType.equals(String.valueOf(ColumnName.Monetary_Unit))) {
				unitOptions = unitRepository.loadMonetaryUnits();
				unitTypeTitle = getString(R.string.monetary_unit);
				valueKey = ColumnName.Monetary_Unit;
				valueNoKey = ColumnName.Monetary_Unit_No;
				displayKey = appLanguage;
			} else if (unitType.equals(String.valueOf(ColumnName.Distance_Unit))) {
				unitOptions = unitRepository.loadDistanceUnits();
				unitTypeTitle = getString(R.string.distance_unit);
				valueKey = ColumnName.Distance_Unit;
				valueNoKey = ColumnName.Distance_Unit_No;
				displayKey = appLanguage;
			} else if (unitType.equals(String.valueOf(ColumnName.Fuel_Efficiency_Unit))) {
				// Unlike the other lists, this one is loaded from the item itself.
				unitOptions = unitRepository.loadFuelEfficiencyUnits(item);
				unitTypeTitle = getString(R.string.fuel_efficiency_unit);
				valueKey = ColumnName.Fuel_Efficiency_Unit;
				valueNoKey = ColumnName.Fuel_Efficiency_Unit_No;
				displayKey = ColumnName.symbol;
			}
			populateList();
		}
	}

}
