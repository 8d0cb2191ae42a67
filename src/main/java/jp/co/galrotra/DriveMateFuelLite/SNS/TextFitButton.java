/*
 * Button that, on every layout pass, sets its pixel text size. It starts at the button's height
 * and steps down 1 px until the text's width is at most 65% of the button width and the size is at
 * most half the height, never going below 1 px.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

/**
 * <pre>
 * ボタンのテキストサイズを自動決定するクラス
 *
 * widthとheightの比率からテキストサイズを決定する。
 *
 * </pre>
 *
 */
public class TextFitButton extends Button {

	/**
	 * コンストラクタ
	 */
	public TextFitButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * テキストをフィットさせる
	 */
	private void fitText() {
		setIncludeFontPadding(false); 	//上下の余白を削除
		setGravity(Gravity.CENTER); // ここでセンタリングさせる
		Paint paint = new Paint();
		int fixWidth = getWidth();
		int fixHeight = getHeight();
		float size = fixHeight;
		// 最小サイズ1
		// テキスト幅がボタン幅の65%に収まるまで縮小する
		paint.setTextSize(size);
		// Example: a 200×100 button starts at 100 px. It shrinks until the measured text is at
		// most 130 px wide, and the next loop then caps the size at 50 px.
		while ((fixWidth * 0.65) < paint.measureText(getText().toString())) {
			if (1.0f >= size) {
				size = 1.0f;
				break;
			}
			size--;
			paint.setTextSize(size);
		}
		// テキストサイズがボタン高さの50%以下になるまで縮小する
		while ((fixHeight * 0.5) < size && 1.0f < size) {
			size--;
			paint.setTextSize(size);
			paint.measureText(getText().toString());
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * ここでレイアウトサイズが決定するのでここでテキストをフィットさせる <br />
	 * {@inheritDoc}
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super.onLayout, so getWidth and getHeight already hold the final size.
		fitText();
	}

}
