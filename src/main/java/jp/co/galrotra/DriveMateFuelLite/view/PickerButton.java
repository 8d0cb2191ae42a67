/*
 * Shows one text value inside a clickable LinearLayout. Its label comes from index 1 of the
 * clinksView attributes, read as a string resource when it is one and as literal text otherwise,
 * and setActive swaps between the on and off backgrounds.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;

/** A button showing the value picked in a picker; highlighted while its picker is open. */
public class PickerButton extends LinearLayout {
    private TextView textView;

    public PickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clinksView);
        // -1 means the attribute is not a resource reference.
        int resId = ta.getResourceId(1, -1);
        String text = (resId != -1)?context.getString(resId):ta.getString(1);
        ta.recycle();

        textView = new TextView(context);
        // The inner text view is not clickable, so clicks reach this layout.
        textView.setClickable(false);
        addView(textView);
        setClickable(true);
        setText(text);
        setActive(false);
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    public void setActive(boolean active) {
        setBackgroundResource(active ? R.xml.column_btn_on : R.xml.column_btn);
    }
}
