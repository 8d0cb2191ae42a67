package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The keypad area of the price, tax and total fields; these fields take their input as plain EditTexts. */
public class CalcView extends LinearLayout {

	public CalcView(Context context) {
		super(context);
	}

	public CalcView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
