package kankan.wheel.widget;

// Stand-in for the obfuscated android-wheel OnWheelScrollListener (kankan.wheel.widget.d_2).
public interface d_2 {
	/** Touch started. */
	void a(WheelView wheel);

	/** Touch finished. */
	void b(WheelView wheel);
}
