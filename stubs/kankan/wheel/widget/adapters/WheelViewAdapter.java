package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for android-wheel's WheelViewAdapter (kankan.wheel.widget.adapters.WheelViewAdapter):
// item count, item view, and the data set observers the WheelView registers.
public interface WheelViewAdapter {

	/** Returns the number of items. */
	int getItemsCount();

	/** Returns the view of the item at index, reusing convertView if given. */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Unlike android-wheel, this stub has no unregisterDataSetObserver or getEmptyItem.
	 */
	void registerDataSetObserver(DataSetObserver observer);
}
