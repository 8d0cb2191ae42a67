/*
 * Base activity that measures the screen once in onCreate so subclasses can size views in
 * proportion to it. It reads the full window size (window bounds on API 30 and later, the
 * display's real size before that), subtracts a fixed 25dp bar height to get contentHeight, and
 * divides that by a 460-unit reference height to get unitScale. Subclasses must call
 * super.onCreate before reading these fields, and call initReturnButton only after setContentView.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import jp.co.galrotra.DriveMateFuelLite.R;

/**
 * このクラスは共通初期設定/終了処理、画面共通処理などを行い、アクティビティの基底となるクラスです。
 *
 */
public class CMActivity extends Activity {
	// 画面サイズ
	public int screenWidth;
	public int screenHeight;

	// 画面ステータスバー高さ
	public int barHeight;
	// 全画面からバーの大きさを差し引いた値
	public int contentHeight;

	// 共通戻るボタン
	public TextFitButton returnButton;

	// アクティビティ利用サイズ換算値
	public float unitScale;
	// 各種メトリクス
	public DisplayMetrics displayMetrics;
	public Display display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Point deviceSize = new Point();
		// wm ウィンドウマネージャ 
		// displayMetrics 表示情報（密度、解像度など）

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			// On API 30 and later the display comes from the activity itself; older versions use
			// the window manager's default display.
			display = this.getDisplay();
		}else{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			display = wm.getDefaultDisplay();
		}
		displayMetrics = new DisplayMetrics();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
			WindowMetrics metrics = getWindowManager().getCurrentWindowMetrics();
			// メニューバーやステータスバーなど含む全てのエリアサイズを取得できる
			screenWidth = metrics.getBounds().width();
			screenHeight = metrics.getBounds().height();
			// On this path displayMetrics becomes the resources' metrics object, so the instance
			// created above is filled only on the older path.
			displayMetrics = getResources().getDisplayMetrics();
		}else{
			display.getRealMetrics(displayMetrics);
			display.getRealSize(deviceSize);
			screenWidth = deviceSize.x;
			screenHeight = deviceSize.y;
		}

		// 画面の有効領域矩形
		Rect rectangle = new Rect();
		Window window = getWindow();
		// 画面全体から有効領域取得
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

		// 上部ステータスバー高さ（25dp換算）
		barHeight = (int) Math.ceil(25 * getResources().getDisplayMetrics().density);

		// ディスプレイからステータスバーを差し引いた値
		contentHeight = screenHeight - barHeight;

		// Example: screenHeight 1920 at density 3.0 gives barHeight ceil(75.0) = 75, contentHeight
		// 1845 and unitScale 1845 / 460 ≈ 4.01. barHeight is always 25dp and is not read from the
		// system.
		unitScale = (float) (contentHeight / 460.0);   // 基準画面の縦サイズが460の場合
	}
	
	/**
	 * 戻るボタン初期化処理をする。
	 */
	public void initReturnButton() {
		// Needs a content view holding a TextFitButton with id button_return; any other view type
		// fails this cast.
		returnButton = (TextFitButton) findViewById(R.id.button_return);
		// アクティビティを終了する
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	@Override
	protected void onUserLeaveHint(){
		super.onUserLeaveHint();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

}
