/*
 * Base for the list-row text buttons. Subclasses call init (built in code) or initWithAttributes
 * (built from XML). Both inflate the given layout into this vertical LinearLayout and bind
 * item_text. The first and last flags record the row's position in a group, and the HashMap lets
 * callers attach row data. Background and click handling go to the inner list_text_btn_layout
 * child rather than to this view.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class BaseListTextButton extends LinearLayout {
    protected TextView textView;
    protected HashMap<Key, Object> hashMap;
    protected String text;
    protected boolean first = false;
    protected boolean last = false;

    public BaseListTextButton(Context context) {
        super(context);
    }

    public BaseListTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the text field as it stands. The subclass constructors call this straight after
     * super(), before anything sets text, so the label keeps the layout's own text.
     */
    protected void init(Context context, int layout) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, layout, this);

        textView = (TextView)AppUtils.findChildView(this, R.id.item_text);
        if(AppUtils.isBlank(text) == false) {
            textView.setText(text);
        }
    }

    /**
     * The text comes from index 1, with a resource id preferred over a literal. The background
     * resource is applied to the inner list_text_btn_layout only when the inflated layout contains
     * that child.
     */
    protected void initWithAttributes(Context context, AttributeSet attrs, int layout, int background) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.clinksView);
        int resId = ta.getResourceId(1, -1);
        text = (resId != -1)? context.getString(resId) : ta.getString(1);
        ta.recycle();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, layout, this);

        textView = (TextView)AppUtils.findChildView(this, R.id.item_text);
        if(AppUtils.isBlank(text) == false) {
            textView.setText(text);
        }

        LinearLayout btnLayout = (LinearLayout)AppUtils.findChildView(this, R.id.list_text_btn_layout);
        if(!AppUtils.isEmptyValue(btnLayout)) {
            btnLayout.setBackgroundResource(background);
        }
    }

    public boolean isFirst() {
        return this.first;
    }

    public boolean isLast() {
        return this.last;
    }

    public HashMap<Key, Object> getHashMap() {
        return this.hashMap;
    }

    /**
     * Reads the TextView rather than the text field, so the result reflects any later setText
     * call.
     */
    public String getText() {
        return this.textView.getText().toString();
    }

    @Override
    public void setBackgroundResource(int resid) {
        LinearLayout btnLayout = (LinearLayout)AppUtils.findChildView(this, R.id.list_text_btn_layout);
        btnLayout.setBackgroundResource(resid);
    }

    /**
     * The listener goes on the inner layout, so the clickable area and the pressed state belong to
     * that child, not to this view.
     */
    public void setCustomClickListener(OnClickListener listener) {
        LinearLayout listTextBtnLayout = (LinearLayout)AppUtils.findChildView(this, R.id.list_text_btn_layout);
        listTextBtnLayout.setClickable(true);
        listTextBtnLayout.setOnClickListener(listener);
    }

    /**
     * Set only by subclass constructors: CustomTopTextButton sets it, and CustomBottomTextButton
     * sets last.
     */
    protected void setFirst(boolean first) {
        this.first = first;
    }

    public void setHashMap(HashMap<Key, Object> hashMap) {
        this.hashMap = hashMap;
    }

    protected void setLast(boolean last) {
        this.last = last;
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
