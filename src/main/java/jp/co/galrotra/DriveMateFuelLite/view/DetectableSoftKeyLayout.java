/*
 * Reports whether the soft keyboard seems to be shown by comparing the height this layout is
 * offered while measuring with the window height minus the system bars. Each onMeasure pass works
 * out the hidden height and tells the listener before the normal LinearLayout measuring runs. The
 * listener is therefore called on every pass, not only when the state changes.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

public class DetectableSoftKeyLayout extends LinearLayout {
	private KeyboardVisibilityListener listener;

	public DetectableSoftKeyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface KeyboardVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		Point point = new Point();
		int smallHeight;
		int statusBarHeight;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API 30+
		    WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
		    smallHeight = metrics.getBounds().height();
		    Insets insets = metrics.getWindowInsets()
		            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
		    // This branch subtracts both the top and bottom system bars, while the older branch
		    // subtracts only the top of the visible frame.
		    statusBarHeight = insets.top + insets.bottom;
		} else {
			activity.getWindowManager().getDefaultDisplay().getSize(point);
			smallHeight = point.y;
		    statusBarHeight = rect.top;
		}

		// Height hidden from this layout; a large value means the soft keyboard is shown
		int softKey = smallHeight - statusBarHeight - measuredHeight;

		if (listener != null) {
			// For example, a 2000 px window with 150 px of bars that offers this layout 1050 px
			// gives 800, reported as visible; offered 1850 px it gives 0, reported as hidden.
			listener.onVisibilityChanged(softKey > 400);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setListener(KeyboardVisibilityListener listener) {
		this.listener = listener;
	}
}
