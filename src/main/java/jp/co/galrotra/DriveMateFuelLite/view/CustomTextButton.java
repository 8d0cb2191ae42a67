/*
 * A settings row with one label, read from index 1 of its XML attributes and shown in the
 * setting_text_button_layout it inflates.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class CustomTextButton extends LinearLayout {
    private TextView textView;
    private String text;

    public CustomTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clinksView);
        int resId = ta.getResourceId(1, -1);
        // A resource id wins; otherwise the literal is used. Blank text leaves the layout's own
        // label.
        text = (resId != -1)?context.getString(resId):ta.getString(1);
        ta.recycle();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.setting_text_button_layout, this);

        textView = (TextView)AppUtils.findChildView(this, R.id.item_text);
        if(AppUtils.isBlank(text) == false) {
            textView.setText(text);
        }
    }

    /**
     * Reads the TextView, so the result reflects later setText calls.
     */
    public String getText() {
        return this.textView.getText().toString();
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
