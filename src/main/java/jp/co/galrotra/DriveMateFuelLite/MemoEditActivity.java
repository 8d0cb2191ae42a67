/*
 * Shows and edits the text memo of the car record passed as "ITEM". The memo field starts
 * non-focusable. Tapping it, or the edit button while it reads "edit", runs editClickListener,
 * which makes the field editable, shows the keyboard and switches the button to "register".
 * Pressing the button again runs saveMemo, which copies the text into the item map and locks the
 * field. The map reaches the database only when the back button runs CarInformationSql.update.
 * onPause clears the shared-preference flag "car_information_update_key".
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.CarInformationSql;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout;
import jp.co.galrotra.DriveMateFuelLite.view.DetectableSoftKeyLayout.KeyboardVisibilityListener;
import jp.co.galrotra.DriveMateFuelLite.view.TabMenuButton;

public class MemoEditActivity extends BaseActivity {

	private EditText memoEdit;
	private HashMap<Key, Object> item;
	/**
	 * The button label doubles as the edit state: toggleEdit decides what to do by comparing this
	 * text with string resources.
	 */
	private Button editBtn;

	/**
	 * Hides the keyboard and puts the button back into its edit look. The text is stored only in
	 * the in-memory item map, not in the database. The tap listener is re-attached so the next tap
	 * on the field starts editing again.
	 */
	private void saveMemo() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
		memoEdit.setCursorVisible(false);
		editBtn.setText(getString(R.string.edit_item));
		editBtn.setBackgroundResource(R.xml.black_btn_selector);

		item.put(ColumnName.Text_Memo, memoEdit.getText().toString());
		// Reloading the field from the map shows exactly the value that was stored.
		memoEdit.setText(AppUtils.getString(item, ColumnName.Text_Memo));
		memoEdit.setFocusable(false);
		memoEdit.setClickable(true);
		memoEdit.setOnClickListener(editClickListener);
	}

	private void startEditing() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(memoEdit, 0);
		memoEdit.setCursorVisible(true);
		editBtn.setText(getString(R.string.regist_btn));
		editBtn.setBackgroundResource(R.xml.blue_btn_selector);
	}

	/**
	 * If the label matches neither edit_item nor regist_btn, nothing happens.
	 */
	private void toggleEdit() {
		String buttonText = editBtn.getText().toString();
		if (buttonText.equals(getString(R.string.edit_item))) {
			// edit mode
			editClickListener.onClick(memoEdit);
		} else if (buttonText.equals(getString(R.string.regist_btn))) {
			// save
			saveMemo();
		}
	}

	/**
	 * Must run after item is set, because it reads the nickname and memo from that map.
	 */
	private void initViews() {

		// 設定メニューをグレーアウトする
		((TabMenuButton) AppUtils.findActivityView(this, R.id.setting_btn)).setImageEnabled(false);

		// ニックネームの設定
		((TextView) AppUtils.findActivityView(this, R.id.nick_name_text)).setText(AppUtils.getString(item, ColumnName.Nickname));

		memoEdit = (EditText) AppUtils.findActivityView(this, R.id.memo_edit_text);
		editBtn = (Button) AppUtils.findActivityView(this, R.id.edit_btn);
		memoEdit.setText(AppUtils.getString(item, ColumnName.Text_Memo));
		// The field starts out read-only, and a tap on it goes to editClickListener instead of
		// opening the keyboard.
		memoEdit.setFocusable(false);
		memoEdit.setClickable(true);
		memoEdit.setOnClickListener(editClickListener);

		DetectableSoftKeyLayout layout = (DetectableSoftKeyLayout) AppUtils.findActivityView(this, R.id.main_layout);
		layout.setListener(new KeyboardVisibilityListener() {
			@Override
			public void onVisibilityChanged(boolean isShow) {
				DebugLog.log("onSoftKeyShown:" + isShow);
				final View menu = findViewById(R.id.global_menu);
				if (isShow) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							menu.setVisibility(View.GONE);
						}
					});
				} else {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							menu.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_edit_activity);
		// データの取得
		Bundle extras = getIntent().getExtras();
		// Without extras, initViews never runs, so memoEdit and editBtn stay null.
		if (extras != null) {
			item = (HashMap<Key, Object>) extras.get("ITEM");
			initViews();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// reset the car information update flag
		SharedPreferences pref = getSharedPreferences("DriveMateFuelLite", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("car_information_update_key", false);
		editor.commit();
	}

	public void onClickHeader(View view) {
		switch(view.getId()) {
		case R.id.back_btn:
			// The whole item map is written. Only text that saveMemo has already copied into the
			// map reaches the database; text still being typed is not included.
			new CarInformationSql(this).update(item);
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.edit_btn:
			toggleEdit();
			break;
		}
	}

	/**
	 * Removes itself from the field once editing starts, so later taps move the cursor instead of
	 * re-entering edit mode.
	 */
	private View.OnClickListener editClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startEditing();

			memoEdit.setFocusable(true);
			memoEdit.setEnabled(true);
			memoEdit.setOnClickListener(null);
			memoEdit.setFocusableInTouchMode(true);
			memoEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) MemoEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(memoEdit, 0);
		}
	};

	/**
	 * Only a tap on the memo field itself starts editing; any other id is ignored.
	 */
	public void onClickEdit(View view) {
		switch(view.getId()) {
		case R.id.memo_edit_text:
			startEditing();
			break;
		}
	}
}
