/*
 * Vertical list of text-button rows built from a list of Key-keyed maps. Callers set the data, the
 * listener and the mode flags, then call refresh, which removes every row and builds the list
 * again; the setters alone redraw nothing. Each row gets a top, middle or bottom button kind by
 * position, its text in the current app language, a background for its position and stripe mode,
 * and a faded look in delete mode.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.data2.TableName;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

/** The rows of the maker and model lists; a row's click listener sits on its list_text_btn_layout. */
public class ListButtonView extends LinearLayout {
    /**
     * setListData stores the caller's list itself, not a copy, so the caller's later changes
     * appear at the next refresh.
     */
    private LinkedList<HashMap<Key, Object>> listData = new LinkedList<HashMap<Key, Object>>();
    private OnClickListener childListener;
    /**
     * When true, odd rows get grey backgrounds.
     */
    private boolean bgChangable = false;
    private boolean delete = false;

    public ListButtonView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ListButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void refresh() {
        removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            HashMap<Key, Object> item = listData.get(i);
            BaseListTextButton button;
            // A one-item list gets the top kind, because the first-row check comes before the
            // last-row check.
            if (i == 0) {
                button = new CustomTopTextButton(getContext());
            } else if (i == listData.size() - 1) {
                button = new CustomBottomTextButton(getContext());
            } else {
                button = new CustomCenterTextButton(getContext());
            }
            button.setHashMap(item);
            // The row's text is looked up with BaseActivity.appLanguage as the key. It is empty
            // when the row has no entry for that language.
            button.setText(AppUtils.getString(item, BaseActivity.appLanguage));
            button.setBackgroundResource(backgroundOf(button, i));
            // in edit mode only the rows the user added (flag 101) can be chosen
            if (delete && !AppUtils.getString(item, ColumnName.flag).equals("101")) {
                // Faded rows still get the click listener below; the alpha changes only how they
                // look.
                button.setAlpha(0.5f);
            }
            button.setCustomClickListener(childListener);
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int backgroundOf(BaseListTextButton button, int index) {
        // The first row always keeps the plain top background, even when striping is on.
        if (button.isFirst()) {
            return R.xml.column_top_btn;
        }
        // Striping counts from the top row at index 0, so with it on, rows 1, 3, 5 and so on are
        // grey.
        boolean grey = bgChangable && (index % 2) == 1;
        if (button.isLast()) {
            return grey ? R.xml.column_bottom_gray_btn : R.xml.column_bottom_btn;
        }
        return grey ? R.xml.column_center_gray_btn : R.xml.column_center_btn;
    }

    public void setBgChangable(boolean bgChangable) {
        this.bgChangable = bgChangable;
    }

    /** The country, car and table of the list: nothing in the rows depends on them. */
    public void setCountry(HashMap<Key, Object> country) {
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setListData(LinkedList<HashMap<Key, Object>> listData) {
        this.listData = listData;
    }

    public void setMyCarInfo(HashMap<Key, Object> myCarInfo) {
    }

    public void setOnChildClickListener(OnClickListener listener) {
        this.childListener = listener;
    }

    public void setTableName(TableName tableName) {
    }
}
