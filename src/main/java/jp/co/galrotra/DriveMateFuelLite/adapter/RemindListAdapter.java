/*
 * Renders reminder rows for one car, showing each reminder's name, next date and next distance,
 * plus how much time and distance remain or whether it is pending or completed. getView builds or
 * reuses a row and computes the remaining values from the current time and the latest odometer
 * reading. It also wires the delete buttons, which remove the entry from the table and then from
 * the adapter. Swipe state lives in adapter fields shared by every row, so only one gesture is
 * tracked at a time. distanceUnit is only set by setDistanceUnit and is null until then, while
 * deleteMode is switched from outside and read on each bind.
 */
package jp.co.galrotra.DriveMateFuelLite.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.RemindEditActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.ItemRepository;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.RemindListQuery;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.TableDao;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class RemindListAdapter extends ArrayAdapter<HashMap<Key, Object>> {

	private RemindChangeListener changeListener;

	private LayoutInflater inflater;
	private TableDao tableDao;
	private BaseActivity activity;
	private HashMap<Key, Object> carInfo;

	/**
	 * Shared by every row's touch listener: the raw X of the last ACTION_DOWN, and whether the
	 * current gesture has already revealed a delete area.
	 */
	private float swipeStartX = 0;
	private boolean swiped = false;
	/**
	 * Read in getView and in the touch listener, so a change takes effect on a row only when that
	 * row is next bound or touched.
	 */
	private boolean deleteMode = false;

	/**
	 * Loaded once in the constructor from itemRepository, separately from the items passed to
	 * super, and only read by hasMatchingFlag.
	 */
	private LinkedList<HashMap<Key, Object>> remindList;
	private String distanceUnit;
	private Context context;

	private RecordManager recordManager;
	private ItemRepository itemRepository;
	private ManageListDao manageListDao;

	/**
	 * Prepended to the remaining-days and remaining-distance text, and set only when the app
	 * language is Japanese.
	 */
	private String prefix = "";

	public RemindListAdapter(Context context, LinkedList<HashMap<Key, Object>> items, String distanceUnit, HashMap<Key, Object> carInfo) {
		super(context, 0, items);

		this.context = context;
		this.activity = (BaseActivity) context;
		this.carInfo = carInfo;
		this.manageListDao = ManageListDao.getInstance(context);
		this.itemRepository = ItemRepository.getInstance(context);
		this.recordManager = RecordManager.getInstance(context);
		this.tableDao = RemindListQuery.getInstance(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		remindList = itemRepository.getItemListWithNone(carInfo);

		if (BaseActivity.appLanguage == ColumnName.ja) {
			prefix = "後";
		}
	}

	private class ViewHolder {
		TextView itemName;
		TextView nextPeriodValue;
		TextView nextDistanceValue;
		TextView leftPeriod;
		TextView leftDistance;
		Button selectDeleteBtn;
		Button deleteItemBtn;
		RelativeLayout deleteLayout;

		TextView distanceUnitText;
		TextView nextPeriodLabel;
		TextView nextDistanceLabel;
		RelativeLayout bottomLayout;
	}

	private void initViews(View v, final HashMap<Key, Object> item, final ViewHolder holder) {

		holder.itemName = (TextView) AppUtils.findChildView(v, R.id.item_name_text);
		holder.nextPeriodValue = (TextView) AppUtils.findChildView(v, R.id.next_period_value);
		holder.nextDistanceValue = (TextView) AppUtils.findChildView(v, R.id.next_distance_value);

		holder.leftPeriod = (TextView) AppUtils.findChildView(v, R.id.left_period);
		holder.leftDistance = (TextView) AppUtils.findChildView(v, R.id.left_distance);

		holder.selectDeleteBtn = (Button) AppUtils.findChildView(v, R.id.select_delete_btn);
		holder.deleteItemBtn = (Button) AppUtils.findChildView(v, R.id.delete_item_btn);
		holder.deleteLayout = (RelativeLayout) AppUtils.findChildView(v, R.id.delete_layout);

		holder.distanceUnitText = (TextView) AppUtils.findChildView(v, R.id.distance_unit);
		holder.nextPeriodLabel = (TextView) AppUtils.findChildView(v, R.id.next_period_text);
		holder.nextDistanceLabel = (TextView) AppUtils.findChildView(v, R.id.next_distance_text);

		holder.bottomLayout = (RelativeLayout) AppUtils.findChildView(v, R.id.bottom_layout);

		// A horizontal swipe of more than 90px reveals the delete layout; a plain tap opens the editor
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {

				// In delete mode every touch is consumed and ignored, so neither a swipe nor a tap
				// does anything.
				if (deleteMode) {
					return true;
				} else {
					float x = e.getRawX();

					int action = e.getAction();
					switch (action) {
					case MotionEvent.ACTION_MOVE:
						// Example: a down at raw X 200 and a move to 295 gives 95 > 90, so the
						// delete layout appears. Later moves in the same gesture skip this because
						// swiped is already true.
						if (!swiped && (((swipeStartX - x) > 90) || ((x - swipeStartX) > 90))) {
							v.setPressed(false);
							swiped = true;
							RelativeLayout deleteLayout = (RelativeLayout) AppUtils.findChildView(v, R.id.delete_layout);
							deleteLayout.setVisibility(View.VISIBLE);
						}
						break;
					case MotionEvent.ACTION_DOWN:
						swipeStartX = e.getRawX();
						// The first touch after a swipe clears swiped and redraws the list.
						// Outside delete mode, getView sets every delete layout to GONE, so this
						// touch dismisses the revealed area instead of pressing the row.
						if (swiped) {
							swiped = false;
							notifyDataSetChanged();
						} else {
							v.setPressed(true);
						}
						break;
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						// A release after a swipe, or more than 90 px from the down position, is
						// not treated as a tap.
						if (swiped || (((swipeStartX - x) > 90) || ((x - swipeStartX) > 90))) {
							break;
						}

						// The item comes from the delete layout's tag, which getView resets on
						// each bind. A recycled row therefore opens the item it currently shows,
						// not the one bound when this listener was created.
						RelativeLayout deleteLayout = (RelativeLayout) AppUtils.findChildView(v, R.id.delete_layout);
						Object[] hashMap = { deleteLayout.getTag() };
						@SuppressWarnings("unchecked")
						HashMap<Key, Object> item = (HashMap<Key, Object>) hashMap[0];

						Intent intent = new Intent(context, RemindEditActivity.class);
						intent.putExtra("EXTRA_ITEM", item);
						context.startActivity(intent);
					}
				}
				// Returning true consumes every event, so this listener alone decides between
				// swipe and tap.
				return true;
			}
		});

		v.setTag(holder);
	}

	// True when the item's entry in the remind list carries one of the flags that show the bottom layout
	private boolean hasMatchingFlag(HashMap<Key, Object> item) {

		// Matches the item's itemNo against each remind-list entry's primaryKey and returns true
		// on the first match whose flag is 0, 1, 2, 4, 5, 6, 8 or 9. Any other flag, or no match
		// at all, gives false.
		Integer primaryKey = AppUtils.getInt(item, ColumnName.itemNo);

		for (HashMap<Key, Object> reItem : remindList) {

			Integer reKey = AppUtils.getInt(reItem, ColumnName.primaryKey);
			if (primaryKey.intValue() == reKey.intValue()) {

				Integer flag = AppUtils.getInt(reItem, ColumnName.flag);
				if (flag == 0 || flag == 1 || flag == 2 || flag == 4 || flag == 5 || flag == 6 || flag == 8 || flag == 9) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View v;

		final HashMap<Key, Object> item = getItem(position);

		// initViews runs only for newly inflated rows, so the touch listener is attached once per
		// row view. Recycled rows get their holder back from the tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.remind_list_item, null);
			holder = new ViewHolder();
			initViews(v, item, holder);
		} else {
			v = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		boolean isMatched = hasMatchingFlag(item);
		if (isMatched) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row height the same whether or not the bottom
			// layout shows.
			holder.bottomLayout.setVisibility(View.INVISIBLE);
		}

		holder.nextPeriodLabel.setText(context.getString(R.string.next_reminder) + context.getString(R.string.next_period) + "： ");
		holder.nextDistanceLabel.setText(context.getString(R.string.next_reminder) + context.getString(R.string.next_length) + "： ");

		holder.itemName.setText(BaseActivity.getLocalizedValue(item, ColumnName.Remind_Name));
		String remindDateStr = AppUtils.formatDate(String.valueOf(AppUtils.getLong(item, ColumnName.Remind_Date)));
		holder.nextPeriodValue.setText(remindDateStr);
		holder.nextDistanceValue.setText(String.valueOf(recordManager.convertDistance(carInfo, AppUtils.getDouble(item, ColumnName.Remind_Distance), false)));
		holder.distanceUnitText.setText(distanceUnit);

		int remindState = AppUtils.getInt(item, ColumnName.Remind_State);

		// Remind_State 2 means completed and 1 means pending, and 0 or less computes what remains.
		// For a value above 2, the left texts keep whatever the reused row last showed.
		if (remindState == 2) {
			holder.leftPeriod.setText(R.string.completed_reminder);
			holder.leftDistance.setText(R.string.completed_reminder);
			holder.leftPeriod.setTextColor(context.getResources().getColor(R.color.black));
			holder.leftDistance.setTextColor(context.getResources().getColor(R.color.black));

		} else if (remindState == 1) {
			holder.leftPeriod.setText(R.string.on_pending);
			holder.leftDistance.setText(R.string.on_pending);
			holder.leftPeriod.setTextColor(Color.rgb(46, 151, 255));
			holder.leftDistance.setTextColor(Color.rgb(46, 151, 255));

		} else if (remindState <= 0) {

			Long remindDate = AppUtils.getLong(item, ColumnName.Remind_Date);
			Long diffTime = remindDate - System.currentTimeMillis();

			if (diffTime <= 0) {
				holder.leftPeriod.setText(context.getString(R.string.expired_reminder));
				holder.leftPeriod.setTextColor(Color.rgb(255, 0, 0));
			} else {

				// Partial days round up. For example, 1.5 days ahead is 129,600,000 ms: restDate
				// is 1 and modTime is 43,200,000, so the row shows 2. Exactly 86,400,000 ms shows
				// 1.
				long modTime = diffTime % (1000 * 60 * 60 * 24);
				long restDate = diffTime / (1000 * 60 * 60 * 24);

				String restDateStr = String.valueOf(modTime == 0 ? restDate : restDate + 1);

				holder.leftPeriod.setText(prefix + restDateStr + context.getString(R.string.day));
				holder.leftPeriod.setTextColor(Color.rgb(133, 192, 133));
			}

			Double reDistance = recordManager.convertDistance(carInfo, AppUtils.getDouble(item, ColumnName.Remind_Distance), false);
			// The reminder distance is converted with carInfo, and the latest odometer for this
			// car and item is then subtracted. Zero or less counts as expired.
			Double diffDistance = reDistance - itemRepository.getLatestOdometer(carInfo, item);

			if (diffDistance <= 0) {
				holder.leftDistance.setText(context.getString(R.string.expired_reminder));
				holder.leftDistance.setTextColor(Color.rgb(255, 0, 0));
			} else {
				holder.leftDistance.setText(prefix + AppUtils.formatWithPattern(String.valueOf(diffDistance), "0.0") + distanceUnit);
				holder.leftDistance.setTextColor(Color.rgb(133, 192, 133));
			}
		}

		// Row colour alternates by position, so it is recomputed on every bind.
		v.setBackgroundResource(position % 2 == 0 ? R.color.white : R.color.light_gray);

		// Refreshed on every bind so that the tap handler reads the item this row now shows.
		holder.deleteLayout.setTag(item);
		// In delete mode the delete button starts hidden and only appears after the select button
		// is pressed.
		if (deleteMode) {
			holder.deleteLayout.setVisibility(View.VISIBLE);
			holder.selectDeleteBtn.setVisibility(View.VISIBLE);
			holder.deleteItemBtn.setVisibility(View.INVISIBLE);

		} else {
			holder.deleteLayout.setVisibility(View.GONE);
			holder.selectDeleteBtn.setVisibility(View.GONE);
			holder.deleteItemBtn.setVisibility(View.VISIBLE);
		}

		// Reset on each bind, so a reused row does not keep the toggled label from its previous
		// item.
		holder.selectDeleteBtn.setText("－");
		// The select button carries its row's delete button as a tag, so the click handler can
		// find that button without the holder.
		holder.selectDeleteBtn.setTag(holder.deleteItemBtn);
		holder.selectDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v1) {

				Button selectBtn = (Button) v1;
				Button deleteBtn = (Button) v1.getTag();
				int visibility = deleteBtn.getVisibility();

				// Toggles the delete button: VISIBLE becomes INVISIBLE with "―", and INVISIBLE or
				// GONE becomes VISIBLE with "｜".
				switch (visibility) {
				case View.VISIBLE:
					selectBtn.setText("―");
					deleteBtn.setVisibility(View.INVISIBLE);
					break;

				case View.INVISIBLE:
				case View.GONE:
					selectBtn.setText("｜");
					deleteBtn.setVisibility(View.VISIBLE);
					break;
				}
			}
		});

		holder.deleteItemBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The entry is deleted from the table first, then removed from the adapter, then
				// the listener is told, and finally the list redraws. Clearing swiped first stops
				// the next ACTION_DOWN from triggering an extra redraw.
				swiped = false;
				tableDao.delete(item);
				remove(item);

				if (changeListener != null) {
					changeListener.onChanged();
				}

				notifyDataSetChanged();
			}
		});
		return v;
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public interface RemindChangeListener {
		void onChanged();
	}

	public void setChangeListener(RemindChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Looks up the unit row through the given map's Distance_Unit_No and keeps its symbol. That
	 * symbol is appended to the next-distance and remaining-distance texts.
	 */
	public void setDistanceUnit(HashMap<Key, Object> item) {
		distanceUnit = AppUtils.getString(manageListDao.getUnitSymbol(item, ColumnName.Distance_Unit_No), ColumnName.symbol);
	}
}
