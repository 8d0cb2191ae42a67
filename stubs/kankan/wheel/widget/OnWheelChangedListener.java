package kankan.wheel.widget;

// Stand-in for android-wheel's OnWheelChangedListener under its plain name (DatePickerLayout):
// a b_2 whose a(...) calls onChanged(...).
public interface OnWheelChangedListener extends b_2 {
	void onChanged(WheelView wheel, int oldValue, int newValue);

	@Override
	default void a(WheelView wheel, int oldValue, int newValue) {
		onChanged(wheel, oldValue, newValue);
	}
}
