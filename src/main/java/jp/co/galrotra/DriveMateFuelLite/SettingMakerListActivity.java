/*
 * Lets the user pick a car maker for the car record from EXTRA_ITEM, with makers grouped under
 * their countries. buildMakerList clears and rebuilds the whole screen every time. For each
 * country from UnitRepository, it inflates a section holding a ListButtonView of that country's
 * makers. It also adds a label to countrySlider that scrolls to that section when touched. Outside
 * edit mode, choosing a maker stores its name and id in the car and finishes with RESULT_OK. In
 * edit mode, a maker flagged "101" with a primary key opens EditNameActivity. onResume and each
 * edit-mode switch rebuild the screen through refreshHeader.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class SettingMakerListActivity extends BaseActivity {

	private HashMap<Key, Object> car;
	private LinkedList<HashMap<Key, Object>> countries;
	private LinkedList<HashMap<Key, Object>> countryMakers;

	private LinearLayout countrySlider;
	private ScrollView scrollView;
	private Button editButton;
	private Button doneButton;

	private boolean editMode = false;

	private void refreshHeader() {
		TabMenuButton menu = (TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn);
		menu.setImageEnabled(false);
		Button cancelButton = (Button) AppUtils.findActivityView(this, R.id.cancel_btn);
		cancelButton.setText(AppUtils.getString(car, ColumnName.Nickname));

		buildMakerList();
	}

	@SuppressWarnings("deprecation")
	private void buildMakerList() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout makerListLayout = (LinearLayout) AppUtils.findActivityView(this,
				R.id.country_list_layout);
		// Both containers are emptied first, so a rebuild never duplicates sections or slider
		// labels.
		makerListLayout.removeAllViews();
		countrySlider.removeAllViews();
		UnitRepository repository = new UnitRepository(this);
		// count numbers the sections from 1 in country order. Each number becomes a section's view
		// id and the matching label's tag.
		int count = 0;

		countries = repository.loadCountries();
		for (HashMap<Key, Object> map : countries) {
			// The field is reassigned for each country, so after the loop it holds the last
			// country's makers.
			countryMakers = repository.loadCarMakers(map);

			final View makerView = inflater.inflate(R.layout.maker_list_item, null);
			count++;
			// The touch handler finds sections by these ids with findViewById, which returns the
			// first view that has the id.
			makerView.setId(count);

			final TextView makerNameTextView = (TextView) AppUtils.findChildView(makerView,
					R.id.maker_name);
			makerNameTextView.setText(AppUtils.getString(map, appLanguage));

			TextView text = new TextView(getApplicationContext());
			// Height 0 with weight 1 splits the slider's height evenly among the labels when the
			// slider lays out vertically. For example, five countries each get a fifth.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 0);
			params.weight = 1;
			text.setGravity(Gravity.CENTER);
			text.setText(AppUtils.getString(map, appLanguage));
			text.setTextColor(getResources().getColor(R.color.dark_gray2));
			text.setTextSize(10f);

			// the tag holds the id of the maker section to scroll to
			text.setTag(count);
			text.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// For example, the third country's label has tag 3 and finds the section whose
					// id is 3.
					Integer id = (Integer) v.getTag();

					final View target = findViewById(id);

					// The scroll is posted to run after the touch is handled. Returning false
					// leaves the touch unconsumed.
					scrollView.post(new Runnable() {

						@Override
						public void run() {
							// The section's top is its offset inside its parent layout, used here
							// as the vertical scroll position.
							scrollView.scrollTo(0, target.getTop());
						}
					});

					return false;
				}
			});
			countrySlider.addView(text, params);

			LinearLayout countryListLayout = (LinearLayout) AppUtils.findChildView(makerView,
					R.id.maker_list_layout);

			ListButtonView listButtonView = new ListButtonView(this);
			listButtonView.setOnChildClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The field is read at tap time, so every section's listener follows the
					// current mode.
					boolean isDeleteMode = editMode;

					BaseListTextButton button = (BaseListTextButton) view.getParent();
					HashMap<Key, Object> selectMaker = button.getHashMap();

					if (!isDeleteMode) {
						// The maker name comes from the column keyed by appLanguage. makerID is
						// filled from the row's carMakerID.
						car.put(ColumnName.Maker, AppUtils.getString(selectMaker, appLanguage));
						car.put(ColumnName.makerID,
								AppUtils.getString(selectMaker, ColumnName.carMakerID));
						SettingMakerListActivity.this.setResult(RESULT_OK,
								new Intent().putExtra("EXTRA_ITEM", car));
						finish();
					} else {
						String flag = AppUtils.getString(selectMaker, ColumnName.flag);
						// In edit mode only makers flagged "101" respond. Other makers do nothing.
						if (flag.equals("101")) {
							final String carNo = AppUtils.getString(selectMaker,
									ColumnName.primaryKey);

							if (!AppUtils.isBlank(carNo)) {
								// The car's nickname goes along with the maker row into
								// EditNameActivity.
								selectMaker.put(ColumnName.Nickname,
										AppUtils.getString(car, ColumnName.Nickname));
								Intent i = new Intent(getApplicationContext(),
										EditNameActivity.class);
								i.putExtra("PREV_ACTIVITY", SettingMakerListActivity.class
										.toString());
								i.putExtra("EXTRA_ITEM", selectMaker);
								startActivity(i);
							}
						}
					}

				}
			});

			// Each section's list is bound to its country, that country's makers, the current edit
			// mode and the tCarMaker table before refresh draws it.
			listButtonView.setCountry(map);
			listButtonView.setListData(countryMakers);
			listButtonView.setBgChangable(true);
			listButtonView.setDelete(editMode);
			listButtonView.setTableName(TableName.tCarMaker);
			listButtonView.refresh();

			// The list goes into the section's inner layout, and the section goes into the page.
			countryListLayout.addView(listButtonView);
			makerListLayout.addView(makerView);
		}
	}

	private void setEditMode(boolean edit) {
		if (edit) {
			editButton.setVisibility(View.GONE);
			doneButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.VISIBLE);
			doneButton.setVisibility(View.GONE);
		}

		refreshHeader();
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				// This is posted so it runs after the rebuilt sections are queued, and it scrolls
				// to a fixed offset of 500 pixels.
				scrollView.smoothScrollTo(0, 500);
			}
		});
	}

	public void onClickEmpty(View v) {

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
		setContentView(R.layout.setting_maker_list_activity);

		scrollView = (ScrollView) AppUtils.findActivityView(this, R.id.main_scroll_view);
		editButton = (Button) AppUtils.findActivityView(this, R.id.edit_btn);
		doneButton = (Button) AppUtils.findActivityView(this, R.id.done_btn);
		countrySlider = (LinearLayout) AppUtils.findActivityView(this, R.id.country_slider);
		Intent intent = getIntent();

		Bundle b = intent.getExtras();
		if (b != null) {
			// car stays null when the intent has no extras.
			car = (HashMap<Key, Object>) b.get("EXTRA_ITEM");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshHeader();
	}
}
