/*
 * An options screen built around a selected car. onResume loads the cars, selects the one whose
 * primary key matches the "SELECT_CAR_ID" preference, and calls updateMenu. A DatePickerLayout
 * placed in picker_layout lists the cars by nickname; choosing one stores its id in that
 * preference and calls updateMenu again. updateMenu shows the product row only when the car's
 * maker and name ids are set and the matching tCarName row has flag 0, then restyles the visible
 * list buttons in alternating colours. onClickSetting opens web pages, a mail composer or the app
 * list.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.BaseListTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomBottomTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

public class OptionActivity extends BaseActivity {

	private UnitRepository carRepository;
	private ManageListDao manageListDao;

	/**
	 * Set in onResume from the freshly loaded list and replaced when a car is picked. If no car's
	 * key matches the stored id, onResume keeps the previous value.
	 */
	private HashMap<Key, Object> selectedCar;
	private LinkedList<HashMap<Key, Object>> cars;
	private LinearLayout pickerLayout;
	private LinearLayout productLayout;
	private PickerButton carPickerBtn;
	private CustomBottomTextButton versionText;
	private DatePickerLayout picker;

	/**
	 * Builds the ordered list of visible buttons and then assigns each one a background. The order
	 * decides the alternating shading, so the product button must be added at its position only
	 * when it is shown.
	 */
	private void updateMenu() {

		List<Integer> buttons = new ArrayList<Integer>();
		buttons.add(R.id.home_page_btn);
		// A makerID or carNameID of "0" means no catalogue car is linked, so the product row is
		// hidden without running a query.
		if (! AppUtils.getString(selectedCar, ColumnName.makerID).equals("0")
				&& ! AppUtils.getString(selectedCar, ColumnName.carNameID).equals("0")) {

			List<Object> select = new ArrayList<Object>();
			List<String> filter = new ArrayList<String>();
			select.add(new StringBuffer().append(ColumnName.carNameID.toString()).append(", ").append(ColumnName.carMakerID.toString()).append(", ").append(ColumnName.ja.toString()).append(", ").append(ColumnName.flag.toString()).toString());
			// These clauses match the tCarName row with both the car's name id and its maker id.
			filter.add(new StringBuffer().append(ColumnName.carNameID.toString()).append(" = ").append(AppUtils.getSqlValue(selectedCar, ColumnName.carNameID)).toString());
			filter.add(new StringBuffer().append(ColumnName.carMakerID.toString()).append(" = ").append(AppUtils.getSqlValue(selectedCar, ColumnName.makerID)).toString());
			try {
				// A flag of 0 shows the product row and adds it to the styled list. A nonzero
				// flag, or any exception from the query or the read, hides the row.
				int flag = AppUtils.getInt(manageListDao.queryFirstRow(TableName.tCarName, null, filter, null), ColumnName.flag);
				if (flag != 0) {
					productLayout.setVisibility(View.GONE);
				} else {
					productLayout.setVisibility(View.VISIBLE);
					buttons.add(R.id.product_btn);
				}
			} catch (Exception e) {
				productLayout.setVisibility(View.GONE);
			}
		} else {
			productLayout.setVisibility(View.GONE);
		}
		buttons.add(R.id.mail_btn);
		buttons.add(R.id.app_btn);
		buttons.add(R.id.version_text);

		// The index is 1-based, so odd rows get the plain style and even rows the gray style, and
		// isFirst or isLast pick the top or bottom shapes. With the product row hidden, the list
		// is home, mail, app, version: mail at index 2 and version at index 4 are gray. With the
		// row shown, product becomes index 2 and mail index 3.
		for (int index = 1; index < buttons.size() + 1; index++) {
			BaseListTextButton button = (BaseListTextButton) AppUtils.findActivityView(this, buttons.get(index - 1));
			int background = 0;
			if (button.isFirst()) {
				background =R.xml.column_top_btn;
			} else if (index % 2 == 0 && button.isLast()) {
				background = R.xml.column_bottom_gray_btn;
			} else if (index % 2 == 0 && ! button.isLast()) {
				background = R.xml.column_center_gray_btn;
			} else if (index % 2 != 0 && button.isLast()) {
				background = R.xml.column_bottom_btn;
			} else if (index % 2 != 0 && ! button.isLast()) {
				background = R.xml.column_center_btn;
			} else {
				continue;
			}
			button.setBackgroundResource(background);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_activity);

		carRepository = UnitRepository.getInstance(this);
		manageListDao = ManageListDao.getInstance(this);

		// The sub menu and add buttons are hidden, and the "other" tab, which is this screen, is
		// disabled.
		findViewById(R.id.sub_menu_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.add_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.other_btn).setEnabled(false);

		productLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.product_layout);
		pickerLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.picker_layout);
		carPickerBtn = (PickerButton) AppUtils.findActivityView(this, R.id.my_car_btn);
		versionText = (CustomBottomTextButton) AppUtils.findActivityView(this, R.id.version_text);

		picker = new DatePickerLayout(this);
		// Only completion and item selection do anything; the prev, next, digit and date callbacks
		// are left empty.
		picker.setOnPickerCallback(new DatePickerLayout.PickerCallback() {

			@Override
			public void onPrevClicked() {}

			@Override
			public void onNextClicked() {}

			@Override
			public void onDigitsChanged(String digits) {}

			@Override
			public void onDateChanged(int year, int month, int day) {}

			@Override
			public void onCompleteClicked() {
				// Completing the picker deactivates the car button and calls pickerOnOff on
				// pickerLayout.
				carPickerBtn.setActive(false);
				pickerOnOff(pickerLayout);
			}

			@Override
			public void onItemSelected(HashMap<Key, Object> item, Key column,
					int position) {
				selectedCar = item;
				int carId = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
				// Saving the id means the next onResume selects the same car again.
				PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carId);
				carPickerBtn.setText(AppUtils.getString(item, ColumnName.Nickname));
				updateMenu();
			}
		});

		pickerLayout.addView(picker);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The car list is reloaded on every resume, so selectedCar always refers to an element of
		// the current list.
		cars = carRepository.loadCars();

		// When the preference has never been saved, the car with primary key 1 is looked for.
		int carId = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);
		for (HashMap<Key, Object> car : cars) {
			if (carId == AppUtils.getInt(car, ColumnName.primaryKey)) {
				selectedCar = car;
				carPickerBtn.setText(AppUtils.getString(car, ColumnName.Nickname));
				break;
			}
		}

		updateMenu();

		// The label is the support_version string followed directly by the app version.
		versionText.setText(getString(R.string.support_version) + AppUtils.getAppVersion(this));
	}

	/**
	 * The message/rfc822 type asks for a mail app. The subject is Japanese or English depending on
	 * appLanguage and ends with the device model, and the body carries device information from
	 * AppUtils.
	 */
	private void sendInquiry() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {getString(R.string.mailto)});
		intent.putExtra(
				Intent.EXTRA_SUBJECT, 
				(appLanguage == ColumnName.ja ? "問い合わせ （DriveMate Fuel） " : "Inquiry Of DriveMate Fuel -- ") 
				+ Build.MODEL
				);
		intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildDeviceInfo(this));
		startActivity(intent);
	}

	public void onClickCar(View v) {
		// indexOf compares HashMaps by content and returns -1 when no element equals selectedCar.
		// That position is passed straight to the picker as the selection.
		int carPosition = cars.indexOf(selectedCar);
		picker.setItemsAndSelect(cars, ColumnName.Nickname, false, carPosition);
		pickerOnOff(pickerLayout);
	}

	public void onClickRemind(View v) {
		Intent intent = new Intent(getApplicationContext(), RemindActivity.class);
		startActivity(intent);
	}

	/**
	 * Mail returns early because sendInquiry starts its own activity. Unknown ids also return, so
	 * a null intent is never started.
	 */
	public void onClickSetting(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.home_page_btn:
			//ホームページOPEN
			intent = new Intent(this, InnerWebActivity.class).putExtra("ITEM", "https://www.appvendor.example/");
			break;
		case R.id.product_btn:
			intent = new Intent(this, InnerWebActivity.class);
			// The query string carries the selected car's maker and name ids, so the page is built
			// for that car.
			intent.putExtra("ITEM",
					"http://db.appvendor.example/matching/output/index.php?carMakerID=" + AppUtils.getString(selectedCar, ColumnName.makerID)
					+ "&carNameID=" + AppUtils.getString(selectedCar, ColumnName.carNameID)
					+ "&selectCarModel=1");
			break;
		case R.id.mail_btn:
			sendInquiry();
			return;
		case R.id.app_btn:
			intent = new Intent(getApplicationContext(), AppListActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
}
