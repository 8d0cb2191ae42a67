package kankan.wheel.widget;

// Stand-in for the obfuscated android-wheel clicking listener (kankan.wheel.widget.c_2).
public interface c_2 {
	/** Called when a tap moves the wheel to the item at index. */
	void a(WheelView wheel, kankan.wheel.widget.g.b_2 adapter, int index);
}
