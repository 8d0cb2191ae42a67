/*
 * Provides a two-button toggle between odometer and tripmeter distance modes, built from an
 * inflated layout. Clicks and setChecked both lead to selectOdometer or selectTripmeter. These
 * swap backgrounds and text colors so that exactly one button looks selected, then report 0 or 1
 * to the registered DistanceSelectListener. Background drawables are chosen once, at construction,
 * by platform version.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class DistanceInputLayout extends LinearLayout {
	private Button odometerButton;
	private Button tripmeterButton;
	private DistanceSelectListener listener;

	/**
	 * Resource ids for the left (odometer) and right (tripmeter) button backgrounds in their
	 * normal and selected states; set in the constructor and read on every selection.
	 */
	private int leftButtonNormalBg = 0;
	private int leftButtonSelectedBg = 0;
	private int rightButtonNormalBg = 0;
	private int rightButtonSelectedBg = 0;

	public interface DistanceSelectListener {
		void onSelected(int item);
	}

	public DistanceInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);
		View.inflate(context, R.layout.distance_input_layout, this);

		odometerButton = (Button) AppUtils.findChildView(this, R.id.odometer_btn);
		tripmeterButton = (Button) AppUtils.findChildView(this, R.id.tripmeter_btn);
		// The initializer for the buttonClickListener field has already run by this point, because
		// instance initializers execute before the rest of the constructor body.
		odometerButton.setOnClickListener(buttonClickListener);
		tripmeterButton.setOnClickListener(buttonClickListener);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			leftButtonNormalBg = R.xml.distance_left_btn_ics;
			leftButtonSelectedBg = R.xml.distance_left_btn_on_ics;
			rightButtonNormalBg = R.xml.distance_right_btn_ics;
			rightButtonSelectedBg = R.xml.distance_right_btn_on_ics;
		} else {
			leftButtonNormalBg = R.xml.distance_left_btn;
			leftButtonSelectedBg = R.xml.distance_left_btn_on;
			rightButtonNormalBg = R.xml.distance_right_btn;
			rightButtonSelectedBg = R.xml.distance_right_btn_on;
		}
	}

	/**
	 * Dispatches by view id; clicks from any other view are ignored.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.odometer_btn:
				selectOdometer();
				break;
			case R.id.tripmeter_btn:
				selectTripmeter();
				break;
			}
		}
	};

	private void selectTripmeter() {
		odometerButton.setBackgroundResource(leftButtonNormalBg);
		tripmeterButton.setBackgroundResource(rightButtonSelectedBg);
		tripmeterButton.setTextColor(Color.rgb(255, 255, 255));
		odometerButton.setTextColor(Color.GRAY);

		if (!AppUtils.isEmptyValue(listener)) {
			// 1 means tripmeter; selectOdometer reports 0.
			listener.onSelected(1);
		}
	}

	private void selectOdometer() {
		odometerButton.setBackgroundResource(leftButtonSelectedBg);
		tripmeterButton.setBackgroundResource(rightButtonNormalBg);
		odometerButton.setTextColor(Color.rgb(255, 255, 255));
		tripmeterButton.setTextColor(Color.GRAY);

		if (!AppUtils.isEmptyValue(listener)) {
			listener.onSelected(0);
		}
	}

	/**
	 * 0 selects the odometer and every other value the tripmeter; the listener is notified here as
	 * well, just as for a click.
	 */
	public void setChecked(int item) {
		if (item == 0) {
			selectOdometer();
		} else {
			selectTripmeter();
		}
	}

	/**
	 * Overloads View.setOnClickListener with a different parameter type; it only stores the
	 * selection listener and does not register a view click listener.
	 */
	public void setOnClickListener(DistanceSelectListener listener) {
		this.listener = listener;
	}
}
