/*
 * Three-button switch for a reminder's state, built by inflating remind_state_layout into itself.
 * A click maps the button to state 0, 1 or 2, repaints all three buttons through setChecked, and
 * then calls the StateChangeListener if one is set. Code that shows a stored state calls
 * setChecked directly.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class RemindStateLayout extends LinearLayout {
	private Button onGoingButton;
	private Button pendingButton;
	private Button completedButton;
	private StateChangeListener listener;

	public interface StateChangeListener {
		void onStateChanged(int state);
	}

	public RemindStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);
		View.inflate(context, R.layout.remind_state_layout, this);

		onGoingButton = (Button) AppUtils.findChildView(this, R.id.on_going_btn);
		pendingButton = (Button) AppUtils.findChildView(this, R.id.on_pending_btn);
		completedButton = (Button) AppUtils.findChildView(this, R.id.completed_btn);
		onGoingButton.setOnClickListener(buttonClickListener);
		pendingButton.setOnClickListener(buttonClickListener);
		completedButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * This field is assigned before the constructor body runs, so the buttons receive a non-null
	 * listener.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int state;
			// Any ID other than pending or completed, including on_going_btn, gives state 0.
			switch (v.getId()) {
			case R.id.on_pending_btn:
				state = 1;
				break;
			case R.id.completed_btn:
				state = 2;
				break;
			default:
				state = 0;
				break;
			}
			setChecked(state);

			// The listener may be unset; isEmptyValue is only a null check.
			if (!AppUtils.isEmptyValue(listener)) {
				listener.onStateChanged(state);
			}
		}
	};

	/**
	 * The chosen button gets its on background and white text; the others get the normal
	 * background and grey text.
	 */
	private void showButton(Button button, boolean selected, int normalBg, int selectedBg) {
		button.setBackgroundResource(selected ? selectedBg : normalBg);
		button.setTextColor(selected ? Color.rgb(255, 255, 255) : Color.GRAY);
	}

	// 0 on going (also -1 expired), 1 pending, 2 completed; shows the state without notifying
	public void setChecked(int state) {
		// Any value of 0 or below selects on going. Values above 2 leave all three buttons
		// unselected.
		showButton(onGoingButton, state <= 0, R.xml.distance_left_btn_ics, R.xml.distance_left_btn_on_ics);
		showButton(pendingButton, state == 1, R.xml.column_btn, R.xml.column_btn_on);
		showButton(completedButton, state == 2, R.xml.distance_right_btn_ics, R.xml.distance_right_btn_on_ics);
	}

	/**
	 * Takes a StateChangeListener, not a View.OnClickListener. Only one is kept, and a new one
	 * replaces the old.
	 */
	public void setOnClickListener(StateChangeListener listener) {
		this.listener = listener;
	}
}
