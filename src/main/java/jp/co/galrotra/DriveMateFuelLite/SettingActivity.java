/*
 * Shows the settings screen for one chosen car: onResume loads every car through the unit
 * repository and picks the one whose primary key matches the stored "SELECT_CAR_ID" preference,
 * then refreshUi fills the car, unit, memo, insurance and version rows from that car's map. A
 * picker switches cars and a sub-menu or trash button leads to deletion; each switch or delete
 * rewrites the preference before refreshing, so the stored id and the shown car stay in step. Row
 * taps launch editor, viewer, web, mail, export and migration activities, and onActivityResult
 * handles four of their request codes, sometimes reloading the list and reselecting a car. The
 * carList and selectedCar fields are read by most handlers, so onResume's lookup must run before
 * any of them.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.SNS.UpdatingCarMastarActivity;
import jp.co.galrotra.DriveMateFuelLite.csv.UnitRepository;
import jp.co.galrotra.DriveMateFuelLite.data2.AlertKey;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.dao.CarRepository;
import jp.co.galrotra.DriveMateFuelLite.dao.ManageListDao;
import jp.co.galrotra.DriveMateFuelLite.database.itemquery.ItemInformationSql;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.ImageLoader;
import jp.co.galrotra.DriveMateFuelLite.util.PrefsStore;
import jp.co.galrotra.DriveMateFuelLite.view.BaseListTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.CarInfoButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomBottomTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomImageButton;
import jp.co.galrotra.DriveMateFuelLite.view.CustomScrollView;
import jp.co.galrotra.DriveMateFuelLite.view.DatePickerLayout;
import jp.co.galrotra.DriveMateFuelLite.view.InsuranceButton;
import jp.co.galrotra.DriveMateFuelLite.view.MemoTextButton;
import jp.co.galrotra.DriveMateFuelLite.view.PickerButton;
import jp.co.galrotra.DriveMateFuelLite.view.SubMenuLayout;
import jp.co.galrotra.DriveMateFuelLite.view.UnitButton;

public class SettingActivity
		extends UpdatingCarMastarActivity
{
	/**
	 * Holds the UnitRepository instance; it supplies loadCars, findCapacityUnit and findTankSide,
	 * so every reload of carList goes through it while deletion goes through carStore.
	 */
	private UnitRepository carRepository;
	/** カーデータベースアクセサ */
    private CarRepository carStore;
    /**
     * Used by updateProductListStyles alone, to read the car-name row whose flag decides whether
     * the product section is shown.
     */
    private ManageListDao carQueryHelper;

	/** カーリスト */
	private LinkedList<HashMap<Key, Object>> carList;

	/** 選択ユーザーのハッシュマップ */
	private HashMap<Key, Object> selectedCar;

	/** プロダクトカラムレイアウト */
	private LinearLayout productLayout;

	/** マイカー（ピッカー用） */
	private PickerButton myCarButton;
	/** 車情報 */
	private CarInfoButton carInfoButton;
	/** 単位 */
	private UnitButton unitButton;
	/** メモ（テキスト）ボタン */
	private MemoTextButton memoTextButton;
	/** メモ（写真）ボタン */
	private CustomImageButton memoPhotoButton;
	/** 保険 */
	private InsuranceButton insuranceButton;
	/** バージョン */
	private CustomBottomTextButton versionTextButton;

	/** サブメニュー */
	private SubMenuLayout subMenuView;
	/** サブメニューボタン */
	private LinearLayout subMenuLayout;

	/** 車選択（ピッカー用） */
	private DatePickerLayout pickerView;
	/** 車選択ボタン（ピッカー用） */
	private LinearLayout pickerLayout;

	/**
	 * Scrolled to the bottom when sub-menu editing starts, and given setTouchEvent(false) on
	 * resume and after each press on the memo and insurance rows.
	 */
	private CustomScrollView mainScrollView;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		// 設定ボタンを押せなくするようにする
		findViewById(R.id.setting_btn).setEnabled(false);
		// 追加ボタンを非表示にする
		findViewById(R.id.add_btn).setVisibility(View.INVISIBLE);

		// Each store is fetched through getInstance with this context; the ItemInformationSql call
		// keeps no reference and is made only for whatever setup getInstance performs.
		this.carRepository = UnitRepository.getInstance(this);
		this.carStore = CarRepository.getInstance(this);
		ItemInformationSql.getInstance(this);
		this.carQueryHelper = ManageListDao.getInstance(this);

		// Views are looked up once here and reused by refreshUi and the handlers; each cast
		// requires the layout to declare that custom view class at that id.
		this.myCarButton = (PickerButton) AppUtils.findActivityView(this, R.id.my_car_btn);
		this.carInfoButton = (CarInfoButton) AppUtils.findActivityView(this, R.id.car_info_btn);
		this.unitButton = (UnitButton) findViewById(R.id.unit_btn);
		this.memoTextButton = (MemoTextButton) findViewById(R.id.memo_text_btn);
		this.memoPhotoButton = (CustomImageButton) findViewById(R.id.memo_photo_btn);
		this.insuranceButton = (InsuranceButton) findViewById(R.id.insurance_btn);
		this.versionTextButton = (CustomBottomTextButton) findViewById(R.id.version_text);

		// サブメニューの初期化
		this.subMenuLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.sub_menu_view_layout);
		// The sub-menu is built in code and added to its container below; refreshUi later shows
		// its delete entry only when two or more cars exist.
		this.subMenuView = new SubMenuLayout(this);
		this.subMenuView.hideMenuButtons();
		this.subMenuView.setOnSubMenuCallback(new SubMenuLayout.SubMenuCallback()
		{
			@Override
			public void onSortClicked()
			{
			}
			
			@Override
			public void onEditStarted()
			{
				// リストを見易いようにスクロール
				mainScrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Posted instead of called directly so the scroll runs after the pending
						// layout pass, letting FOCUS_DOWN reach the bottom including the
						// just-opened menu.
						mainScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
			
			@Override
			public void onEditEnded()
			{
			}
			
			@Override
			public void onDeleteClicked()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setTitle(R.string.delete_car_information);
				builder.setMessage(R.string.delete_car_alert);
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// deleteCar reports whether the row was removed; on false nothing is
						// reloaded and the dialog simply closes.
						boolean result = carStore.deleteCar(selectedCar);
						if (result)
						{
							// 削除した車のインデックスを取得
							int deleteIndex = carList.indexOf(selectedCar);
							// もう一度リスト取得
							carList = carRepository.loadCars();
							// 前のポジションを取得し、更新
							deleteIndex = (deleteIndex == 0) ? 0 : deleteIndex - 1;
							// Selection moves to the car before the deleted one: deleting index 2
							// of A,B,C,D reloads A,B,D and picks index 1, which is B; deleting
							// index 0 keeps index 0, which is now the next car. The index is read
							// before the reload because the deleted car is gone from the new list.
							selectedCar = carList.get(deleteIndex);
							int carID = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
							// Persisting the new id lets the next onResume find the same car
							// again.
							PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carID);
							// リスト、ラベルを更新
							refreshUi();
							// サブメニューの設定
							setupSubMenuButton();
						}
					}
				});
				builder.setNegativeButton("NO", null);
				builder.show();
			}
		});
		this.subMenuLayout.addView(this.subMenuView);

		// ピッカーの初期化
		this.pickerLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.picker_layout);
		this.pickerView = new DatePickerLayout(this);
		this.pickerView.setOnPickerCallback(new DatePickerLayout.PickerCallback()
		{
			@Override
			public void onPrevClicked()
			{
			}

			@Override
			public void onNextClicked()
			{
			}

			@Override
			public void onDigitsChanged(final String digits)
			{
			}

			@Override
			public void onDateChanged(final int year, final int month, final int date)
			{
			}

			@Override
			public void onCompleteClicked()
			{
				// Clears the my-car button's active look, then pickerOnOff toggles the picker and
				// re-activates the button only if the picker ends up visible.
				resetMyCarPicker();
				pickerOnOff(pickerLayout);
			}

			@Override
			public void onItemSelected(final HashMap<Key, Object> item, final Key key, final int position)
			{
				// 選択ユーザーの更新
				selectedCar = item;
				int carID = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
				PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carID);
				// 全て更新
				refreshUi();
			}
		});
		this.pickerLayout.addView(this.pickerView);

		this.mainScrollView = (CustomScrollView) AppUtils.findActivityView(this, R.id.main_scroll_view);
		this.productLayout = (LinearLayout) AppUtils.findActivityView(this, R.id.product_layout);

		// 保険ボタンタッチイベントを登録
		this.insuranceButton.setListener(this.insuranceTouchListener);

		// メモ（テキスト）ボタンタッチイベントを登録
		this.memoTextButton.setListener(this.memoTouchListener);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// スクロールの有効化
		this.mainScrollView.setTouchEvent(false);

		// 全車リストを取得
		carList = carRepository.loadCars();

		// 選択車を取得
		int carID = PrefsStore.getPrefInt(getApplicationContext(), "SELECT_CAR_ID", 1);
		// Compares the stored id with each car's primary key; 1 is used when the preference was
		// never written. If no car matches, selectedCar keeps whatever value it already had, which
		// is null on a fresh activity.
		for (HashMap<Key, Object> car : carList)
		{
			if (carID == AppUtils.getInt(car, ColumnName.primaryKey))
			{
				selectedCar = car;
				break;
			}
		}
		// !!! 車が選択されていない場合、動作はおかしくなる

		refreshUi();
		
		// Re-applied on every resume because the car count can change in screens started from
		// here.
		setupSubMenuButton();
	}

	@Override
	protected void onPause()
	{
		// Closes both pickers and recycles the bitmaps held by the memo photo and car info buttons
		// while the screen is hidden; refreshUi loads them again on the next resume.
		super.onPause();
		// マイカーピッカーを閉じる
		resetMyCarPicker();
		// ピッカーを閉じる
		this.pickerLayout.setVisibility(View.GONE);
		// メモ写真のアセットを削除
		this.memoPhotoButton.recycleImage();
		// 車情報のアセットを削除
		this.carInfoButton.recycleImage();
	}

	/**
	 * サブメニューボタンの設定
	 */
	private void setupSubMenuButton()
	{
		// 背景画像の設定
		findViewById(R.id.sub_menu_btn).setBackgroundResource(R.xml.trash_btn_selector);
		// 車が2台以上あれば表示
		Button subMenuButton = (Button) findViewById(R.id.sub_menu_btn);
		// With fewer than two cars the trash button is hidden, so deletion is not offered for the
		// last car; INVISIBLE keeps the button's space in the header.
		subMenuButton.setVisibility((this.carList.size() < 2) ? View.INVISIBLE : View.VISIBLE);
		// リスナーの登録
		subMenuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				Intent intent = new Intent(getApplicationContext(), DeleteActivity.class);
				// Request code 820 returns to onActivityResult, which on RESULT_OK opens
				// showDeleteConfirm for selectedCar. Each call replaces the previous click
				// listener.
				startActivityForResult(intent, 820);
			}

		});
	}

	/**
	 * ピッカーボタンの設定
	 */
	private void resetMyCarPicker()
	{
		this.myCarButton.setActive(false);
	}

	/**
	 * サブメニューの編集ボタンを押した時の処理
	 * @param view 押されたView
	 */
	public void onClickHeader(final View view)
	{
		// Only the sub-menu button id is handled; any other header view passed in does nothing.
		if (view.getId() == R.id.sub_menu_btn)
		{
			toggleVisibility(this.subMenuLayout);
		}
	}

	/**
	 * 車選択ボタンを押した時の処理
	 * @param view 対象のView
	 */
	public void onClickCar(final View view)
	{
		// 選択されている車のインデックスを取得
		int selectedIndex = this.carList.indexOf(this.selectedCar);
		// データ変更
		this.pickerView.setItemsAndSelect(this.carList, ColumnName.Nickname, false, selectedIndex);
		// 表示・非表示
		pickerOnOff(this.pickerLayout);
	}

	/**
	 * メモボタンを押した時の処理
	 */
	private View.OnTouchListener memoTouchListener = new View.OnTouchListener()
	{
		// Returning true consumes every event so this button receives the whole gesture. ACTION_UP
		// has no break, so after opening the editor it falls through to ACTION_CANCEL and sets the
		// scroll view's touch flag to false again.
		public boolean onTouch(final View v, final MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					mainScrollView.setTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					openMemoEditor();
				case MotionEvent.ACTION_CANCEL:
					mainScrollView.setTouchEvent(false);
					break;
				default:
					break;
			}

			return true;
		}
	};

	/**
	 * メモエディターを開く
	 */
	private void openMemoEditor()
	{
		// メモ編集画面
		Intent intent = new Intent(this, MemoEditActivity.class);
		// The car map goes into the intent through the Serializable overload of putExtra, since
		// HashMap is Serializable.
		intent.putExtra("ITEM", this.selectedCar);
		startActivity(intent);
	}

	/**
	 * 保険ボタンを押した時の処理
	 */
	private View.OnTouchListener insuranceTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(final View v, final MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					mainScrollView.setTouchEvent(false);
					break;
				case MotionEvent.ACTION_UP:
					// Falls through to ACTION_CANCEL like the memo listener; it opens the same
					// editor section as the insurance case in onClickSetting.
					openCarInfoEditor(selectedCar, R.id.fuel_gauge_scale_layout);
				case MotionEvent.ACTION_CANCEL:
					mainScrollView.setTouchEvent(false);
					break;
				default:
					break;
			}

			return true;
		}
	};

	/**
	 * OnClickイベント
	 * @param view クリックされた対象のView
	 */
	public void onClickSetting(final View view)
	{
		// Cases that only need a plain launch set intent and break so the startActivity at the end
		// runs it; cases that need a result start their activity themselves and return so it is
		// not started twice.
		Intent intent = null;
		switch (view.getId())
		{
			// 車情報
			case R.id.car_info_btn:
				// The car info, unit and insurance rows all open SettingCarInfoActivity and differ
				// only in the layout id passed as the starting scroll target.
				this.openCarInfoEditor(this.selectedCar, R.id.car_nickname_layout);
				break;
			// 単位
			case R.id.unit_btn:
				this.openCarInfoEditor(this.selectedCar, R.id.insurancy_certificate_number_layout);
				break;
			// 保険
			case R.id.insurance_btn:
				this.openCarInfoEditor(this.selectedCar, R.id.fuel_gauge_scale_layout);
				break;
			// メモ
			case R.id.memo_text_btn:
				openMemoEditor();
				break;
			// メモ（写真）
			case R.id.memo_photo_btn:
				// 表示するために「ストレージ読込」権限が必要
				if (!this.checkStoragePermission())
				{
					// Leaves intent null, so nothing opens; checkStoragePermission has already
					// asked for the permission or shown the settings dialog.
					break;
				}
				// すでに写真が登録されていれば表示
				if (!AppUtils.isBlank(AppUtils.getString(this.selectedCar, ColumnName.Picture_Memo)))
				{
					// A non-blank Picture_Memo value means a photo is stored, so the viewer
					// receives the whole car map and is started after the switch.
					intent = new Intent(getApplicationContext(), PictureActivity.class);
					intent.putExtra("EXTRA_ITEM", this.selectedCar);
				}
				// 未登録であれば、メモ編集へ
				else
				{
					this.openCarInfoEditor(this.selectedCar, R.id.picture_memo_layout);
				}
				break;
			// プロダクトカラム
			case R.id.product_btn:
				intent = new Intent(this, InnerWebActivity.class);
				StringBuilder product = new StringBuilder();
				// The query string is built from the car's maker id and car-name id; the row is
				// reachable only when updateProductListStyles found both non-zero and the car-name
				// flag equal to 0.
				product.append("http://db.partsmaker.example/matching/output/index.php?carMakerID=");
				product.append(AppUtils.getString(this.selectedCar, ColumnName.makerID));
				product.append("&carNameID=");
				product.append(AppUtils.getString(this.selectedCar, ColumnName.carNameID));
				product.append("&selectCarModel=1");
				String url = product.toString();
				intent.putExtra("ITEM", url);
				break;
			// ホームページ
			case R.id.home_page_btn:
				String driveMateUrl = "https://www.fuelapp.example/";
				// When appLanguage equals ColumnName.ja, a different page address replaces the
				// default one.
				if (BaseActivity.appLanguage == ColumnName.ja)
				{
					driveMateUrl = "https://www.fuelapp.example/appli/fuel-lite/";
				}
				intent = new Intent(this, InnerWebActivity.class).putExtra("ITEM", driveMateUrl);
				break;
			// 問い合わせメール
			case R.id.mail_btn:
				this.sendInquiryMail();
				break;
			// FAQ
			case R.id.help_btn:
				intent = new Intent(this, InnerWebActivity.class).putExtra("ITEM", "https://www.fuelapp.example/faq/detail.html?term_id=19");
				break;
			// アプリのご案内
			case R.id.app_btn:
				intent = new Intent(this, InnerWebActivity.class).putExtra("ITEM", "https://www.fuelapp.example/appli/");
				break;
			// データ移行手順
			case R.id.how_to_data_migration_btn:
				intent = new Intent(getApplicationContext(), MigrationActivity.class);
				// Code 816 is answered in onActivityResult by starting TextMigrationActivity on
				// RESULT_OK.
				startActivityForResult(intent, 816);
				return;
			// データバックアップ手順
			case R.id.how_to_data_backup_btn:
				intent = new Intent(getApplicationContext(), BackupActivity.class);
				// Code 106 matches no branch of onActivityResult, so this screen's result is not
				// acted on.
				startActivityForResult(intent, 106);
				return;
			// データエクスポート
			case R.id.export_btn:
				// 書き出しには「ストレージ読込」権限が必要
				if (this.checkStoragePermission())
				{
					intent = new Intent(getApplicationContext(), ExportActivity.class);
					// Class.toString yields "class " followed by the fully qualified name of this
					// activity.
					intent.putExtra("PREV_ACTIVITY", SettingActivity.class.toString());
					intent.putExtra("EXTRA_ITEM", this.selectedCar);
					// Code 79852 comes back to onActivityResult, which turns the Boolean in
					// EXTRA_ITEM into a toast.
					startActivityForResult(intent, 79852);
					return;
				}
				// Reached only without the permission; intent is still null, so nothing starts.
				break;
			// データインポート
			case R.id.import_btn:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.go_google_play);
				builder.setMessage(R.string.paid_version_only);
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int which)
					{
						// Google Playが開く処理
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// No import is done here; the dialog offers to open the market: listing,
						// and ActivityNotFoundException is caught with no action when no app
						// handles that scheme.
						intent.setData(Uri.parse("market://details?id=com.example.fuelapp"));
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
					}

				});
				builder.setNegativeButton("NO", null);
				builder.show();
				break;
			default:
				break;
		}

		// Null for the mail, car info and import cases and after a failed permission check, since
		// those either act directly or open their own screen.
		if (null != intent)
		{
			startActivity(intent);
		}
	}

	/**
	 * 各アクティビティからの結果処理
	 * @param requestCode 予めStaticで定義している数字
	 * @param resultCode 結果コード
	 * @param data データ
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 79852)
        {
            if (resultCode == RESULT_OK)
            {
                Bundle extras = data.getExtras();
                // Three outcomes: no extras, EXTRA_ITEM true, or EXTRA_ITEM false; the chosen
                // string is shown as a toast.
                String result = (extras == null) ? "null時の処理を追記" : ((Boolean) extras.get("EXTRA_ITEM")) ? "成功時の処理を追記" : "失敗時の処理を追記";
                showToast(result);
            }
        }
        else if (requestCode == 5417954)
		{
			if (resultCode == RESULT_OK)
			{
				// 車情報の表示を初期化
                Bundle extras = data.getExtras();
				// After the other screen adds a car, the list is reloaded, the last entry selected
				// and its id stored, then refreshUi runs before the dialog opens.
				if (extras != null)
                {
                    // 車リストを再取得
                    this.carList = this.carRepository.loadCars();
                    // 追加した車を選択状態に（リストの最後尾にあるので、addされたものとなる）
                    selectedCar = carList.getLast();
                    // プレファレンスの更新
                    int carID = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
                    PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carID);

                    // リフレッシュ
                    refreshUi();

                    // Unchecked cast: the extra must be a HashMap keyed by AlertKey values, whose
                    // title, message and button text drive the dialog below.
                    HashMap<Key,Object> alert =  (HashMap<Key,Object>) extras.get("EXTRA_ITEM");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(AppUtils.getString(alert, AlertKey.ALERT_TITLE));
                    builder.setMessage(AppUtils.getString(alert, AlertKey.ALERT_MESSAGE));
                    builder.setPositiveButton(AppUtils.getString(alert, AlertKey.ALERT_BUTTON), null);
                    builder.show();
                }
			}
		}
		else if (requestCode == 820)
		{
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data.getExtras();
				// ソート処理が未定のため、値は使用しない
				((Integer) extras.get("SORT_TYPE")).intValue();

				// Deletion targets selectedCar, the car shown on this screen, not a car named in
				// the returned data.
				showDeleteConfirm();
			}
		}
		else if (requestCode == 816)
		{
			if (resultCode == RESULT_OK)
			{
				// Code 828 matches no branch here, so TextMigrationActivity's result is not acted
				// on.
				startActivityForResult(new Intent(getApplicationContext(), TextMigrationActivity.class), 828);
			}
		}
	}

	/**
	 * マイカーピッカーを閉じる時の処理に追加するメソッド
	 * @param v	制御するView
	 */
	@Override
	protected void pickerOnOff(final View v)
	{
		// The parent toggles v first; the button is then cleared and set active only when v is now
		// visible, so its highlight tracks whether the picker is open.
		super.pickerOnOff(v);

		resetMyCarPicker();
		// マイカーボタンが開いている場合
		if (v.getVisibility() == View.VISIBLE)
		{
			this.myCarButton.setActive(true);
		}
	}

	/**
	 * 車情報編集画面を開く
	 * 今回は単位編集・燃料編集はこのアクティビティを直接呼び出す
	 * @param item 車のHashMap
	 * @param startScrollID スクロールポジション用のID
	 */
	private void openCarInfoEditor(final HashMap<Key, Object> item, final int startScrollID)
	{
		Intent intent = new Intent(this, SettingCarInfoActivity.class);
		intent.putExtra("ITEM", item);
		intent.putExtra("SCROLL", startScrollID);
		// Request code 0 matches no branch of onActivityResult; edits made there reach this screen
		// when onResume reloads the car list.
		startActivityForResult(intent, 0);
	}

	/**
	 * 画面を更新
	 */
	private void refreshUi()
	{
		// 車を削除するためのサブメニューを表示できるようにするか判断
		this.subMenuView.setDeleteVisible(!(this.carList.size() < 2));

		// マイカー
		this.myCarButton.setText(AppUtils.getString(this.selectedCar, ColumnName.Nickname));
		// 車
		this.carInfoButton.setCarMaker(AppUtils.getString(this.selectedCar, ColumnName.Maker));
		this.carInfoButton.setCarName(AppUtils.getString(this.selectedCar, ColumnName.Car_Name));
		try
		{
			// Any exception from reading the capacity shows "0" instead; a stored 40.0 shows as
			// "40.0" through String.valueOf.
			Double capacity = AppUtils.getDouble(this.selectedCar, ColumnName.Fuel_Capacity);
			this.carInfoButton.setFuelCapacity(String.valueOf(capacity));
		}
		catch (Exception e)
		{
			this.carInfoButton.setFuelCapacity("0");
		}
		// 容量の単位記号
		String capacityUnit = AppUtils.getString(this.carRepository.findCapacityUnit(this.selectedCar), ColumnName.symbol);
		this.carInfoButton.setCapacityUnit(capacityUnit);
		// 給油口
		String tankSide = AppUtils.getString(this.carRepository.findTankSide(this.selectedCar), ColumnName.symbol);
		this.carInfoButton.setTankSideUnit(tankSide);
		// 車イメージ
		String carImage = AppUtils.getString(this.selectedCar, ColumnName.Car_Image);
		// 先に過去の車画像を削除
		this.carInfoButton.recycleImage();
		// 初期化：画像が無い場合にアラートは出さない
		findViewById(R.id.warn_car_text).setVisibility(View.GONE);
		// The old bitmap is recycled and the warning hidden first, so a car with no image shows
		// neither a stale picture nor the warning; only a non-blank path that fails to load shows
		// it.
		if (!AppUtils.isBlank(carImage))
		{
			Bitmap carBitmap = ImageLoader.loadBitmap(this, carImage);
			// 画像をファイルから読み込めない場合、アラートを出す
			if (carBitmap == null)
			{
				findViewById(R.id.warn_car_text).setVisibility(View.VISIBLE);
			}
			else
			{
				// The path is kept as the view's tag next to the loaded bitmap.
				this.carInfoButton.setTag(carImage);
				this.carInfoButton.setCarImage(carBitmap);
			}
		}

		// 単位（文字列）をセット
		this.unitButton.setMonetaryUnit(AppUtils.getString(this.selectedCar, ColumnName.Monetary_Unit));
		this.unitButton.setCapacityUnit(AppUtils.getString(this.selectedCar, ColumnName.Capacity_Unit));
		this.unitButton.setDistanceUnit(AppUtils.getString(this.selectedCar, ColumnName.Distance_Unit));
		this.unitButton.setFuelEfficiencyUnit(AppUtils.getString(this.selectedCar, ColumnName.Fuel_Efficiency_Unit));

		// メモ（文字列）
		this.memoTextButton.setText(AppUtils.getString(this.selectedCar, ColumnName.Text_Memo));
		// メモ（写真）
		this.memoPhotoButton.setArrowView(false);
		// Same pattern as the car image: recycle, hide the warning, then load only a non-blank
		// path and warn when loading returns null.
		String memoPhoto = AppUtils.getString(this.selectedCar, ColumnName.Picture_Memo);
		this.memoPhotoButton.recycleImage();
		// 画像が無い場合、アラートは出さない
		findViewById(R.id.warn_pic_text).setVisibility(View.GONE);
		if (!AppUtils.isBlank(memoPhoto))
		{
			Bitmap memoPhotoBitmap = ImageLoader.loadBitmap(this, memoPhoto);
			// 画像をファイルから読み込めない場合、アラートを出す
			if (memoPhotoBitmap == null)
			{
				findViewById(R.id.warn_pic_text).setVisibility(View.VISIBLE);
			}
			else
			{
				this.memoPhotoButton.setImage(memoPhotoBitmap);
				this.memoPhotoButton.setTag(memoPhoto);
			}
		}

		// 保険
		this.insuranceButton.setCarInsuranceAgency(AppUtils.getString(this.selectedCar, ColumnName.Car_Insurance_Agency));
		// Agency, phone and certificate number are copied as strings straight from the car map.
		this.insuranceButton.setInsuranceCall(AppUtils.getString(this.selectedCar, ColumnName.Insurance_Call));
		this.insuranceButton.setInsuranceCertificateNumber(AppUtils.getString(this.selectedCar, ColumnName.Insurance_Certificate_Number));

		// バージョン
		this.versionTextButton.setText(getString(R.string.support_version) + AppUtils.getAppVersion(this));

		// プロダクトカラム
		this.updateProductListStyles();

		// データ移行項目
		this.updateMigrationListStyles();
	}

	/**
	 * プロダクトカラムの条件
	 */
	private void updateProductListStyles()
	{
		// Collects, in display order, the ids of the support rows; the product row is added second
		// only when shown, so the alternating colours never count a hidden row.
		List<Integer> listViews = new ArrayList<Integer>();
		listViews.add(R.id.home_page_btn);

		// 現在の車のmaker, carNameIDが0出ないか判定
		if (!(AppUtils.getString(this.selectedCar, ColumnName.makerID).equals("0"))
				&& !(AppUtils.getString(this.selectedCar, ColumnName.carNameID).equals("0")))
		{
			// 条件文の生成
			List<String> where = new ArrayList<String>();
			where.add(ColumnName.carNameID + " = " + AppUtils.getString(this.selectedCar, ColumnName.carNameID));
			where.add(ColumnName.carMakerID + " = " + AppUtils.getString(this.selectedCar, ColumnName.makerID));
			// カーDBから検索
			HashMap<Key, Object> carNames;
			try
			{
				// The where clauses match the car's carNameID and makerID; a flag other than 0, or
				// any exception from the query or the flag read, hides the whole product section.
				carNames = this.carQueryHelper.queryFirstRow(TableName.tCarName, null, where, null);
				// フラッグが0の場合のみ表示する
				if (AppUtils.getInt(carNames, ColumnName.flag) != 0)
				{
					this.productLayout.setVisibility(View.GONE);
				}
				else
				{
					this.productLayout.setVisibility(View.VISIBLE);
					listViews.add(R.id.product_btn);
				}
			}
			catch (Exception e)
			{
				this.productLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			this.productLayout.setVisibility(View.GONE);
		}

		// The rows after the product slot are always added, so their stripe position shifts by one
		// depending on whether the product row is present.
		listViews.add(R.id.mail_btn);
		listViews.add(R.id.help_btn);
		listViews.add(R.id.app_btn);
		// バージョン表示
		listViews.add(R.id.version_text);
		// 文字色・背景画像の変更
		for (int i = 1; i < listViews.size() + 1; i++)
		{
			// i starts at 1, so the first row counts as odd. With the product row shown,
			// home..version are i=1..6: a row reporting isFirst gets the top background; otherwise
			// even i gets a grey centre or grey bottom and odd i a white one, with the bottom
			// style picked by isLast. Without it, version lands on i=5 and becomes white.
			BaseListTextButton b = (BaseListTextButton) AppUtils.findActivityView(this, listViews.get(i - 1));
			// top
			if (b.isFirst())
			{
				b.setBackgroundResource(R.xml.column_top_btn);
			}
			// bottom
			else
			{
				// greyOut
				if ((i % 2) == 0 && b.isLast())
				{
					// grey
					b.setBackgroundResource(R.xml.column_bottom_gray_btn);
				}
				// greyIn
				else if ((i % 2) == 0 && !b.isLast())
				{
					// grey
					b.setBackgroundResource(R.xml.column_center_gray_btn);
				}
				// whiteOut
				else if ((i % 2) != 0 && b.isLast())
				{
					b.setBackgroundResource(R.xml.column_bottom_btn);
				}
				// whiteIn
				else if ((i % 2) != 0 && !b.isLast())
				{
					b.setBackgroundResource(R.xml.column_center_btn);
				}
			}
		}
	}

	/**
	 * データ移行カラム用
	 */
	private void updateMigrationListStyles()
	{
		// A fixed group of four rows, striped with the same rules as the support list.
		List<Integer> listViews = new ArrayList<Integer>();

		listViews.add(R.id.how_to_data_migration_btn);
		listViews.add(R.id.how_to_data_backup_btn);
		listViews.add(R.id.export_btn);
		listViews.add(R.id.import_btn);

		// 文字色・背景画像の変更
		for (int i = 1; i < listViews.size() + 1; i++)
		{
			// With four rows, the backup row at i=2 and the import row at i=4 take grey styles and
			// the export row at i=3 a white one; the bottom variant applies where the row reports
			// isLast.
			BaseListTextButton b = (BaseListTextButton) AppUtils.findActivityView(this, listViews.get(i - 1));
			// top
			if (b.isFirst())
			{
				b.setBackgroundResource(R.xml.column_top_btn);
			}
			// bottom
			else
			{
				// greyOut
				if ((i % 2) == 0 && b.isLast())
				{
					// grey
					b.setBackgroundResource(R.xml.column_bottom_gray_btn);
				}
				// greyIn
				else if ((i % 2) == 0 && !b.isLast())
				{
					// grey
					b.setBackgroundResource(R.xml.column_center_gray_btn);
				}
				// whiteOut
				else if ((i % 2) != 0 && b.isLast())
				{
					b.setBackgroundResource(R.xml.column_bottom_btn);
				}
				// whiteIn
				else if ((i % 2) != 0 && !b.isLast())
				{
					b.setBackgroundResource(R.xml.column_center_btn);
				}
			}
		}
	}

	/**
	 * 問い合わせメール用
	 */
	private void sendInquiryMail()
	{
		// ACTION_SEND with type message/rfc822 asks for apps that send mail; the recipient comes
		// from a string resource.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]
		{ getString(R.string.mailto) });
		String subTitle = "Inquiry Of DriveMate Fuel -- ";
		// The subject text switches on the same ColumnName.ja test as the home page row, and
		// Build.MODEL is appended to it, while the body carries AppUtils.buildDeviceInfo.
		if (BaseActivity.appLanguage == ColumnName.ja)
		{
			subTitle = "問い合わせ （DriveMate Fuel） ";
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subTitle + Build.MODEL);
		intent.putExtra(Intent.EXTRA_TEXT, AppUtils.buildDeviceInfo(this));
		startActivity(intent);
	}

	/**
	 * データ削除確認用
	 */
	private void showDeleteConfirm()
	{
		// Reached from the 820 result; it runs the same delete, move-to-previous-index, persist
		// and refresh steps as the sub-menu's delete callback.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_car_information);
		builder.setMessage(R.string.delete_car_alert);
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				// 車を削除
				if (carStore.deleteCar(selectedCar))
				{
					// 全てのリストを再取得
					int deleteIndex = carList.indexOf(selectedCar);
					carList = carRepository.loadCars();
					deleteIndex = (deleteIndex == 0) ? 0 : deleteIndex - 1;
					selectedCar = carList.get(deleteIndex);

					int carID = AppUtils.getInt(selectedCar, ColumnName.primaryKey);
					PrefsStore.putPrefInt(getApplicationContext(), "SELECT_CAR_ID", carID);
					// 表示更新
					refreshUi();
					// サブメニューの設定
					setupSubMenuButton();
				}
			}

		});
		builder.setNegativeButton("NO", null);
		builder.show();
	}

	/**
	 * ストレージ読み込みの権限チェック
	 * @return アクセス可否の真偽値
	 */
	private boolean checkStoragePermission()
	{
		// 許可の有無
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		// すでに許可されている場合
		if (permissionCheck == PackageManager.PERMISSION_GRANTED)
		{
			// Granted permission returns at once, so callers proceed without any dialog.
			return true;
		}

		// 許可をお願いする理由の説明
		if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				&& !PrefsStore.getPrefBoolean(this, "STORAGE_PERMISSION_REQUESTED", false))
		{
			// まだ要求したことがなければ、ダイアログを表示する
			PrefsStore.putPrefBoolean(this, "STORAGE_PERMISSION_REQUESTED", true);
			// The first request is recorded in preferences, and the caller gets false; the tap is
			// not repeated, so the user taps the row again after granting.
			ActivityCompat.requestPermissions(
					this, new String[]
							{ Manifest.permission.READ_EXTERNAL_STORAGE }, 0);

			// A later call takes the dialog path below: after one denial the rationale check
			// becomes true, and once the flag is set the system dialog is not requested from here
			// again.
			return false;
		}

		// 権限要求を拒否されたことのある場合は、ストレージカードへの読み込みが
		// 許可されていないためエラーを表示してダイアログを閉じる
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// タイトル部
		builder.setTitle(R.string.storage_permission_error_alert_title);
		// メッセージ区
		builder.setMessage(R.string.storage_permission_error_alert_message);
		// OKボタン
		builder.setPositiveButton(
				R.string.storage_permission_error_alert_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(final DialogInterface dialog, final int which)
					{
						// OKボタンの処理
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// A package: URI for this app makes ACTION_APPLICATION_DETAILS_SETTINGS
						// open this app's own settings page.
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						// Android設定画面へ
						startActivity(intent);
					}
				});
		// キャンセルボタン
		builder.setNegativeButton(
				R.string.storage_permission_error_alert_cancel, new DialogInterface.OnClickListener()
				{
					// Cancel only closes the dialog; with setCancelable(false) a back press or
					// outside tap does not dismiss it, so one of the two buttons must be chosen.
					public void onClick(final DialogInterface dialog, final int which)
					{
					}
				});
		// 背面タップの無効化
		builder.setCancelable(false);
		// ダイアログの表示
		builder.create().show();

		// The caller always gets false on this path, even if the user later grants access from the
		// settings page.
		return false;
	}
}
