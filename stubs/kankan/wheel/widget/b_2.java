package kankan.wheel.widget;

// Stand-in for the obfuscated android-wheel OnWheelChangedListener (kankan.wheel.widget.b_2).
public interface b_2 {
	/** Called on every change of the wheel's current item. */
	void a(WheelView wheel, int oldValue, int newValue);
}
