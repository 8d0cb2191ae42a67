/*
 * Lists the reminders for one car and one reminder state, chosen with two picker buttons. onResume
 * reloads the cars and selects the one whose primary key matches the stored SELECT_CAR_ID. It then
 * loads the state items and selects one of them. refreshView queries itemRepository with both
 * choices and binds a new RemindListAdapter. One DatePickerLayout inside pickers_layout serves
 * both buttons: activePicker records which one it is editing. Its callbacks update selectedCar or
 * selectedItem and call refreshView again.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.adapter.RemindListAdapter;
import jp.co.galrotra.DriveMateFuelLite.csv.ItemRepository;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;

public class RemindActivity extends BaseActivity {

	private ListView listView;
	
	private UnitRepository carRepository;
	ItemRepository itemRepository;
	
	private LinkedList<HashMap<Key , Object>> cars;
	private LinkedList<HashMap<Key , Object>> items;
	private LinkedList<HashMap<Key , Object>> reminders;
	
	private HashMap<Key , Object> selectedItem;
	private HashMap<Key , Object> selectedCar;
	
	private RemindListAdapter remindAdapter;
	
	private LinearLayout pickers_layout;
	/**
	 * This is the button that the shared picker currently edits. It is set by onClickCar and
	 * onClickColumn and compared by identity in the callbacks.
	 */
	private PickerButton activePicker;
	private PickerButton myCarPickerButton;
	private PickerButton columnPickerButton;
	
	private DatePickerLayout pickerView;
	/**
	 * It is read from FROM_GRAPH on a resume only when the intent has extras. Otherwise it keeps
	 * its earlier value, which is false at the start.
	 */
	private boolean fromGraph;
	
	public void onClickHeader(View v) {
		// Every header tap first closes the picker and deactivates both buttons.
		hidePickers();
		pickers_layout.setVisibility(View.GONE);
		
		switch (v.getId()) {
		case R.id.back_btn: {
			finish();
			break;
		}
		case R.id.add_btn: {
			Intent intent = new Intent(this, RemindEditActivity.class);
			startActivity(intent);
			break;
		}
		}
	}
	
	public void onClickCar(View v) {
		activePicker = myCarPickerButton;
		// indexOf compares the maps by equals and gives -1 when selectedCar is not among cars.
		int index = cars.indexOf(selectedCar);
		pickerView.setItemsAndSelect(cars, ColumnName.Nickname, true, index);
		pickerOnOff(pickers_layout);
	}
	
	public void onClickColumn(View v) {
		int index = items.indexOf(selectedItem);
		pickerView.setTextItems(items, ColumnName.Item_Name, index);
		activePicker = columnPickerButton;
		pickerOnOff(pickers_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.remind_activity);
		
		View otherButton = findViewById(R.id.other_btn);
		otherButton.setEnabled(false);
		
		carRepository = UnitRepository.getInstance(this);
		itemRepository = ItemRepository.getInstance(getApplicationContext());
		
		myCarPickerButton = (PickerButton)AppUtils.findActivityView(this, R.id.my_car_btn);
		columnPickerButton = (PickerButton)AppUtils.findActivityView(this, R.id.column_btn);
		
		listView = (ListView) AppUtils.findActivityView(this, R.id.list_view);
		
		pickers_layout = (LinearLayout) AppUtils.findActivityView(this, R.id.picker_layout);
		
		pickerView = new DatePickerLayout(this);
		pickerView.setOnPickerCallback(new DatePickerLayout.PickerCallback() {
			
			@Override
			public void onItemSelected(HashMap<Key, Object> item, Key key, int nowIndex) {
				// Selections that arrive before either button has opened the picker are ignored.
				if(AppUtils.isEmptyValue(activePicker)) return;
				activePicker.setText(AppUtils.getString(item, key));
				activePicker.setTag(nowIndex);
				
				if (activePicker == myCarPickerButton) {
					selectedCar = item;
					int carId = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
					// The choice is stored so that the next onResume selects the same car.
					PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carId);
					loadItems();
					// A new car reloads the state list and falls back to its first entry; getFirst
					// throws if the list is empty.
					selectedItem = items.getFirst();
				} else if(activePicker == columnPickerButton) {
					selectedItem = item;
				} else {
					return;
				}
				
				refreshView();
			}
			
			@Override
			public void onDigitsChanged(String type) {
			}
			
			@Override
			public void onCompleteClicked() {
				hidePickers();
				pickers_layout.setVisibility(View.GONE);
			}
			
			@Override
			public void onDateChanged(int year, int month, int day) {
			}
			
			@Override
			public void onNextClicked() {
				pickerOnOff(pickers_layout);
				
				// There are only two pickers, so next switches to the other one; onPrevClicked
				// does the same.
				if (activePicker == myCarPickerButton ) {
					onClickColumn(columnPickerButton);
				} else if (activePicker == columnPickerButton) {
					onClickCar(myCarPickerButton);
				}
			}
			
			@Override
			public void onPrevClicked() {
				pickerOnOff(pickers_layout);
				
				if (activePicker == myCarPickerButton ) {
					onClickColumn(columnPickerButton);
				} else if (activePicker == columnPickerButton) {
					onClickCar(myCarPickerButton);
				}
			}
		});
		pickers_layout.addView(pickerView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		pickers_layout.setVisibility(View.GONE);
		hidePickers();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		cars = carRepository.loadCars();
		// If no car matches the stored id (1 when nothing is stored), selectedCar keeps its
		// earlier value, which is null on the first resume.
		int carId = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);
		for(HashMap<Key , Object> car : cars) {
			final int recordCarId = AppUtils.getInt(car, ColumnName.primaryKey);
			if (carId == recordCarId) {
				selectedCar = car;
				break;
			}
		}
		loadItems();
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			fromGraph = (Boolean)b.get("FROM_GRAPH");
		}
		// FROM_GRAPH selects the entry at index 1, the second state, instead of the first. This
		// needs at least two entries.
		selectedItem = fromGraph ? items.get(1) : items.getFirst();
		
		// Touching the list closes the picker. Returning false leaves the touch unconsumed, so the
		// list still handles it.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePickers();
				pickers_layout.setVisibility(View.GONE);
				return false;
			}
		});
		refreshView();
	}
	
	/**
	 * Each call builds a new query and a new adapter from the current selections. The adapter's
	 * change listener calls back here, so edits made in the list cause a new query.
	 */
	private void refreshView() {
		myCarPickerButton.setText(AppUtils.getString(selectedCar, ColumnName.Nickname));
		columnPickerButton.setText(AppUtils.getString(selectedItem, ColumnName.Item_Name));
		
		HashMap<Key , Object> statement = new HashMap<Key, Object>();
		// Both values go into the query as strings: the car's primary key as carNo, and the
		// selected item's Remind_State.
		statement.put(ColumnName.carNo, AppUtils.getString(selectedCar, ColumnName.primaryKey));
		statement.put(ColumnName.Remind_State, AppUtils.getString(selectedItem, ColumnName.Remind_State));
		
		reminders = itemRepository.getRemindList(statement);
		remindAdapter = new RemindListAdapter(RemindActivity.this, reminders,
				AppUtils.getString(selectedItem, ColumnName.primaryKey), selectedCar);
		remindAdapter.setChangeListener(new RemindListAdapter.RemindChangeListener() {
			
			@Override
			public void onChanged() {
				refreshView();
			}
			
		});
		remindAdapter.setDistanceUnit(selectedCar);
		listView.setAdapter(remindAdapter);
		
		remindAdapter.notifyDataSetChanged();
	}
	
	private void loadItems() {
		items = itemRepository.getRemindStateList();
	}
	
	public void onClickDelete(View v) {
		// This flips delete mode only on the current adapter. A later refreshView replaces that
		// adapter.
		remindAdapter.setDeleteMode(!remindAdapter.isDeleteMode());
		remindAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void pickerOnOff(View view) {
		// This always shows view rather than toggling it. Because the visibility was just set to
		// VISIBLE, the check below always passes whenever activePicker is set.
		hidePickers();
		view.setVisibility(View.VISIBLE);
		
		if(AppUtils.isEmptyValue(activePicker)) return;
		if(view.getVisibility() == View.VISIBLE) {
				activePicker.setActive(true);
		}
	}
	
	private void hidePickers() {
		myCarPickerButton.setActive(false);
		columnPickerButton.setActive(false);
	}
}
