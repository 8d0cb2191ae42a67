/*
 * The last row of a grouped list: it inflates the bottom-row layout and, when built from XML,
 * applies the column_bottom_btn background. Both constructors mark the row as last.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.galrotra.DriveMateFuelLite.R;

public class CustomBottomTextButton extends BaseListTextButton {

    public CustomBottomTextButton(Context context) {
        super(context);
        this.init(context, R.layout.setting_bottom_text_button_layout);
        setLast(true);
    }

    public CustomBottomTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWithAttributes(context, attrs, R.layout.setting_bottom_text_button_layout, R.xml.column_bottom_btn);
        setLast(true);
    }
}
