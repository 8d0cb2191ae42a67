package kankan.wheel.widget;

import kankan.wheel.widget.adapters.WheelViewAdapter;

// Stand-in for android-wheel's clicking listener (kankan.wheel.widget.OnWheelClickedListener).
public interface OnWheelClickedListener {
	/** Called when a tap moves the wheel to the item at index. */
	void onItemClicked(WheelView wheel, WheelViewAdapter adapter, int index);
}
