package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button of the tab bar. Disabled, it shows the current tab; with its image disabled it looks the same but stays clickable. */
public class TabMenuButton extends Button {

    public TabMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setImageEnabled(enabled);
    }

    public void setImageEnabled(boolean enabled) {
        setSelected(!enabled);
    }
}
