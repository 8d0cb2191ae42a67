/*
 * Base view for the graph screens. It inflates a layout holding five range buttons and a container
 * that receives the drawn graph. Data, units and the car map are pushed in through setters.
 * setGraphType relabels the buttons for the chosen graph kind, clears the container and calls the
 * total-range hook. Button clicks also clear the container and dispatch to a matching range hook;
 * these hooks and refresh are empty here. setDistanceUnit must run before setGraphType so the
 * distance labels have their unit.
 */
package jp.co.galrotra.DriveMateFuelLite.graph;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.LinkedList;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.GraphActivity;
import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.csv.RecordManager;
import jp.co.galrotra.DriveMateFuelLite.csv.FuelStatistics;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class GraphView extends LinearLayout {

    protected Context context;
    /**
     * Both this field and graphActivity point at the same context object, cast two ways.
     */
    protected BaseActivity baseActivity;
    protected GraphActivity graphActivity;
    protected FuelStatistics fuelStatistics;
    protected RecordManager unitConverter;

    // ボタン
    protected Button button1000;
    protected Button button2000;
    protected Button button5000;
    protected Button button10000;
    protected Button buttonTotal;

    // グラフ挿入領域
    protected RelativeLayout graphContainer;

    // データ
    protected LinkedList<HashMap<Key, Object>> list;
    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    protected HashMap<Key, Object> myCar;
    /**
     * Stays 0 until setAverage is called.
     */
    protected Double average = 0d;
    /**
     * Initial graph type; setGraphType replaces it and relabels the range buttons.
     */
    protected GraphType graphType = GraphType.GRAPH_FUEL_DISTANCE;
    /**
     * Appended to the distance range labels. If it is still null when setGraphType runs, string
     * concatenation produces labels such as 1000null.
     */
    protected String distanceUnit;
    protected String fuelEfficiencyUnit;
    protected String monetaryUnit;

    /**
     * Requires a context that is both a BaseActivity and a GraphActivity; otherwise the casts
     * throw ClassCastException.
     */
    public GraphView(Context context) {
        super(context);
        this.context = context;
        this.baseActivity = (BaseActivity) context;
        this.graphActivity = (GraphActivity) context;
        fuelStatistics = FuelStatistics.getInstance(context);
        unitConverter = RecordManager.getInstance(this.context);

        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // Adds the layout's children to this view, which must happen before any findChildView
        // lookup below.
        View.inflate(context, R.layout.graph_layout, this);

        button1000 = (Button) AppUtils.findChildView(this, R.id.range_1000_btn);
        // On ICE_CREAM_SANDWICH and later, the first and last buttons get separate left and right
        // backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            button1000.setBackgroundResource(R.xml.range_left_btn_ics);
        }
        button2000 = (Button) AppUtils.findChildView(this, R.id.range_2000_btn);
        button5000 = (Button) AppUtils.findChildView(this, R.id.range_5000_btn);
        button10000 = (Button) AppUtils.findChildView(this, R.id.range_10000_btn);
        buttonTotal = (Button) AppUtils.findChildView(this, R.id.range_total_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            buttonTotal.setBackgroundResource(R.xml.range_right_btn_ics);
        }
        // Total begins disabled; any range click or setGraphType call re-enables all five buttons.
        buttonTotal.setEnabled(false);
        // rangeClickListener is assigned by a field initializer, which runs before the constructor
        // body, so it is not null here.
        button1000.setOnClickListener(rangeClickListener);
        button2000.setOnClickListener(rangeClickListener);
        button5000.setOnClickListener(rangeClickListener);
        button10000.setOnClickListener(rangeClickListener);
        buttonTotal.setOnClickListener(rangeClickListener);

        graphContainer = (RelativeLayout) AppUtils.findChildView(this, R.id.graph_insert_layout);
    }

    public void setList(LinkedList<HashMap<Key, Object>> list) {
        this.list = list;
    }

    /**
     * The order matters: labels are set first, then all buttons are enabled, the old graph is
     * removed, and finally the total-range hook runs against an empty container.
     */
    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
        setGraphRangeBtn(graphType);

        // Rangeボタンを全て有効にする
        enableRangeButtons();
        graphContainer.removeAllViews();
        selectTotalRange();
    }

    // 空メソッド
    public void refresh() {
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setMyCarHashMap(HashMap<Key, Object> hashMap) {
        this.myCar = hashMap;
    }

    public void setFuelEfficiencyUnit(String fuelEfficiencyUnit) {
        this.fuelEfficiencyUnit = fuelEfficiencyUnit;
    }

    public void setMonetaryUnit(String monetaryUnit) {
        this.monetaryUnit = monetaryUnit;
    }

    /**
     * Empty range hooks here; a subclass that overrides them supplies the drawing for each range.
     */
    protected void select1000Range() {
    }

    protected void select2000Range() {
    }

    protected void select5000Range() {
    }

    protected void select10000Range() {
    }

    protected void selectTotalRange() {
    }

    /**
     * rangeButtonが選択された時のリスナー
     */
    public View.OnClickListener rangeClickListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View view) {
            // All buttons are re-enabled and the container is emptied before the hook runs, so
            // each hook starts from a blank graph area.
            enableRangeButtons();
            // ViewGroupの中のViewを全て削除する
            graphContainer.removeAllViews();

            // Dispatches on the clicked view's id; any other id does nothing beyond the clearing
            // above.
            switch (view.getId()) {
                case R.id.range_1000_btn:
                    select1000Range();
                    break;
                case R.id.range_2000_btn:
                    select2000Range();
                    break;
                case R.id.range_5000_btn:
                    select5000Range();
                    break;
                case R.id.range_10000_btn:
                    select10000Range();
                    break;
                case R.id.range_total_btn:
                    selectTotalRange();
                    break;
            }
        }
    };

    protected void enableRangeButtons() {
        // Enables all five buttons, including the one just clicked.
        button1000.setEnabled(true);
        button2000.setEnabled(true);
        button5000.setEnabled(true);
        button10000.setEnabled(true);
        buttonTotal.setEnabled(true);
    }

    /**
     * Chooses labels by graph type: distance steps carrying the distance unit, or period labels
     * from string resources. Any other graph type keeps its current labels.
     */
    private void setGraphRangeBtn(GraphType type) {
        if (type == GraphType.GRAPH_FUEL_DISTANCE) {
            button1000.setText("1000" + distanceUnit);
            button2000.setText("2000" + distanceUnit);
            button5000.setText("5000" + distanceUnit);
            button10000.setText("10000" + distanceUnit);
            buttonTotal.setText("Total");
        } else if (type == GraphType.GRAPH_FUEL_PERIOD
                || type == GraphType.GRAPH_UNITPRICE_PERIOD) {
            button1000.setText(context.getString(R.string.month1));
            button2000.setText(context.getString(R.string.month3));
            button5000.setText(context.getString(R.string.month6));
            button10000.setText(context.getString(R.string.year1));
            buttonTotal.setText("Total");
        } else if (type == GraphType.GRAPH_FUEL_EXPENSE
                || type == GraphType.GRAPH_TOTAL_EXPENSE) {
            // For expense graphs the labels start at week1, and the last button shows year1
            // instead of Total.
            button1000.setText(context.getString(R.string.week1));
            button2000.setText(context.getString(R.string.month1));
            button5000.setText(context.getString(R.string.month3));
            button10000.setText(context.getString(R.string.month6));
            buttonTotal.setText(context.getString(R.string.year1));
        }

        // refresh is empty here, so relabeling redraws nothing unless a subclass overrides
        // refresh.
        refresh();
    }
}
