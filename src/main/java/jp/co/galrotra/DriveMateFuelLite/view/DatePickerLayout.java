/*
 * Wraps a set of wheel pickers that show one of three panels at a time: a year/month/day date
 * panel, a six-wheel digit panel, or a list panel of keyed items. The panels sit alongside today,
 * previous, next and complete buttons. Each wheel change listener stores the new wheel position in
 * a field and then schedules a delayed runnable on the main-thread handler. Each later change of
 * the same kind cancels the pending runnable, so the registered PickerCallback hears about a burst
 * of scrolling once, 500 ms after it settles. The set methods switch the visible panel before
 * loading values, and the constructor ends by putting the date wheels on today.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import jp.co.galrotra.DriveMateFuelLite.util.DebugLog;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

/**
 * <p/>
 * ホイールピッカーVIEWを使用するためのラッパークラスです。
 * <p/>
 * 「本日」ボタン, 「戻る」ボタン, 「進む」ボタンの機能もあります。
 * <p/>
 * その他、イベントコールバックインターフェイス {@link PickerCallback} の処理を整えます。
 */
public class DatePickerLayout extends LinearLayout {

    /**
     * Wheels found in the inflated layout: one for list items, six for single digits from the
     * hundred-thousands place down to the ones place, and three for the date.
     */
    private final BasePickerLayout textPicker, hundredThousandsPicker, tenThousandsPicker, thousandsPicker,
            hundredsPicker, tensPicker, onesPicker, yearPicker,monthPicker,dayPicker;

    /**
     * Containers for the three panels; each show method makes one of them VISIBLE and the other
     * two GONE.
     */
    private final View datePickerView, textPickerView, numberPickerView;

    private Button prevButton, nextButton, todayButton;

    /**
     * Zero-based wheel positions for the date. yearOffset counts from 1900, monthIndex runs 0 to
     * 11 and dayIndex runs 0 to 30, so positions 124, 2, 14 stand for 2024-03-15.
     */
    private int yearOffset, monthIndex, dayIndex;
    /**
     * Position of the list wheel, read when the delayed item runnable runs to pick the item handed
     * to onItemSelected.
     */
    private int selectedIndex;
    private int hundredThousandsDigit;
    private int tenThousandsDigit;
    private int thousandsDigit;
    /**
     * A value of -1 in hundredsDigit or tensDigit marks that place as disabled, and the digits
     * string then shows a dot in its place.
     */
    private int hundredsDigit, tensDigit, onesDigit;
    /**
     * Key handed to the list wheel and passed back in onItemSelected.
     */
    private Key selectedKey;

    /**
     * The list wheel's items. setItems refills this object in place with clear and addAll rather
     * than reassigning it, which is why it can stay final; textPicker receives this same object in
     * the constructor.
     */
    private final LinkedList<HashMap<Key, Object>> items = new LinkedList<>();
    private PickerCallback callback;

    /**
     * The handler runs on the main looper, so the delayed callbacks run on the UI thread where
     * views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports the list item at selectedIndex as it stands when the runnable runs, not when it was
     * posted.
     */
    private final Runnable itemSelectedRunnable = new Runnable() {
        @Override
        public void run() {
            if (!AppUtils.isEmptyValue(callback)) {
                // If the items list is empty or shorter than selectedIndex + 1 at this point,
                // LinkedList.get throws IndexOutOfBoundsException.
                HashMap<Key, Object> item = items.get(selectedIndex);
                if(!AppUtils.isEmptyValue(callback)) {
                    callback.onItemSelected(item, selectedKey, selectedIndex);
                }
            }
        }
    };

    /**
     * Runs once the date wheels settle. The day is clamped first so the reported date exists, then
     * the wheel positions are turned back into a calendar year, a 1-based month and a 1-based day.
     */
    private final Runnable dateChangedRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, day position 30 (the 31st) with month index 1 in 2023 becomes dayIndex
            // 27, and onDateChanged then receives 2023, 2, 28.
            clampDayToMonth();

