/*
 * Base for screens that edit a record in the edit_activity layout. onCreate inflates the layout,
 * binds its views into protected fields, and gets the car repository and the item and list
 * data-access singletons. Only one input row is highlighted at a time: resetPickerState turns off
 * every picker and row highlight and hides the sub layout, then a caller highlights its own row.
 * The memo touch and click handlers follow this pattern: they hide the calculator and picker
 * panels, highlight the memo, show the keyboard and scroll the memo into view. scrollToView delays
 * its scroll so the panel changes from the same tap are laid out first.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ManageListQuery;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.view.CalcView;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

public class BaseEditActivity extends BaseActivity
{
	protected HashMap<Key, Object> originalRecord;

	protected PickerButton itemPicker;
	/**
	 * The picker panel, hidden whenever the memo is chosen.
	 */
	protected LinearLayout pickerLayout;
	protected DatePickerLayout pickerView;
	protected PickerButton datePicker;

	protected TextView quantityText;
	protected TextView odometerText;
	protected TextView tripmeterText;

	protected TextView priceUnitText;
	protected TextView taxUnitText;
	protected TextView sumUnitText;
	protected EditText memoEdit;

	protected CheckBox fullTankCheck;
	protected CheckBox noMarkCheck;
	protected CheckBox eventCheck;

	protected TextView odometerUnitText;
	protected TextView quantityUnitText;

	protected PickerButton quantityPicker;
	protected PickerButton odometerPicker;

	protected TextView odometerTitleText;
	protected TextView dateTitleText;
	protected TextView quantityTitleText;
	protected TextView priceTitleText;
	protected TextView taxTitleText;
	protected TextView sumTitleText;
	protected TextView memoTitleText;
	protected TextView tripUnitText;

	protected TextView tripTitleText;

	protected View taxLayout;

	protected View priceLayout;
	protected View sumLayout;
	/**
	 * The calculator panel, also hidden whenever the memo is chosen.
	 */
	protected LinearLayout calcLayout;
	protected DetectableSoftKeyLayout softKeyLayout;

	protected ScrollView mainScrollView;
	protected TextView fuelConsumptionNumText;

	protected LinkedList<HashMap<Key, Object>> itemList;
	protected LinkedList<HashMap<Key, Object>> carList;

	protected HashMap<Key, Object> selectedCar;
	protected HashMap<Key, Object> selectedItem;

	/**
	 * The ten tappable input views, added once in bindViews in a fixed order from the item picker
	 * down to the memo.
	 */
	protected LinkedList<View> inputViews = new LinkedList<View>();

	protected Button tweetBtn;

	protected CalcView activeInputMode;
	/**
	 * The view that last took input through the memo handlers; in this class it is only ever set
	 * to memoEdit.
	 */
	protected View focusedView;

	/**
	 * These data-access singletons are obtained in onCreate after the views are bound.
	 */
	protected UnitRepository carRepository;
	protected ItemInformationSql itemInformationSql;
	protected ManageListDao manageListDao;

	protected TextView priceCurrencyUnitText;
	protected TextView taxCurrencyUnitText;
	protected TextView sumCurrencyUnitText;

	protected TextView fuelConsumptionUnitText;

	/**
	 * Deactivates the four picker buttons, hides the sub layout and gives all six editable rows
	 * their plain background. A caller then sets column_btn_on on the single row it is activating.
	 */
	protected void resetPickerState()
	{
		itemPicker.setActive(false);
		datePicker.setActive(false);
		quantityPicker.setActive(false);
		odometerPicker.setActive(false);

		findViewById(R.id.sub_layout).setVisibility(View.GONE);
		priceUnitText.setBackgroundResource(R.xml.column_btn);
		taxUnitText.setBackgroundResource(R.xml.column_btn);
		sumUnitText.setBackgroundResource(R.xml.column_btn);
		memoEdit.setBackgroundResource(R.xml.column_btn);
		odometerText.setBackgroundResource(R.xml.column_btn);
		quantityText.setBackgroundResource(R.xml.column_btn);
	}

	/**
	 * Must run after setContentView. Each lookup is cast to the widget type the layout should hold
	 * at that id, so a different widget there fails with ClassCastException.
	 */
	protected void bindViews()
	{
		itemPicker = (PickerButton)AppUtils.findActivityView(this, R.id.item_btn);
		datePicker = (PickerButton)AppUtils.findActivityView(this, R.id.date_btn);
		quantityPicker = (PickerButton)AppUtils.findActivityView(this, R.id.quantity_btn);
		odometerPicker  = (PickerButton)AppUtils.findActivityView(this, R.id.odometer_btn);
		pickerLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.picker_layout);
		taxUnitText = (TextView)AppUtils.findActivityView(this, R.id.tax_unit_text);
		sumUnitText = (TextView)AppUtils.findActivityView(this, R.id.sum_unit_text);
		priceUnitText = (TextView)AppUtils.findActivityView(this, R.id.price_unit_text);
		memoEdit = (EditText)AppUtils.findActivityView(this, R.id.memo_edit);
		fullTankCheck  = (CheckBox)AppUtils.findActivityView(this, R.id.full_tank_check);
		noMarkCheck  = (CheckBox)AppUtils.findActivityView(this, R.id.no_mark_check);
		eventCheck  = (CheckBox)AppUtils.findActivityView(this, R.id.event_check);
		odometerUnitText = (TextView)AppUtils.findActivityView(this, R.id.odometer_unit_text);
		quantityUnitText = (TextView)AppUtils.findActivityView(this, R.id.quantity_unit_text);

		dateTitleText = (TextView)AppUtils.findActivityView(this, R.id.date_title_text);
		odometerTitleText = (TextView)AppUtils.findActivityView(this, R.id.odometer_title_text);
		quantityTitleText = (TextView)AppUtils.findActivityView(this, R.id.quantity_title_text);
		priceTitleText = (TextView)AppUtils.findActivityView(this, R.id.price_title_text);
		taxTitleText = (TextView)AppUtils.findActivityView(this, R.id.tax_title_text);
		sumTitleText = (TextView)AppUtils.findActivityView(this, R.id.sum_title_text);
		memoTitleText  = (TextView)AppUtils.findActivityView(this, R.id.memo_title_text);

		taxLayout = AppUtils.findActivityView(this, R.id.tax_layout);
		priceLayout = AppUtils.findActivityView(this, R.id.price_layout);
		sumLayout = AppUtils.findActivityView(this, R.id.sum_layout);

		calcLayout = (LinearLayout)AppUtils.findActivityView(this, R.id.calc_layout);
		mainScrollView = (ScrollView)AppUtils.findActivityView(this, R.id.main_scroll_view);
		fuelConsumptionNumText = (TextView)AppUtils.findActivityView(this, R.id.fuel_consumption_num_text);

		odometerText = (TextView)AppUtils.findActivityView(this, R.id.odometer_text);
		quantityText = (TextView)AppUtils.findActivityView(this, R.id.quantity_text);
		tripmeterText = (TextView)AppUtils.findActivityView(this, R.id.tripmeter_text);
		tripUnitText = (TextView)AppUtils.findActivityView(this, R.id.trip_unit_text);
		tripTitleText = (TextView)AppUtils.findActivityView(this, R.id.trip_title_text);

		softKeyLayout = (DetectableSoftKeyLayout)AppUtils.findActivityView(this, R.id.keyboard_layout2);
		tweetBtn = (Button)AppUtils.findActivityView(this, R.id.tweet_btn);
		priceCurrencyUnitText = (TextView)AppUtils.findActivityView(this, R.id.price_currency_unit_text);
		taxCurrencyUnitText = (TextView)AppUtils.findActivityView(this, R.id.tax_currency_unit_text);
		sumCurrencyUnitText = (TextView)AppUtils.findActivityView(this, R.id.sum_currency_unit_text);

		fuelConsumptionUnitText  = (TextView)AppUtils.findActivityView(this, R.id.fuel_consumption_unit_text);

		// The font is loaded from assets on every bind and applied only to the trip meter text.
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
		tripmeterText.setTypeface(face);

		inputViews.add(itemPicker);
		inputViews.add(datePicker);
		inputViews.add(odometerPicker);
		inputViews.add(odometerText);
		inputViews.add(quantityPicker);
		inputViews.add(quantityText);
		inputViews.add(priceUnitText);
		inputViews.add(taxUnitText);
		inputViews.add(sumUnitText);
		inputViews.add(memoEdit);

		// Field initializers run when the object is constructed, before onCreate calls bindViews,
		// so softKeyListener already exists when it is registered here.
		softKeyLayout.setListener( softKeyListener );

		// The touch path for the memo: it hides the calculator and picker panels, clears all
		// highlights, then shows the sub layout and highlights the memo. Returning false lets the
		// EditText handle the touch as usual, for example placing the cursor.
		memoEdit.setOnTouchListener
			(
				new View.OnTouchListener ()
					{
						@Override
						public boolean onTouch(View view, MotionEvent event)
						{
							focusedView = memoEdit;

							calcLayout.setVisibility(View.GONE);
							pickerLayout.setVisibility(View.GONE);
							resetPickerState();
							findViewById(R.id.sub_layout).setVisibility(View.VISIBLE);
							view.setBackgroundResource(R.xml.column_btn_on);

							// Asks for the keyboard explicitly, because onCreate starts the window
							// with the soft input hidden.
							InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(memoEdit, 0);

							// Scrolls to the memo field itself, whereas the click handler scrolls
							// to the memo title.
							scrollToView(view);

							return false;
						}
					}
			);

	}

	/**
	 * Null views are ignored. The scroll is posted 250 ms later on the main looper, and getTop is
	 * read when it runs, not when it is scheduled. The scroll view moves so the view's top sits 10
	 * pixels below the visible top; for example, a top of 400 scrolls to y 390.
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
						DebugLog.logWithTag("EditActivity", "view.getTop():"+pView.getTop());
					}
				}
			, 250
			);
	}

	/**
	 * The click path for the memo, registered in onCreate. After the first click it removes itself
	 * from memoEdit and makes the field focusable in touch mode, so later taps go to the EditText
	 * and its touch listener instead.
	 */
	protected View.OnClickListener memoClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			resetPickerState();

			findViewById(R.id.sub_layout).setVisibility(View.VISIBLE);

			calcLayout.setVisibility(View.GONE);
			pickerLayout.setVisibility(View.GONE);

			focusedView = memoEdit;
			scrollToView(findViewById(R.id.memo_title_text));

			memoEdit.setFocusable(true);
			memoEdit.setEnabled(true);
			memoEdit.setOnClickListener(null);

			memoEdit.setFocusableInTouchMode(true);
			memoEdit.requestFocus();

			memoEdit.setBackgroundResource(R.xml.column_btn_on);

			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(memoEdit, 0);
		}
	};

	/**
	 * Only logs keyboard visibility changes reported by the soft key layout; bindViews registers
	 * it.
	 */
	protected DetectableSoftKeyLayout.KeyboardVisibilityListener softKeyListener =new DetectableSoftKeyLayout.KeyboardVisibilityListener()
	{
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			DebugLog.logWithTag("EditActivity", "onSoftKeyShown isShown:"+visible);
		}
	};

	/**
	 * The order matters. super.onCreate loads the language table, setContentView must come before
	 * bindViews, and memoEdit exists only after bindViews. The window then starts with the
	 * keyboard hidden, so it opens only when the memo is chosen.
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		setContentView(R.layout.edit_activity);
		bindViews();

		memoEdit.setOnClickListener(memoClickListener);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		carRepository = UnitRepository.getInstance(getApplicationContext());
		// Called only to create the query singleton; the returned instance is not kept.
		ManageListQuery.getInstance(getApplicationContext());
		manageListDao = ManageListDao.getInstance(getApplicationContext());
		itemInformationSql = ItemInformationSql.getInstance(getApplicationContext());
	}
}
