/*
 * Lets the user edit input-mode and display settings held in the map received as "EXTRA_ITEM", and
 * hands the edited map back to the caller. onCreate reads the map and binds the views. It then
 * registers listeners that write 0/1 codes into the map as each control changes, and only then
 * calls populateSettings to set the controls from the map's stored values. The map is the only
 * shared state: listeners change it in place, and the done button returns that same map as the
 * result.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.DistanceInputLayout;
import jp.co.galrotra.DriveMateFuelLite.view.InputPkLayout;

public class EditSettingActivity extends BaseActivity {

	/**
	 * Settings map shared by every listener; each change is written here right away, so it always
	 * holds the current choices.
	 */
	private HashMap<Key, Object> item ;

	private InputPkLayout odometerInput;
	private InputPkLayout conversionInput;
	private DistanceInputLayout distanceLayout;
	private CheckBox unitPriceCheck, serviceChargeCheck;
	private TextView acquireText, displayText, odometerTitle;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_setting_activity);

        Bundle extras = getIntent().getExtras();
        // Unchecked cast; the map received here is the same object that onClickHeader sends back.
        item = (HashMap<Key, Object>) extras.get("EXTRA_ITEM");
        bindViews();

        // Mode 0 shows a warning before storing 0, and mode 1 is stored silently; any other mode
        // leaves the map untouched.
        odometerInput.setOnClickListener(new InputPkLayout.InputModeListener() {
			@Override
			public void onModeSelected(int mode) {
				switch(mode){
				case 0:
					showAlert(R.string.attention, R.string.error_save8);
					item.put(ColumnName.Odometer_Input_Type, 0);
					break;
				case 1:
					item.put(ColumnName.Odometer_Input_Type, 1);
					break;
				}
			}
		});

        conversionInput.setOnClickListener(new InputPkLayout.InputModeListener() {
			@Override
			public void onModeSelected(int mode) {
				switch(mode){
				case 0:
					showAlert(R.string.attention, R.string.error_save9);
					item.put(ColumnName.Conversion_Input_Type, 0);
					break;
				case 1:
					item.put(ColumnName.Conversion_Input_Type, 1);
					break;
				}
			}
		});

        // The title text tracks the choice: 0 keeps the odometer wording and 1 switches to the
        // tripmeter wording, the same rule populateSettings uses when the screen opens.
        distanceLayout.setOnClickListener(new DistanceInputLayout.DistanceSelectListener() {
			@Override
			public void onSelected(int what) {
				switch(what){
				case 0:
					odometerTitle.setText(R.string.odometer_input_mode);
					item.put(ColumnName.Use_Tripmeter, 0);
					break;
				case 1:
					item.put(ColumnName.Use_Tripmeter, 1);
					odometerTitle.setText(R.string.tripmeter_input_mode);
					break;
				}
			}
		});

        // A checked box stores 0 and an unchecked box stores 1, so a stored 0 reads as "acquire".
        unitPriceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked){
					acquireText.setText(R.string.acquire);
					item.put(ColumnName.Quantity2_Unit_No, 0);
				}else{
					acquireText.setText(R.string.not_acquire);
					item.put(ColumnName.Quantity2_Unit_No, 1);
				}
			}
		});

        serviceChargeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if(isChecked){
					displayText.setText(R.string.display);
					item.put(ColumnName.Adjust_Factor, 0);
				}else{
					displayText.setText(R.string.not_display);
					item.put(ColumnName.Adjust_Factor, 1);
				}
			}
		});

        // Runs after the listeners are registered, so a setChecked call that changes a checkbox's
        // state also fires its listener, which updates the label and rewrites the code it was read
        // from.
        populateSettings();
	}

	private void populateSettings(){

		String flag = AppUtils.getStringOrZero(item, ColumnName.flag);

		// Integer.valueOf throws NumberFormatException if the stored text is not an integer.
		int odometerMode = Integer.valueOf(AppUtils.getStringOrZero(item, ColumnName.Odometer_Input_Type));
		odometerInput.setCheckd(odometerMode);

		if(AppUtils.getInt(item, ColumnName.Use_Tripmeter) == 0){
			odometerTitle.setText(R.string.odometer_input_mode);
		}else{
			odometerTitle.setText(R.string.tripmeter_input_mode);
		}

		// Only when flag is "0" are the fuel-related controls filled in; any other flag hides the
		// whole fuel section and leaves those controls at their layout defaults.
		if("0".equals(flag)){

			int conversionMode = Integer.valueOf(AppUtils.getStringOrZero(item, ColumnName.Conversion_Input_Type));
			conversionInput.setCheckd(conversionMode);

			int distance = Integer.valueOf(AppUtils.getStringOrZero(item, ColumnName.Use_Tripmeter));
			distanceLayout.setChecked(distance);

			int unitPrice = Integer.valueOf(AppUtils.getStringOrZero(item, ColumnName.Quantity2_Unit_No));
			// Inverse of the listener's mapping: for example, a Quantity2_Unit_No of 0 checks the
			// box and a value of 1 unchecks it.
			unitPriceCheck.setChecked(unitPrice == 0 ? true : false);

			int adjust = AppUtils.getInt(item, ColumnName.Adjust_Factor);
			serviceChargeCheck.setChecked(adjust == 0 ? true : false);

		}else{

			findViewById(R.id.fuel_layout).setVisibility(View.GONE);

		}

	}

	private void bindViews(){
		odometerInput = (InputPkLayout) AppUtils.findActivityView(this, R.id.odometer_input_check);
		conversionInput = (InputPkLayout) AppUtils.findActivityView(this, R.id.measure_input_check);
		distanceLayout = (DistanceInputLayout) AppUtils.findActivityView(this, R.id.distance_layout);
		unitPriceCheck = (CheckBox) AppUtils.findActivityView(this, R.id.unit_price_check);
		serviceChargeCheck = (CheckBox) AppUtils.findActivityView(this, R.id.service_charge_check);
		acquireText = (TextView) AppUtils.findActivityView(this, R.id.acquire_text);
		displayText = (TextView) AppUtils.findActivityView(this, R.id.display_text);
		odometerTitle = (TextView) AppUtils.findActivityView(this, R.id.odometer_input_title);
	}

	/**
	 * Only done_btn is handled; clicks from other views with this handler do nothing.
	 */
	public void onClickHeader(View v){

		switch(v.getId()){

		case R.id.done_btn:

			Intent intent = new Intent();
			intent.putExtra("EXTRA_ITEM", item);
			// The caller receives result code 10 along with the edited map.
			setResult(10, intent);
			finish();

			break;
		}

	}

}
