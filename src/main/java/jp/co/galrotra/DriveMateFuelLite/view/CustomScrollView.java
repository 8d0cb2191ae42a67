/*
 * A ScrollView whose interception of child touch events can be switched off.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private boolean touchBlocked = false;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When touchBlocked is true, the view never intercepts, so touches go to the children and
        // the view does not take over drags to scroll.
        if(this.touchBlocked) return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchEvent(boolean enable) {
        // Passing true blocks interception.
        this.touchBlocked = enable;
    }
}
