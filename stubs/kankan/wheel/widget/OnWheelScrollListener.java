package kankan.wheel.widget;

// Stand-in for android-wheel's OnWheelScrollListener (kankan.wheel.widget.OnWheelScrollListener).
public interface OnWheelScrollListener {
	/** Touch started. */
	void onScrollingStarted(WheelView wheel);

	/** Touch finished. */
	void onScrollingFinished(WheelView wheel);
}
