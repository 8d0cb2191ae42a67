/*
 * Text view that, on every layout pass, sets its pixel text size. Starting at 50 px, it steps down
 * 1 px until the size is at most 80% of the view height, then keeps going until the text width is
 * at most 80% of the view width, never going below 5 px.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TextFitTextView extends TextView {

	/**
	 * コンストラクタ
	 */
	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * テキストをフィットさせる
	 */
	private void fitText() {
		setIncludeFontPadding(false);
		setGravity(Gravity.CENTER); // ここでセンタリングさせる
		Paint paint = new Paint();
		float size = 50;
		int fixWidth = getWidth();
		int fixHeight = getHeight();
		// 最小サイズ5
		paint.setTextSize(size);
		// Example: a 40 px tall view stops this loop at 32 px; the width loop then shrinks further
		// only if the text is wider than 0.8 × width.
		while ((fixHeight * 0.8) < size && 5.0f < size) {
			size--;
			paint.setTextSize(size);
			paint.measureText(getText().toString());
		}
		while ((fixWidth * 0.8) < paint.measureText(getText().toString()) && 5.0f < size) {
			paint.setTextSize(--size);
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitText();
	}

}
