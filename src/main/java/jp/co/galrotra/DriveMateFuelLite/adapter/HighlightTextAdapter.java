/*
 * Shows a list of strings on a wheel, adding a suffix to each one. The row whose number matches
 * the current year, month or day is coloured blue, and all other rows are black. The comparison
 * date is read once in the constructor, so the adapter keeps highlighting the date on which it was
 * created. Rows are inflated through the parent adapter and reused through a holder stored in each
 * view's tag.
 */
package jp.co.galrotra.DriveMateFuelLite.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/**
 * Wheel adapter that highlights the current year, month or day.
 */
public class HighlightTextAdapter extends ListWheelAdapter {

	private String suffix;
	/**
	 * Holds the current time, taken when the adapter is built and used for every highlight check.
	 */
	private Calendar calendar;
	private int mode = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param list
	 *            the list of items
	 * @param suffix
	 *            text appended to each item
	 * @param mode
	 *            1:年 2:月 3:日
	 */
	public HighlightTextAdapter(Context context, List<String> list,
			String suffix, int mode) {
		super(context, list);
		this.suffix = suffix;
		this.mode = mode;

		this.calendar = Calendar.getInstance();
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			ViewHolder def;
			View view = cachedView;

			// A new view looks up its TextView once and keeps it in the tag, and a recycled view
			// gets it back from there.
			if (cachedView == null) {
				def = new ViewHolder();
				view = inflateView(R.layout.simple_text_item, parent);

				def.label = (TextView) AppUtils.findChildView(view,
						R.id.simple_text);
				view.setTag(def);
			} else {
				def = (ViewHolder) view.getTag();
			}

			String label = (String) getItem(index);

			def.label.setText(label + this.suffix);
			// The text is reset to black first, because a recycled view may still have the
			// highlight colour from an earlier item.
			def.label.setTextColor(Color.BLACK);

			// 現在の年・月・日のみ色の変更を行う。
			if (this.mode == 1) {
				// In modes 1 to 3 the label must parse as an integer, or parseInt throws
				// NumberFormatException.
				if (Integer.parseInt(label) != this.calendar.get(Calendar.YEAR)) {
					return view;
				}
			} else if (this.mode == 2) {
				// 現在月の場合、calendarは1月を0月として処理している為
				// 現在時の月表記になるように+1してあげる。
				if (Integer.parseInt(label) != (this.calendar
						.get(Calendar.MONTH) + 1)) {
					return view;
				}
			} else if (this.mode == 3) {
				// 現在日の場合のみ
				if (Integer.parseInt(label) != this.calendar
						.get(Calendar.DAY_OF_MONTH)) {
					return view;
				}
			} else {
				// Any other mode never highlights a row.
				return view;
			}

			def.label.setTextColor(Color.rgb(0, 153, 255));
			return view;
		}
		return null;
	}

	private class ViewHolder{
		TextView label;
	}
}
