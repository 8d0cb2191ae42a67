/*
 * A middle row of a grouped list: it inflates the center-row layout and, from XML, applies the
 * column_center_btn background. Neither the first nor the last flag is set.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.galrotra.DriveMateFuelLite.R;

public class CustomCenterTextButton extends BaseListTextButton {

    public CustomCenterTextButton(Context context) {
        super(context);
        this.init(context, R.layout.setting_center_text_button_layout);
    }

    public CustomCenterTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWithAttributes(context, attrs, R.layout.setting_center_text_button_layout, R.xml.column_center_btn);
    }
}
