/*
 * Supplies the views for a wheel picker built on ListWheelAdapter, with one row per map item
 * showing the localized value under displayKey. Text shrinks as the label grows. A Car_Image
 * thumbnail is shown unless displayKey is Item_Name or GRAPH_TYPE. setDisplayKey switches which
 * value is shown, and refresh fires both the changed and the invalidated events so the wheel
 * redraws.
 */
package jp.co.galrotra.DriveMateFuelLite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.BitmapCache;
import jp.co.galrotra.DriveMateFuelLite.util.ImageLoader;

public class TextItemAdapter extends ListWheelAdapter {

	private Context context;
	private Key displayKey;

	private class ItemViewHolder {
		TextView label;
		ImageView thumbnail;
	}

	public TextItemAdapter(Context context, List<HashMap<Key, Object>> items, Key displayKey) {
		super(context, items);
		this.displayKey = displayKey;
		this.context = context;
	}

	@Override
	public View getItem(int pos, View contentView, ViewGroup viewGroup) {
		// An out-of-range position yields no view at all rather than an empty row.
		if (pos < 0 || pos >= getItemsCount()) {
			return null;
		}

		ItemViewHolder holder;
		View v;

		if (contentView == null) {
			holder = new ItemViewHolder();
			v = inflateView(R.layout.simple_text_item2, viewGroup);

			holder.label = (TextView) AppUtils.findChildView(v, R.id.simple_text);
			holder.thumbnail = (ImageView) AppUtils.findChildView(v, R.id.simple_img);
			v.setTag(holder);
		} else {
			holder = (ItemViewHolder) contentView.getTag();
			v = contentView;
		}

		// This calls the base class's getItem(int), not this view-building overload, and casts the
		// result to the item map.
		final HashMap<Key, Object> item = (HashMap<Key, Object>) getItem(pos);

		String label = BaseActivity.getLocalizedValue(item, displayKey);
		holder.label.setText(label);
		// Longer labels get a smaller text size
		if (label.length() > 60) {
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
		} else if (label.length() > 40) {
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		} else if (label.length() > 20) {
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		} else {
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		}

		if (ColumnName.Item_Name == displayKey || (GraphType.GRAPH_TYPE) == displayKey) {
			holder.thumbnail.setVisibility(View.GONE);
		} else {

			String imgPath = AppUtils.getString(item, ColumnName.Car_Image);

			if (!AppUtils.isBlank(imgPath)) {

				// The cache is tried first, and ImageLoader reads the file only on a miss.
				Bitmap bm = BitmapCache.getCachedBitmap(imgPath);
				if (AppUtils.isEmptyValue(bm)) {
					bm = ImageLoader.loadBitmap(context, imgPath);
				}

				holder.thumbnail.setImageBitmap(bm);
				holder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the thumbnail's space, so rows without an image stay aligned
				// with rows that have one.
				holder.thumbnail.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}

	public void refresh() {
		notifyDataChangedEvent();
		notifyDataInvalidatedEvent();
	}

	/**
	 * Rows already shown keep the old value until they are rebuilt, for example after refresh.
	 */
	public void setDisplayKey(Key displayKey) {
		this.displayKey = displayKey;
	}
}
