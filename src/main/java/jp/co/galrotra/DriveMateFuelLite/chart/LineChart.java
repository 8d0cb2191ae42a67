/*
 * Builds an AChartEngine line chart of y values against a numeric x axis whose bounds are rounded
 * outward to steps of 1000, or 500 for LINE_CHART_1000. It follows the same sequence as DateChart.
 * Setters store the data, then buildChart appends index-aligned entries to five parallel lists,
 * builds and styles the renderer, adds custom labels and creates the view. Reference lines span
 * from the rounded lower bound minus periodCount to the rounded upper bound, computed from the
 * series already added.
 */
package jp.co.galrotra.DriveMateFuelLite.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends BaseChart {

	private GraphType chartType;
	/**
	 * Width of the visible x window for the fixed-step chart types. It also extends the reference
	 * lines leftward and sets the x label spacing.
	 */
	private double periodCount;
	private PeriodType period;
	private double[] rangeValues;
	private double[] rangeAmounts;
	private double[] overlayValues;
	private double[] overlayAmounts;
	private double currentValue;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Spacing between x labels, recomputed on each addXLabels call.
	 */
	private double step;
	/**
	 * Shown at the margined top of the y axis; setSuffix replaces it. unitText is appended to the
	 * title passed to setChartSettings.
	 */
	private String unitLabel = "km/\u2113";
	private String unitText = "km";
	private String minLabel = null;
	private String maxLabel = null;
	private String currentLabel = null;
	private double lowerMargin = 0;
	private double upperMargin = 0;
	private List<String> labels;
	private List<double[]> xSeries;
	private List<double[]> ySeries;
	private List<Integer> colors;
	private List<PointStyle> pointStyles;
	
	public LineChart(Context context) {
		super(context);
		this.context = context;
		
		labels = new ArrayList<String>();
		xSeries = new ArrayList<double[]>();
		ySeries = new ArrayList<double[]>();
		colors = new ArrayList<Integer>();
		pointStyles = new ArrayList<PointStyle>();
	}
	
	private String getMaxLabel() {
		if (maxLabel != null) return maxLabel;
		return String.valueOf(DateUtils.maxValue(ySeries));
	}
	
	private String getMinLabel() {
		if (minLabel != null) return minLabel;
		return String.valueOf(DateUtils.minValue(ySeries));
	}

	/**
	 * For total, the window starts at the floored minimum. Otherwise it starts periodCount below
	 * the ceiled maximum, clamped at 0: a ceiling of 3000 and periodCount 1000 give 2000, and
	 * periodCount 5000 gives 0.
	 */
	private double getRemaining(double periodCount) {
		if (period == PeriodType.total) {
			return floorToStep(xSeries);
		} else {
			double result = ceilToStep(xSeries) - periodCount;
			if (result < 0) result = 0;
			return result;
		}
	}
	
	/**
	 * Rounds the largest x up to a multiple of the step: with r 1000, 2300 gives 3000 and 2000
	 * stays 2000.
	 */
	private int ceilToStep(List<double[]> xSeries2) {
		int r = 1000;
		if (chartType == GraphType.LINE_CHART_1000) r = 500;
		 
		double max = DateUtils.maxValue(xSeries2);
		double m = max / r;
		return ((max % r == 0) ? (int) m : (int) m + 1) * r;
	}

	/**
	 * Rounds the smallest x down to a multiple of the step: with r 1000, 2300 gives 2000.
	 */
	private int floorToStep(List<double[]> xSeries2) {
		int r = 1000;
		if (chartType == GraphType.LINE_CHART_1000) r = 500;
		
		double min = DateUtils.minValue(xSeries2);
		
		return (int) (min / r) * r;
	}
	
	/**
	 * Equal values give a zero spread, so the top is lifted 10% and getYMin returns 0.
	 */
	private double getYMax() {
		if (DateUtils.maxValue(ySeries) - DateUtils.minValue(ySeries) > 0) {
			return DateUtils.maxValue(ySeries);			
		} else {
			return DateUtils.maxValue(ySeries) * 1.1;
		}
	}

	private double getYMin() {
		if (DateUtils.maxValue(ySeries) - DateUtils.minValue(ySeries) > 0) {
			return DateUtils.minValue(ySeries);
		} else {
			return 0;
		}
	}

	private String getCurrentLabel() {
		if (currentLabel != null) return currentLabel;
		return String.valueOf(currentValue);
		
	}

	/**
	 * Margins use ySeries before anything is appended here. The range series goes first so later
	 * lines can read its x extents. Here the max line precedes the min line, and the target line
	 * comes next.
	 */
	public GraphicalView buildChart() {

		lowerMargin = (DateUtils.maxValue(ySeries) - DateUtils.minValue(ySeries)) * 0.03;
		upperMargin = (DateUtils.maxValue(ySeries) - DateUtils.minValue(ySeries)) * 0.2;
		addRangeSeries();
		if (lowerMargin != 0 && upperMargin != 0) {
			addMaxSeries();
			addMinSeries();			
		}
		addTargetSeries();
		addPointSeries();
		addRangeSeries();
		addOverlaySeries();
		
		renderer = buildRenderer(DateUtils.toIntArray(colors), DateUtils.toPointStyleArray(pointStyles));
		renderer = buildRenderer();
		
		addYLabels();
		addXLabels();
		
    	renderer.setShowCustomTextGrid(true);    	
    	
    	
		XYMultipleSeriesDataset dataset = buildDataset(DateUtils.toStringArray(labels), xSeries, ySeries);
		dataset.setPointData(pointData);

    	chart = ChartFactory.getLineChartView(context, dataset, renderer);
        
		return chart;
	}
	
	/**
	 * Must run after renderer is assigned by the two-argument buildRenderer. Pan is horizontal,
	 * from 99% of the floored minimum to the ceiled maximum, and zoom is off. The window starts at
	 * 99% of getRemaining, so 2000 becomes 1980.
	 */
	public XYMultipleSeriesRenderer buildRenderer() {
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
			r.setFillPoints(true);
			r.setStroke(BasicStroke.DASHED);
			r.setLineWidth(2);
		}
		
		
		renderer.O(false);		
		renderer.setBackgroundColor(Color.GRAY);
		renderer.setShowGrid(true);
		renderer.setPanEnabled(true, false);
		renderer.setPanLimits(new double[] {floorToStep(xSeries) * 0.99, ceilToStep(xSeries), getYMin() - lowerMargin, getYMax() + upperMargin});

		renderer.setShowLegend(false);
		renderer.P(false);
		renderer.setShowAxes(true);
		renderer.setApplyBackgroundColor(true);
		renderer.setZoomEnabled(false, false);
		setChartSettings(renderer, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000      " + unitText, "", getRemaining(periodCount) * 0.99, ceilToStep(xSeries), getYMin() - lowerMargin, getYMax() + upperMargin, Color.WHITE, Color.LTGRAY);
		
		renderer.setMargins(new int[] {50, 70, 30, 50});
		
		renderer.setLabelsTextSize(20.0f);
		renderer.setAxisTitleTextSize(20.0f);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(false);
		
		return renderer;
	}

	public void setCurrentValue(double currentValue) {
		this.currentValue = currentValue;
	}

	public void setCurrentLabel(String label) {
		this.currentLabel = label;
	}

	public void setRangeValues(double[] values) {
		this.rangeValues = values;
	}
	
	public void setUnitText(String label) {
		this.unitText = label;
	}
	
	public void setChartType(GraphType type) {
		this.chartType = type;
	}

	public void setMaxLabel(String label) {
		this.maxLabel = label;
	}

	public void setMinLabel(String label) {
		this.minLabel = label;
	}

	public void setPeriod(double period, PeriodType range) {
		this.periodCount = period;
		this.period = range;
	}

	/**
	 * Ignores its argument; Callback declares no methods.
	 */
	public void setCallback(Callback callback) {
		// NO OP
	}

	public void setSuffix(String label) {
		this.unitLabel = label;
	}

	public void setRangeAmounts(double[] amounts) {
		this.rangeAmounts = amounts;
	}

	public void setOverlayValues(double[] values) {
		this.overlayValues = values;
	}

	public void setOverlayAmounts(double[] amounts) {
		this.overlayAmounts = amounts;
	}

	@Override
	public String getDesc() {
		return "DESC";
	}

	@Override
	public Intent execute(Context context) {
		return null;
	}

	@Override
	public String getName() {
		return "SNAME";
	}
	
	public interface Callback {
		
	}

	/**
	 * Line at currentValue, red when the y values vary and cyan when all are equal, spanning the
	 * rounded bounds of the series added before it.
	 */
	public void addPointSeries() {
		labels.add("");
		xSeries.add(new double[] {floorToStep(xSeries) - periodCount, ceilToStep(xSeries)});
		ySeries.add(new double[] {currentValue, currentValue});
		colors.add(DateUtils.maxValue(ySeries) - DateUtils.minValue(ySeries) > 0 ? Color.RED : Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}


	public void addRangeSeries() {
		labels.add("");
		xSeries.add(rangeValues);
		ySeries.add(rangeAmounts);
		colors.add(Color.YELLOW);
		pointStyles.add(PointStyle.CIRCLE);
	}

	public void addMaxSeries() {
		labels.add("");
		xSeries.add(new double[] {floorToStep(xSeries) - periodCount, ceilToStep(xSeries)});
		ySeries.add(new double[] {getYMax(), getYMax()});
		colors.add(Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}

	/**
	 * Grey line at the largest y among the series added so far; multiplying by 1 leaves the value
	 * unchanged.
	 */
	public void addTargetSeries() {
		labels.add("");
		xSeries.add(new double[] {floorToStep(xSeries) - periodCount, ceilToStep(xSeries)});
		ySeries.add(new double[] {(DateUtils.maxValue(ySeries) * 1), (DateUtils.maxValue(ySeries) * 1)});
		colors.add(Color.GRAY);
		pointStyles.add(PointStyle.POINT);
		
	}

	public void addMinSeries() {
		labels.add("");
		xSeries.add(new double[] {floorToStep(xSeries) - periodCount, ceilToStep(xSeries)});
		ySeries.add(new double[] {getYMin(), getYMin()});
		colors.add(Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}

	public void addOverlaySeries() {
		labels.add("");
		// 散布図
		xSeries.add(overlayValues);
		ySeries.add(overlayAmounts);
		// 透明
		colors.add(Color.TRANSPARENT);
		pointStyles.add(PointStyle.CIRCLE);
	}

	/**
	 * Replaces the automatic x labels; it returns without labelling when the ceiled maximum is 0.
	 */
	public void addXLabels() {


		double lower = floorToStep(xSeries);
		double upper = ceilToStep(xSeries);
		double min = DateUtils.minValue(xSeries);
		
		if (upper == 0) return; 
		
		renderer.setXLabels(0);
		switch (chartType) {
			case LINE_CHART_1000:
			case LINE_CHART_2000:
			case LINE_CHART_5000:
			case LINE_CHART_10000:
				// Labels step down from upper while they stay above min - periodCount. For
				// example, upper 3000, min 2300 and periodCount 1000 give step 250 and labels 3000
				// down to 1500. Ending the loop depends on step being positive.
				step = (int) (periodCount / 4);
				for (int i = 0; true; i++) {
					if (upper - (step * i) > min - periodCount ) {
						renderer.addXTextLabel(upper - (step * i), String.valueOf((int) (upper - (step * i))));							
					} else {
						break;
					}
				}
				break;
			case LINE_CHART_TOTAL:
				// count is 4 whenever upper differs from lower, so labels run from upper down to
				// one step below lower: 2000 to 6000 gives 6000, 5000, 4000, 3000, 2000 and 1000.
				// If upper equals lower, count is NaN and only upper is labelled.
				step = (upper - lower) / 4;
				double count = (upper - lower) / step;
				
				renderer.addXTextLabel(upper, String.valueOf((int) upper));
				for (int i = 0; i < 1.0 + count; i++) {
					renderer.addXTextLabel(upper - (step * (i + 1)), String.valueOf((int) (upper - (step * (i + 1)))));
				}
				break;
			default:
				
				break;
		}
	}

	/**
	 * Unlike DateChart, label strings are used as given with no numeric reformatting, and the
	 * margined top shows unitLabel.
	 */
	public void addYLabels() {
		renderer.setYLabels(0);

		renderer.addYTextLabel(DateUtils.maxValue(ySeries), getMaxLabel());		
		renderer.addYTextLabel(DateUtils.minValue(ySeries), getMinLabel());
		renderer.addYTextLabel(currentValue, getCurrentLabel());
		renderer.addYTextLabel(getYMax() + upperMargin, unitLabel);
		renderer.addYTextLabel(getYMin() - lowerMargin, "");
	}

}
