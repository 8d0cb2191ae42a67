/*
 * The first row of a grouped list: it inflates the top-row layout and, when built from XML,
 * applies the column_top_btn background. Both constructors mark the row as first.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.galrotra.DriveMateFuelLite.R;

public class CustomTopTextButton extends BaseListTextButton {

    public CustomTopTextButton(Context context) {
        super(context);
        this.init(context, R.layout.setting_top_text_button_layout);
        setFirst(true);
    }

    public CustomTopTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWithAttributes(context, attrs, R.layout.setting_top_text_button_layout, R.xml.column_top_btn);
        setFirst(true);
    }

}
