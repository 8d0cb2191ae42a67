/*
 * Shows a choice between picker and keyboard input modes, where a check mark beside the chosen
 * button is made visible and the other is hidden. Button clicks update the marks and report 0 for
 * picker or 1 for keyboard to the InputModeListener, while setCheckd only updates the marks
 * without notifying anyone. The constructor sets no mark state, so the inflated layout's defaults
 * apply until one of these runs.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class InputPkLayout extends LinearLayout {
	private Button pickerButton;
	private Button keyboardButton;
	private TextView pickerCheck;
	private TextView keyboardCheck;

	private InputModeListener listener;

	public interface InputModeListener {
		void onModeSelected(int item);
	}

	public InputPkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);
		View.inflate(context, R.layout.input_pk_layout, this);

		pickerButton = (Button) AppUtils.findChildView(this, R.id.picker_btn);
		keyboardButton = (Button) AppUtils.findChildView(this, R.id.keyboard_btn);
		pickerCheck = (TextView) AppUtils.findChildView(this, R.id.picker_check);
		keyboardCheck = (TextView) AppUtils.findChildView(this, R.id.keyboard_check);
		pickerButton.setOnClickListener(buttonClickListener);
		keyboardButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Views other than the two buttons fall through the switch unchanged.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.picker_btn:
				pickerCheck.setVisibility(View.VISIBLE);
				keyboardCheck.setVisibility(View.GONE);
				if (!AppUtils.isEmptyValue(listener)) {
					listener.onModeSelected(0);
				}
				break;
			case R.id.keyboard_btn:
				pickerCheck.setVisibility(View.GONE);
				keyboardCheck.setVisibility(View.VISIBLE);
				if (!AppUtils.isEmptyValue(listener)) {
					listener.onModeSelected(1);
				}
				break;
			}
		}
	};

	/**
	 * 0 shows the picker mark and any other value shows the keyboard mark; unlike a click, no
	 * listener call is made.
	 */
	public void setCheckd(int mode) {
		if (mode == 0) {
			pickerCheck.setVisibility(View.VISIBLE);
			keyboardCheck.setVisibility(View.GONE);
		} else {
			pickerCheck.setVisibility(View.GONE);
			keyboardCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Overloads View.setOnClickListener; it only stores the mode listener.
	 */
	public void setOnClickListener(InputModeListener listener) {
		this.listener = listener;
	}
}
