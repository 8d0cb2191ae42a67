/*
 * A picker panel sized to the screen height divided by 2.5, which inflates picker_layout and fills
 * its WheelView with either a number range (setNumberRange) or map rows (setData). Both fill
 * methods run setupListeners, and that call is what binds wheelView, so setCurrentItem only works
 * after one of them. The listener setters only store a field. The wheel's own listeners forward to
 * whatever is stored at event time, so the setters may be called before or after filling.
 * setSelectedKey needs setData first, because only setData creates adapter.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.adapter.HighlightTextAdapter;
import jp.co.galrotra.DriveMateFuelLite.adapter.TextItemAdapter;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.adapters.WheelViewAdapter;

public class BasePickerLayout extends LinearLayout {
    protected WheelView wheelView;
    protected TextItemAdapter adapter;

    protected OnWheelClickedListener itemClickListener;
    protected OnWheelChangedListener changingListener;
    protected OnWheelScrollListener scrollListener;

    public BasePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        initLayout((Activity) context);
    }

    private void initLayout(Activity activity) {
        Point point = new Point();
        int height;
        // From Android R onward, the height comes from the current window bounds; before that,
        // from the display's real size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            height = activity.getWindowManager().getCurrentWindowMetrics().getBounds().height();
        } else {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
            height = point.y ;
        }

        // For example, a 2400 px tall window gives 2400 / 2.5 = 960 px for this panel.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int)(height/2.5)));
        setOrientation(LinearLayout.VERTICAL);

        inflate(activity, R.layout.picker_layout, this);
    }

    private void setupListeners() {
        wheelView = (WheelView)AppUtils.findChildView(this, R.id.picker);

        wheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheelView, WheelViewAdapter item, int value) {
                // Forwards only when a caller has stored a listener; otherwise the wheel event is
                // dropped.
                if(!AppUtils.isEmptyValue(itemClickListener)) {
                    itemClickListener.onItemClicked(wheelView, item, value);
                }
            }
        });

        // The wheel always shows 15 rows, whatever the panel height.
        wheelView.setVisibleItems(15);

        wheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                if(!AppUtils.isEmptyValue(changingListener)) {
                    changingListener.onChanged(wheelView, oldValue, newValue);
                }
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
                if(!AppUtils.isEmptyValue(scrollListener)) {
                    scrollListener.onScrollingStarted(wheelView);
                }
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                if(!AppUtils.isEmptyValue(scrollListener)) {
                    scrollListener.onScrollingFinished(wheelView);
                }

            }
        });
    }

    public void setCurrentItem(int index, boolean animate) {
        wheelView.setCurrentItem(index, animate);
    }

    /**
     * A null key keeps the adapter's current display key, but the list is still refreshed.
     */
    public void setSelectedKey(Key key) {
        if(!AppUtils.isEmptyValue(key)) {
            this.adapter.setDisplayKey(key);
        }

        this.adapter.refresh();
    }

    /**
     * Builds one string per integer from start to end inclusive: start 0 and end 3 give "0", "1",
     * "2", "3". A negative start gives a single "." item, and start > end (with start ≥ 0) gives
     * an empty list. unit and num are passed unchanged to HighlightTextAdapter. This path never
     * assigns the adapter field.
     */
    public void setNumberRange(int start, int end, String unit, int num, boolean cyclic) {
        this.setupListeners();

        wheelView.setCyclic(cyclic);

        List<String> items = new ArrayList<String>();

        if(start > -1) {
            for(int i = start; i <= end; i++) {
                items.add(String.valueOf(i));
            }
        } else {
            items.add(".");
        }

        wheelView.setViewAdapter(new HighlightTextAdapter(getContext(), items, unit, num));
    }

    public void setNumberRangeSimple(int start, int end, String unit, boolean cyclic) {
        // Same as setNumberRange with num fixed at -1.
        this.setNumberRange(start, end, unit, -1, cyclic);
    }

    public void setData(LinkedList<HashMap<Key, Object>> items, Key key, boolean cyclic) {
        // A null list is rejected at once, before any listener is attached or adapter built.
        if(items == null) throw new NullPointerException("no list!!");

        this.setupListeners();

        // Stored in the field so that setSelectedKey can later change which key the rows display.
        adapter = new TextItemAdapter(this.getContext(), items, key);

        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(cyclic);
    }

    public void setOnChangingListener(OnWheelChangedListener listener) {
        this.changingListener = listener;
    }

    public void setOnItemClickListener(OnWheelClickedListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnWheelScrollListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }
}
