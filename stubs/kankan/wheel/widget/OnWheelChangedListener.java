package kankan.wheel.widget;

// Stand-in for android-wheel's OnWheelChangedListener (kankan.wheel.widget.OnWheelChangedListener).
public interface OnWheelChangedListener {
	/** Called on every change of the wheel's current item. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
