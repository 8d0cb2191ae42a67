/*
 * Box that shows a memo text, built by inflating memo_text_button_layout into itself. setText
 * fills the memo TextView. setListener attaches a touch listener to the layout's scroll_view, so
 * the caller sees touches on that scrolling area.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class MemoTextButton extends LinearLayout {
	private TextView memoText;

	public MemoTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// These params fill the parent until the parent layout sets its own.
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);
		View.inflate(context, R.layout.memo_text_button_layout, this);
		memoText = (TextView) AppUtils.findChildView(this, R.id.memo_text);
	}

	public void setText(String text) {
		memoText.setText(text);
	}

	public void setListener(OnTouchListener listener) {
		View scrollView = findViewById(R.id.scroll_view);
		scrollView.setOnTouchListener(listener);
	}
}
