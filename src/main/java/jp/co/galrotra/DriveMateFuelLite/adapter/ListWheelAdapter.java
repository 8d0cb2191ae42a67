package jp.co.galrotra.DriveMateFuelLite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * List wheel adapter.
 */
public abstract class ListWheelAdapter extends AbstractWheelAdapter {
	
	private List<?> items;
		
	// Layout inflater
	private LayoutInflater inflater;
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the list of items
	 */
	public ListWheelAdapter(Context context, List<?> items) {
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getItemsCount() {
		// A null list counts as zero items.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	/**
	 * Returns the item
	 * @param index item index
	 * @return the item
	 */
	public Object getItem(int index) {
		return items.get(index);
	}

	/**
	 * Returns inflated view
	 * @param layoutId view layout resource identifier
	 * @param parent the parent view
	 * @return wheel item's view
	 */
	public View inflateView(int layoutId, ViewGroup parent) {
		// attachToRoot is false, so the wheel adds the view itself and parent only supplies layout
		// parameters.
		return inflater.inflate(layoutId, parent, false);
	}
}