            if(!AppUtils.isEmptyValue(callback)) {
                callback.onDateChanged(yearOffset + 1900, monthIndex + 1, dayIndex + 1);
            }
        }
    };

    /**
     * Builds the digits string from the stored digit fields rather than from the wheels, one
     * character per place. For example, 0, 1, 2, 3, 4, 5 gives "012345", and the same digits with
     * tensDigit -1 give "0123.5".
     */
    private final Runnable digitsChangedRunnable = new Runnable() {
        @Override
        public void run() {
            if(!AppUtils.isEmptyValue(callback)) {
                StringBuilder digits = new StringBuilder();
                digits.append(hundredThousandsDigit).append(tenThousandsDigit).append(thousandsDigit);

                if(hundredsDigit > -1) {
                    digits.append(hundredsDigit);
                }else{
                    digits.append(".");
                }

                if(tensDigit > -1) {
                    digits.append(tensDigit);
                }else{
                    digits.append(".");
                }

                digits.append(onesDigit);

                callback.onDigitsChanged(digits.toString());
            }
        }
    };

    /**
     * Dispatches by view id. The today button acts locally, while previous, next and complete are
     * forwarded to the callback behind an AppUtils.isEmptyValue guard.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.prev_btn:
                    if (!AppUtils.isEmptyValue(callback)) {
                        callback.onPrevClicked();
                    }
                    break;

                case R.id.next_btn:
                    if (!AppUtils.isEmptyValue(callback)) {
                        callback.onNextClicked();
                    }
                    break;

                case R.id.complete_btn:
                    if (!AppUtils.isEmptyValue(callback)) {
                        callback.onCompleteClicked();
                    }
                    break;

                case R.id.today_btn:
                    // Unlike the other buttons, today moves the date wheels itself, with
                    // animation, instead of calling the callback.
                    setTodayPicker(true);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * ピッカーの値が変わった場合やボタンをタップした場合に発生するイベントを処理するためのコールバック
     */
    public interface PickerCallback {
        void onItemSelected(HashMap<Key, Object> item, Key key, int index);

        void onDateChanged(int year, int month, int day);

        void onDigitsChanged(String digits);

        void onCompleteClicked();

        void onNextClicked();

        void onPrevClicked();
    }

    /**
     * Constructor
     * @param context An Activity
     */
    public DatePickerLayout(Activity context) {
        super(context);

        // The picker takes half the full screen height in pixels. On API 30 and up this comes from
        // the current window bounds; below that it comes from the display's real size, which
        // includes system bars. For a 2400-pixel-tall screen the layout is 1200 pixels high.
        int height;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = context.getWindowManager().getCurrentWindowMetrics();
            height = metrics.getBounds().height();
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point pt = new Point();
            windowManager.getDefaultDisplay().getRealSize(pt);
            height = pt.y;
        }

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height / 2));
        setOrientation(LinearLayout.VERTICAL);

        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // view is this layout itself.
        View view = inflate(context, R.layout.date_picker_layout, this);

        // Passing null still marks the root clickable, so taps on empty parts of the picker are
        // consumed here instead of reaching views behind it.
        view.setOnClickListener(null);

        prevButton = AppUtils.findChildView(this, R.id.prev_btn);
        nextButton = AppUtils.findChildView(this, R.id.next_btn);

        yearPicker = AppUtils.findChildView(this, R.id.year_picker);
        monthPicker = AppUtils.findChildView(this, R.id.moon_picker);
        dayPicker = AppUtils.findChildView(this, R.id.day_picker);
        textPicker = AppUtils.findChildView(this, R.id.text_picker);

        hundredThousandsPicker = AppUtils.findChildView(this, R.id.picker_100000);
        tenThousandsPicker = AppUtils.findChildView(this, R.id.picker_10000);
        thousandsPicker = AppUtils.findChildView(this, R.id.picker_1000);
        hundredsPicker = AppUtils.findChildView(this, R.id.picker_100);
        tensPicker = AppUtils.findChildView(this, R.id.picker_10);
        onesPicker = AppUtils.findChildView(this, R.id.picker_1);

        datePickerView = findViewById(R.id.date_picker_layout);
        textPickerView = findViewById(R.id.text_picker_layout);
        numberPickerView = findViewById(R.id.number_picker_layout);

        // Every digit wheel starts at 0 to 9 with no label; setNumber later reconfigures the
        // hundreds and tens wheels.
        hundredThousandsPicker.setNumberRangeSimple(0, 9, "", true);
        tenThousandsPicker.setNumberRangeSimple(0, 9, "", true);
        thousandsPicker.setNumberRangeSimple(0, 9, "", true);

        hundredsPicker.setNumberRangeSimple(0, 9, "", true);
        tensPicker.setNumberRangeSimple(0, 9, "", true);
        onesPicker.setNumberRangeSimple(0, 9, "", true);

        // Each date wheel carries a localized suffix. Wheel index 0 is the start of the range,
        // which is why positions map to 1900 + offset and to value + 1. The day wheel has 31
        // entries, and clampDayToMonth handles shorter months.
        yearPicker.setNumberRange(1900, 2200, AppUtils.getResString(getContext(), R.string.year), 1, false);
        monthPicker.setNumberRange(1, 12, AppUtils.getResString(getContext(), R.string.month), 2, true);
        dayPicker.setNumberRange(1, 31, AppUtils.getResString(getContext(), R.string.day), 3, true);

        // The list wheel starts on the still-empty items list with a null key; setItems fills both
        // in later.
        textPicker.setData(items, selectedKey, false);

        yearPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each date listener stores the new position and restarts the 500 ms timer, so
                // turning several wheels in a row yields one onDateChanged.
                yearOffset = newValue;
                postDateChanged();
            }
        });

        monthPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthIndex = newValue;
                postDateChanged();
            }
        });

        dayPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                dayIndex = newValue;
                postDateChanged();
            }
        });

        setupDigitListeners();

        textPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
                postItemSelected(selectedIndex);
            }
        });

        // This must run after inflation because it looks up the buttons. It also assigns
        // todayButton, which the show methods use.
        bindTodayAndNavButtons();

        // Starts the date wheels on today's date without animation.
        setTodayPicker(false);
    }

    /**
     * Debounce: removing the pending run before posting leaves at most one pending run, 500 ms
     * after the latest change.
     */
    private void postDateChanged() {
        handler.removeCallbacks(dateChangedRunnable);
        handler.postDelayed(dateChangedRunnable, 500);
    }

    /**
     * Same debounce for the digit wheels.
     */
    private void postDigitsChanged() {
        handler.removeCallbacks(digitsChangedRunnable);
        handler.postDelayed(digitsChangedRunnable, 500);
    }

    /**
     * Same debounce for the list wheel; the runnable reads selectedIndex when it runs.
     */
    private void postItemSelected(int index) {
        handler.removeCallbacks(itemSelectedRunnable);
        handler.postDelayed(itemSelectedRunnable, 500);
    }

    /**
     * 月末に制限
     */
    private void clampDayToMonth() {
        // Sets day 1 of the chosen month so getActualMaximum reports that month's length, for
        // example 29 for monthIndex 1 in 2024. Keeping today's day instead could roll a lenient
        // Calendar into the next month, such as February 31 becoming March. If the selected day is
        // past the month's last day, both the field and the day wheel move to that last day.
        Calendar c = Calendar.getInstance();
        c.set(yearOffset + 1900, monthIndex, 1);

        int maxDayOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxDayOfMonth < dayIndex + 1) {
            dayIndex = maxDayOfMonth - 1;
            dayPicker.setCurrentItem(maxDayOfMonth - 1, true);
        }
    }

    private void showDateView() {
        // The date panel is the only one that shows the today button.
        todayButton.setVisibility(View.VISIBLE);
        datePickerView.setVisibility(View.VISIBLE);
        numberPickerView.setVisibility(View.GONE);
        textPickerView.setVisibility(View.GONE);
    }

    private void showNumberView() {
        // INVISIBLE rather than GONE keeps the today button's space in the layout.
        todayButton.setVisibility(View.INVISIBLE);
        datePickerView.setVisibility(View.GONE);
        numberPickerView.setVisibility(View.VISIBLE);
        textPickerView.setVisibility(View.GONE);
    }

    private void showTextView(){
        todayButton.setVisibility(View.INVISIBLE);
        datePickerView.setVisibility(View.GONE);
        numberPickerView.setVisibility(View.GONE);
        textPickerView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the four buttons and routes them all to one listener, which tells them apart by id.
     */
    private void bindTodayAndNavButtons() {
        todayButton = AppUtils.findChildView(this, R.id.today_btn);
        Button completeButton = AppUtils.findChildView(this, R.id.complete_btn);
        nextButton = AppUtils.findChildView(this, R.id.next_btn);
        prevButton = AppUtils.findChildView(this, R.id.prev_btn);

        todayButton.setOnClickListener(buttonClickListener);
        completeButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);
        prevButton.setOnClickListener(buttonClickListener);
    }

    /**
     * 数値ピッカーの変更リスナーを設定する
     */
    private void setupDigitListeners() {
        // Each digit listener stores the wheel position as that place's digit and restarts the
        // digits timer.
        hundredThousandsPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hundredThousandsDigit = newValue;
                postDigitsChanged();
            }
        });
        tenThousandsPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                tenThousandsDigit = newValue;
                postDigitsChanged();
            }
        });
        thousandsPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                thousandsDigit = newValue;
                postDigitsChanged();
            }
        });
        hundredsPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A disabled place keeps -1 whatever the wheel reports, so the digits string shows
                // the dot until setNumber enables the place again.
                if(hundredsDigit > -1) {
                    hundredsDigit = newValue;
                }
                postDigitsChanged();
            }
        });
        tensPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(tensDigit > -1) {
                    tensDigit = newValue;
                }
                postDigitsChanged();
            }
        });
        onesPicker.setOnChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onesDigit = newValue;
                postDigitsChanged();
            }
        });
    }

    /**
     * 日付ピッカーの設定
     * @param year A int
     * @param month A int
     * @param day A int
     */
    public void setDate(int year, int month, int day) {
        // Switches to the date panel and converts calendar values to wheel positions, so 2024, 3,
        // 15 becomes 124, 2, 14. It expects year 1900 to 2200, month 1 to 12 and day 1 to 31,
        // matching the wheel ranges.
        showDateView();
        yearPicker.setCurrentItem(year - 1900, false);
        monthPicker.setCurrentItem(month - 1, false);
        dayPicker.setCurrentItem(day - 1, false);
    }

    /**
     * 数値ピッカーの設定
     * @param h3    1桁目のピッカーの初期値
     * @param h2    2桁目のピッカーの初期値
     * @param h1    3桁目のピッカーの初期値
     * @param d2    4桁目のピッカーの初期値（-1 の場合は無効）
     * @param d1    5桁目のピッカーの初期値（-1 の場合は無効）
     * @param d0    6桁目のピッカーの初期値
     */
    public void setNumber(int h3, int h2, int h1, int d2, int d1, int d0){
        // The fields are set before the wheels move because the hundreds and tens listeners read
        // hundredsDigit and tensDigit to decide whether to take a new position. With -1 stored
        // first, resetting a disabled wheel to item 0 leaves its dot in place.
        this.hundredThousandsDigit = h3;
        this.tenThousandsDigit = h2;
        this.thousandsDigit = h1;
        this.hundredsDigit = d2;
        this.tensDigit = d1;
        this.onesDigit = d0;

        showNumberView();
        // The hundreds and tens places are optional. A value above -1 restores the 0 to 9 range
        // before selecting it, since an earlier call may have disabled the place.
        if(d2 > -1) {
            hundredsPicker.setNumberRangeSimple(0, 9, "", true);
            hundredsPicker.setCurrentItem(d2, false);
        }else{
            hundredsPicker.setNumberRangeSimple(-1, -1, "", false);
            hundredsPicker.setCurrentItem(0, false);
        }

        if(d1 > -1) {
            tensPicker.setNumberRangeSimple(0, 9, "", true);
            tensPicker.setCurrentItem(d1, false);
        }else{
            tensPicker.setNumberRangeSimple(-1, -1, "", false);
            tensPicker.setCurrentItem(0, false);
        }

        hundredThousandsPicker.setCurrentItem(h3, false);
        tenThousandsPicker.setCurrentItem(h2, false);
        thousandsPicker.setCurrentItem(h1, false);
        onesPicker.setCurrentItem(d0, false);
    }

    /**
     * 文字列ピッカーの設定
     * @param items 項目リスト
     * @param key キーの形式
     * @param index リスト内で選択する項目インデックス
     */
    public void setTextItems(LinkedList<HashMap<Key, Object>> items, Key key, int index) {
        // setItems replaces the list and shows previous and next; only after that does the wheel
        // select index within the new list.
        setItems(items, key, true);
        textPicker.setCurrentItem(index, false);
    }

    /**
     * 文字列ピッカーの設定
     * @param items 項目リスト
     * @param key キーの形式
     * @param show 進むボタン・戻るボタンを表示するかどうか
     */
    public void setItems(LinkedList<HashMap<Key, Object>> items, Key key, boolean show) {
        // When show is false, INVISIBLE hides the buttons but keeps their space.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        nextButton.setVisibility(visibility);
        prevButton.setVisibility(visibility);

        showTextView();

        this.selectedKey = key;
        // The caller's elements are copied into the existing list object, so the caller's list
        // itself is not kept, and later changes to it do not reach this picker.
        this.items.clear();
        this.items.addAll(items);
        textPicker.setSelectedKey(key);
    }

    /**
     * Same as setTextItems, but the caller also chooses whether previous and next are shown.
     */
    public void setItemsAndSelect(LinkedList<HashMap<Key, Object>> items, Key key, boolean show, int selectedIndex) {
        setItems(items, key, show);
        textPicker.setCurrentItem(selectedIndex, false);
    }

    /**
     * Hides only the three leading digit wheels; their fields still supply the first three
     * characters of the digits string.
     */
    public void hideDigitPickers() {
        hundredThousandsPicker.setVisibility(View.GONE);
        tenThousandsPicker.setVisibility(View.GONE);
        thousandsPicker.setVisibility(View.GONE);
    }

    public void setOnPickerCallback(PickerCallback callback) {
        // One callback is held at a time and a later call replaces it; pending delayed runnables
        // report to whichever callback is set when they run.
        this.callback = callback;
    }

    /**
     * 本日の日付を指定する
     * @param animation アニメーションつける／つけない
     */
    public void setTodayPicker(boolean animation) {
        Calendar calendar = Calendar.getInstance();

        // Calendar months are already 0-based, so only the year and day need shifting; on
        // 2024-03-15 the wheels go to 124, 2 and 14.
        int fixedYear = calendar.get(Calendar.YEAR) - 1900;
        int fixedMonth = calendar.get(Calendar.MONTH);
        int fixedDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;

        DebugLog.logWithTag("DatePickerLayout", fixedYear + "/" + fixedMonth + "/" + fixedDay);
        yearPicker.setCurrentItem(fixedYear, animation);
        monthPicker.setCurrentItem(fixedMonth, animation);
        dayPicker.setCurrentItem(fixedDay, animation);
    }
}
