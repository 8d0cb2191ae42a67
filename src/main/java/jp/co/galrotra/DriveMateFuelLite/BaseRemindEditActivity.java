/*
 * Base for reminder edit screens that use the remind_edit_activity layout. onCreate inflates the
 * layout, binds its views into protected fields, sets the remind state layout to 0 and makes sure
 * the car repository singleton exists. The screen holds pickers for a related item, a date period
 * (number and unit) and an odometer distance period (number and unit), which resetPickerState
 * deactivates together. scrollToView delays its scroll by 250 ms so layout changes from the same
 * event are in place first. The selection, list and editing-record fields are not assigned in this
 * class.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import jp.co.galrotra.DriveMateFuelLite.view.RemindStateLayout;

public class BaseRemindEditActivity extends BaseActivity
{
	/**
	 * The selection and list fields below are declared for use by subclasses; none is assigned in
	 * this class.
	 */
	protected HashMap<Key, Object>  selectedCar;
	protected HashMap<Key, Object>  selectedDistanceScale;
	protected HashMap<Key, Object>  selectedTimeUnit;
	protected HashMap<Key, Object>  selectedItem;
	protected HashMap<Key, Object>	editingRecord;

	protected LinkedList<HashMap<Key, Object>>  itemList;
	protected LinkedList<HashMap<Key, Object>>  timeUnitList;
	protected LinkedList<HashMap<Key, Object>>  distanceScaleList;

	protected LinearLayout  pickerLayout;
	protected DatePickerLayout  pickerView;
	protected PickerButton  relatedItemBtn;
	protected TextView  baseRefuelingDateText;
	protected View  focusedView;
	protected TextView  refuelingDateLabelText;
	protected PickerButton  refuelingDateNumberBtn;
	protected PickerButton  refuelingDateUnitBtn;
	protected TextView  baseOdometerDistanceText;
	protected TextView  odometerDistanceLabelText;
	protected TextView  odometerDistanceLabelUnit;
	protected PickerButton  odometerDistanceNumberBtn;
	protected PickerButton  odometerDistanceUnitBtn;
	protected LinearLayout  setDistanceLabelLayout;
	protected TextView  remindDistance;
	protected TextView  remindDistanceUnit;
	protected LinearLayout  odometerLayout;
	protected TextView  nextOdometerDistancePeriodText;
	protected LinearLayout  remindDistanceLayout;
	protected TextView  nextRefuelingDatePeriodText;
	protected LinearLayout  refuelingLayout;

	protected TextView  timeLabelText;

	protected ScrollView  mainScrollView;
	protected RemindStateLayout  remindStateLayout;

	/**
	 * The five picker buttons, added by bindViews in the order they are bound.
	 */
	protected LinkedList<View>  inputViews = new LinkedList<View>();

	/**
	 * Deactivates all five picker buttons. Unlike BaseEditActivity's version, it changes no row
	 * backgrounds and leaves any sub layout untouched.
	 */
	protected void resetPickerState()
	{
		relatedItemBtn.setActive(false);
		refuelingDateNumberBtn.setActive(false);
		refuelingDateUnitBtn.setActive(false);
		odometerDistanceNumberBtn.setActive(false);
		odometerDistanceUnitBtn.setActive(false);
	}

	/**
	 * Must run after setContentView, because every lookup reads the current layout and casts to
	 * the widget type expected at that id.
	 */
	protected void bindViews()
	{
		pickerLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.picker_layout);

		TextView carNameText;

		remindStateLayout = (RemindStateLayout)AppUtils.findActivityView(this, R.id.remind_state_layout);

		carNameText = (TextView)AppUtils.findActivityView(this, R.id.related_item_text);
		relatedItemBtn = (PickerButton)AppUtils.findActivityView(this, R.id.related_item_btn);
		baseRefuelingDateText = (TextView)AppUtils.findActivityView(this, R.id.base_refueling_date_text);
		refuelingDateLabelText = (TextView)AppUtils.findActivityView(this, R.id.refueling_date_label_text);
		baseOdometerDistanceText = (TextView)AppUtils.findActivityView(this, R.id.base_odomter_distance_text);
		odometerDistanceLabelText = (TextView)AppUtils.findActivityView(this, R.id.odomter_distance_label_text);
		nextRefuelingDatePeriodText = (TextView)AppUtils.findActivityView(this, R.id.next_refueling_date_period_text);
		refuelingLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.refueling_layout);
		refuelingDateNumberBtn = (PickerButton)AppUtils.findActivityView(this, R.id.refueling_date_number_btn);
		refuelingDateUnitBtn = (PickerButton)AppUtils.findActivityView(this, R.id.refueling_date_unit_btn);
		timeLabelText = (TextView)AppUtils.findActivityView(this, R.id.time_label_text);
		nextOdometerDistancePeriodText = (TextView)AppUtils.findActivityView(this, R.id.next_odomter_distance_period_text);
		odometerLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.odometer_layout);
		odometerDistanceNumberBtn = (PickerButton)AppUtils.findActivityView(this, R.id.odometer_distance_number_btn);
		odometerDistanceUnitBtn = (PickerButton)AppUtils.findActivityView(this, R.id.odometer_distance_unit_btn);

		odometerDistanceLabelUnit = (TextView)AppUtils.findActivityView(this, R.id.odometer_distance_label_unit);
		setDistanceLabelLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.set_distance_label_layout);
		mainScrollView = (ScrollView)AppUtils.findActivityView(this, R.id.main_scroll_view);
		remindDistanceLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.remind_distance_layout);
		remindDistance = (TextView)AppUtils.findActivityView(this, R.id.remind_distance);
		remindDistanceUnit = (TextView)AppUtils.findActivityView(this, R.id.remind_distance_unit);

		// Sets the state layout's checked value to 0 each time the views are bound.
		remindStateLayout.setChecked(0);

		// Only the picker buttons are collected; the text views above are display fields and are
		// left out of inputViews.
		inputViews.add(relatedItemBtn);
		inputViews.add(refuelingDateNumberBtn);
		inputViews.add(refuelingDateUnitBtn);
		inputViews.add(odometerDistanceNumberBtn);
		inputViews.add(odometerDistanceUnitBtn);

	}

	/**
	 * Null views are skipped. Otherwise, after 250 ms on the main looper, the scroll view moves so
	 * the view's top sits 10 pixels below the visible top; for example, a getTop of 300 scrolls to
	 * 290. getTop is read when the post runs, not when it is scheduled.
	 */
	protected void scrollToView(final View pView)
	{
		if ( pView == null ){
			return;
		}

		mainHandler.postDelayed
			(
				new Runnable()
				{
					@Override
					public void run()
					{
						mainScrollView.smoothScrollTo(0, pView.getTop()-10);
					}
				}, 250
			);
	}

	/**
	 * super.onCreate runs first, so BaseActivity loads the shared language table before this
	 * layout is inflated and bound.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.remind_edit_activity);
		bindViews();

		UnitRepository.getInstance(getApplicationContext());	// ensure existence
	}
}
