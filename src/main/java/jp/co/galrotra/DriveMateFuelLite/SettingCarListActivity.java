/*
 * Lets the user pick a car name for the car record passed in as EXTRA_ITEM, and returns the
 * updated record as the result. bindList puts the car's nickname and maker in the header, loads
 * candidate names through UnitRepository.loadCarNames and binds them to a ListButtonView. It runs
 * on each resume and each edit-mode switch. Outside edit mode, a tap writes the chosen name and
 * its id into the car and finishes with RESULT_OK. In edit mode, a tap on a name flagged "101"
 * that has a primary key opens EditNameActivity instead.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.view.BaseListTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.ListButtonView;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

public class SettingCarListActivity extends BaseActivity {

	/**
	 * This is the record from the launching intent, changed in place before it is returned. It
	 * stays null when the intent has no extras.
	 */
	private HashMap<Key, Object> car;
	private LinkedList<HashMap<Key, Object>> carList;

	private ListButtonView carListView;
	
	private Button cancelButton;
	private TextView makerNameView;
	private ScrollView scrollView;
	private Button editButton;
	private Button doneButton;

	private boolean editMode = false;

	private UnitRepository carRepository;

	private void bindList() {
		cancelButton.setText(AppUtils.getString(car, ColumnName.Nickname));
		makerNameView.setText(AppUtils.getString(car, ColumnName.Maker));

		carList = carRepository.loadCarNames(car);

		carListView.setOnChildClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// editMode is read when the tap happens, not when the listener is created, so one
				// listener serves both modes.
				boolean isDeleteMode = editMode;
				// The tapped view is a child of the row, so its parent BaseListTextButton holds
				// the row's data map.
				BaseListTextButton button = (BaseListTextButton) view.getParent();
				HashMap<Key, Object> carName = button.getHashMap();
				
				if (!isDeleteMode) {
					// The name comes from the row's column keyed by appLanguage. The id comes from
					// carNameID.
					car.put(ColumnName.Car_Name, AppUtils.getString(carName, appLanguage));
					car.put(ColumnName.carNameID,
							AppUtils.getString(carName, ColumnName.carNameID));
					setResult(RESULT_OK, new Intent().putExtra("EXTRA_ITEM", car));
					finish();
				} else {
					String flag = AppUtils.getString(carName, ColumnName.flag);
					// In edit mode only rows flagged "101" respond to taps. Other rows do nothing.
					if (flag.equals("101")) {
						final String carNo = AppUtils.getString(carName, ColumnName.primaryKey);
						if (!AppUtils.isBlank(carNo)) {
							// The car's nickname is copied into the name row, so EditNameActivity
							// receives it together with the name.
							carName.put(ColumnName.Nickname,
									AppUtils.getString(car, ColumnName.Nickname));
							Intent i = new Intent(getApplicationContext(),
									EditNameActivity.class);
							i.putExtra("PREV_ACTIVITY", SettingCarListActivity.class
									.toString());
							i.putExtra("EXTRA_ITEM", carName);
							startActivity(i);
						}
					}
				}
			}
		});

		carListView.setMyCarInfo(car);
		carListView.setListData(carList);
		carListView.setBgChangable(true);
		// The list is redrawn with the current edit mode, so switching modes changes how its rows
		// behave.
		carListView.setDelete(editMode);
		carListView.setTableName(TableName.tCarName);
		carListView.refresh();
	}

	private void setEditMode(boolean edit) {
		if (edit) {
			editButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
		}

		bindList();
		// The scroll is posted so that it runs after the rebound list has been processed, which
		// leaves the view at the bottom.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void onClickHeader(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn: {
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
		case R.id.edit_btn: {
			editMode = true;
			setEditMode(editMode);
			break;
		}
		case R.id.done_btn: {
			editMode = false;
			setEditMode(editMode);
			break;
		}
		default: {

		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_car_list_activity);

		TabMenuButton menu = (TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn);
		menu.setImageEnabled(false);

		carRepository = UnitRepository.getInstance(this);

		cancelButton = (Button) AppUtils.findActivityView(this, R.id.cancel_btn);
		makerNameView = (TextView) AppUtils.findActivityView(this, R.id.maker_name);
		carListView = (ListButtonView)findViewById(R.id.car_list_layout);
		editButton = (Button) AppUtils.findActivityView(this, R.id.edit_btn);
		doneButton = (Button) AppUtils.findActivityView(this, R.id.done_btn);
		scrollView = (ScrollView) AppUtils.findActivityView(this, R.id.main_scroll_view);
		
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null) {
			car = (HashMap<Key, Object>) b.get("EXTRA_ITEM");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindList();
	}
}
