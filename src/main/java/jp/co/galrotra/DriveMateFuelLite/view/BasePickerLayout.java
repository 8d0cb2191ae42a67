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
import kankan.wheel.widget.b_2;
import kankan.wheel.widget.c_2;
import kankan.wheel.widget.d_2;

public class BasePickerLayout extends LinearLayout {
    protected WheelView wheelView;
    protected TextItemAdapter adapter;

    protected c_2 itemClickListener;
    protected b_2 changingListener;
    protected d_2 scrollListener;

    public BasePickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout((Activity) context);
    }

    private void initLayout(Activity activity) {
        Point point = new Point();
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            height = activity.getWindowManager().getCurrentWindowMetrics().getBounds().height();
        } else {
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(point);
            height = point.y ;
        }

        setLayoutParams(new LayoutParams(-1, (int)(height/2.5)));
        setOrientation(LinearLayout.VERTICAL);

        inflate(activity, R.layout.picker_layout, this);
    }

    private void setupListeners() {
        wheelView = (WheelView)AppUtils.findChildView(this, R.id.picker);

        wheelView.h(new c_2() {
            @Override
            public void a(WheelView wheelView, kankan.wheel.widget.g.b_2 item, int value) {
                if(!AppUtils.isEmptyValue(itemClickListener)) {
                    itemClickListener.a(wheelView, item, value);
                }
            }
        });

        wheelView.setVisibleItems(15);

        wheelView.g(new b_2() {
            @Override
            public void a(WheelView wheelView, int oldValue, int newValue) {
                if(!AppUtils.isEmptyValue(changingListener)) {
                    changingListener.a(wheelView, oldValue, newValue);
                }
            }
        });

        wheelView.i(new d_2() {
            @Override
            public void a(WheelView wheelView) {
                if(!AppUtils.isEmptyValue(scrollListener)) {
                    scrollListener.a(wheelView);
                }
            }

            @Override
            public void b(WheelView wheelView) {
                if(!AppUtils.isEmptyValue(scrollListener)) {
                    scrollListener.b(wheelView);
                }

            }
        });
    }

    public void setCurrentItem(int index, boolean animate) {
        wheelView.F(index, animate);
    }

    public void setSelectedKey(Key key) {
        if(!AppUtils.isEmptyValue(key)) {
            this.adapter.setDisplayKey(key);
        }

        this.adapter.refresh();
    }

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
        this.setNumberRange(start, end, unit, -1, cyclic);
    }

    public void setData(LinkedList<HashMap<Key, Object>> items, Key key, boolean cyclic) {
        if(items == null) throw new NullPointerException("no list!!");

        this.setupListeners();

        adapter = new TextItemAdapter(this.getContext(), items, key);

        wheelView.setViewAdapter(adapter);
        wheelView.setCyclic(cyclic);
    }

    public void setOnChangingListener(b_2 listener) {
        this.changingListener = listener;
    }

    public void setOnItemClickListener(c_2 listener) {
        this.itemClickListener = listener;
    }

    public void setOnWheelScrollListener(d_2 listener) {
        this.scrollListener = listener;
    }
}
