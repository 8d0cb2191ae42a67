/*
 * Builds a combined bar-and-line fuel chart view on a time x axis. Callers pass dates, values,
 * chart type, range and title through the setters, then call buildChart. buildChart appends three
 * series to parallel lists: bars, a flat line at the highest bar value, and a transparent second
 * line. It then configures the renderer, adds custom axis labels, converts each series' dates to
 * Calendars, and attaches the point detail map to the dataset. The lists are never cleared, so
 * each buildChart call appends three more series.
 */
package jp.co.galrotra.DriveMateFuelLite.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.PinDetail;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.graph.ChartUtils;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class FuelChart extends BaseChart {

	private String title = "";
	private Date dates[], lineDates[];
	private XYMultipleSeriesRenderer renderer;
	private List<String> labels;
	/**
	 * Index i of ds, ldates, cs, ps, labels and chartNames all describe the same series.
	 */
	private List<double[]> ds;
	private List<Date[]> ldates;
	private List<Integer> cs;
	private List<PointStyle> ps;
	private List<String> chartNames;
	private GraphType ctype;
	private int range;
	private double lineValues[];
	private double barValues[];
	private double maxValue;
	private String dateFormat = "MM";
	/**
	 * A value of zero or less means the y maximum is taken from the data instead.
	 */
	private double yMaxOverride = 0;
	private String yUnit = "km/ℓ";

	public FuelChart(Context context) {
		super(context);

		labels = new ArrayList<String>();
		ds = new ArrayList<double[]>();
		ldates = new ArrayList<Date[]>();
		cs = new ArrayList<Integer>();
		ps = new ArrayList<PointStyle>();
		chartNames = new ArrayList<String>();
	}

	@Override
	public String getName() {
		return "SNAME";
	}

	@Override
	public String getDesc() {
		return "DESC";
	}

	@Override
	public Intent execute(Context context) {
		return null;
	}

	/**
	 * Returns 0 when there are no dates. For the one-week type it returns midnight of the earliest
	 * day. Otherwise it starts from the first of the latest month and passes 1 - scrollCount
	 * months to DateUtils, so a range of 3 passes -2.
	 */
	private double getStartTime(int scrollCount) {
		Date minDate = DateUtils.minDate(ldates);
		Date maxDate = DateUtils.maxDate(ldates);

		if (minDate == null) {
			return 0;
		}

		Calendar minCal = Calendar.getInstance();
		Calendar maxCal = Calendar.getInstance();

		Calendar time = Calendar.getInstance();

		minCal.setTime(minDate);
		maxCal.setTime(maxDate);

		if (ctype == GraphType.BAR_CHART_1WEEK) {
			time.set(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH),
					minCal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			// Calendar.getInstance carries the current milliseconds, which would otherwise leak
			// into the boundary.
			time.set(Calendar.MILLISECOND, 0);

			return time.getTimeInMillis();
		} else {
			time.set(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH), 1,
					0, 0, 0);
			time.set(Calendar.MILLISECOND, 0);
			Date date = time.getTime();

			return DateUtils.addMonthsMillis(date, -1 * scrollCount + 1);
		}
	}

	private String[] toStringArray(List<String> labels) {
		String[] arr = new String[labels.size()];

		for (int i = 0; i < labels.size(); i++) {
			arr[i] = labels.get(i);
		}

		return arr;
	}

	/**
	 * Returns whichever is earlier: the range start or the earliest data date. Unlike
	 * getStartTime, it dereferences the earliest date without a null check, so ldates must already
	 * hold dated entries.
	 */
	private Date getStartDate() {
		if (getStartTime(range) > DateUtils.minDate(ldates).getTime()) {
			return DateUtils.addDays(DateUtils.minDate(ldates), 0);
		} else {
			return new Date((long) getStartTime(range));
		}
	}

	/**
	 * Gives an exclusive end: midnight after the latest day for the week type, otherwise the first
	 * of the following month. Lenient Calendar rolls a day or month past the end into the next
	 * month or year.
	 */
	private double getEndTime() {
		Date maxDate = DateUtils.maxDate(ldates);
		if (maxDate == null) {
			return 0;
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(maxDate);

		Calendar time = Calendar.getInstance();
		if (ctype == GraphType.BAR_CHART_1WEEK) {
			time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
		} else {
			time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1, 0,
					0, 0);
		}
		time.set(Calendar.MILLISECOND, 0);

		return time.getTimeInMillis();
	}

	private double getYMax(List<double[]> ds) {
		double ymax = this.yMaxOverride;

		if (ymax <= 0) {
			ymax = DateUtils.maxValue(ds);
		}

		return ymax;
	}

	/**
	 * Expects renderer to exist already; buildChart creates it through the superclass overload
	 * first. Both the pan limits and the visible y range go from 0 to 1.2 times the y maximum,
	 * leaving headroom for the unit label.
	 */
	public XYMultipleSeriesRenderer buildRenderer() {
		XYSeriesRenderer r;

		for (int i = 0, len = renderer.getSeriesRendererCount(); i < len; i++) {
			r = renderer.getSeriesRendererAt(i);
			r.setFillPoints(true);
			r.setLineWidth(2);
		}

		renderer.O(false);
		renderer.setShowGrid(true);

		renderer.setPanEnabled(true, false);
		renderer.setPanLimits(new double[] { getStartTime(range),
				DateUtils.maxDate(ldates).getTime(), 0, this.getYMax(this.ds) * 1.2 });
		renderer.setShowLegend(false);
		renderer.P(false);
		renderer.setBarSpacing(0);
		renderer.setShowAxes(true);
		renderer.setShowGrid(false);

		renderer.setApplyBackgroundColor(true);

		setChartSettings(renderer, "", centerTitle(), "", getStartTime(range), getEndTime(), 0, this.getYMax(this.ds) * 1.2,
				Color.WHITE, Color.LTGRAY);
		renderer.setMargins(new int[] { 50, 70, 30, 50 });
		renderer.setAxisTitleTextSize(20);
		renderer.setLabelsTextSize(20);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomButtonsVisible(false);

		return renderer;
	}

	/**
	 * Centres the title in 35 characters. A 10-character title gets 12 spaces on each side (34
	 * characters), and the last loop adds one more. A title longer than 35 makes padSize negative,
	 * so it is returned unpadded.
	 */
	public String centerTitle() {
		int size = 35;
		int padSize = (size - title.length()) / 2;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < padSize; i++) {
			sb.append(" ");
		}

		sb.append(title);

		for (int i = 0; i < padSize; i++) {
			sb.append(" ");
		}

		// The bound is re-evaluated as sb grows, so this loop stops once the length reaches 35.
		for (int i = 0; i < size - sb.length(); i++) {
			sb.append(" ");
		}

		return sb.toString();
	}

	public void setDates(Date[] dates) {
		this.dates = dates;
	}

	public void setDateFormat(String format) {
		this.dateFormat = format;
	}

	public void setChartType(GraphType type) {
		this.ctype = type;
	}

	public void setYMaxOverride(double ymax) {
		this.yMaxOverride = ymax;
	}

	public void setTimeRange(int range) {
		this.range = range;
	}

	/**
	 * Casting the millis to double makes the x part print like the double x that lookup builds its
	 * key from, so the two keys match.
	 */
	public void putPointAt(Date date, double value, HashMap<PinDetail, String> data) {
		pointData.put((double) date.getTime() + "," + value, data);
	}

	public void setYUnit(String unit) {
		this.yUnit = unit;
	}

	public void setBarValues(double[] values) {
		this.barValues = values;
	}

	public void setLineDates(Date[] dates) {
		this.lineDates = dates;
	}

	public void setLineValues(double[] values) {
		this.lineValues = values;
	}

	@Override
	public void lookup(double x, double y, PointCallback cb) {
		HashMap<PinDetail, String> point = pointData.get(x + "," + y);

		if (point != null) {
			cb.onPoint(x, y, point);
		}
	}

	/**
	 * Here the value becomes the title used by centerTitle, not the inherited unit field.
	 */
	@Override
	public void setUnit(String title) {
		this.title = title;
	}

	/**
	 * Uses dates and barValues as set beforehand; this must be the first series added, because
	 * addLineSeries reads its data.
	 */
	public void addBarSeries() {
		labels.add("");
		ldates.add(dates);
		ds.add(barValues);
		cs.add(Color.CYAN);
		ps.add(PointStyle.CIRCLE);

		chartNames.add("Bar");
	}

	/**
	 * The maximum is computed before this series' values are appended, so the flat line sits at
	 * the highest bar value. It spans from getStartDate to two months after the latest date.
	 */
	public void addLineSeries() {
		labels.add("");

		Date sDate = getStartDate();
		Date eDate = DateUtils.addMonths(DateUtils.maxDate(ldates), 2);

		ldates.add(new Date[] { sDate, eDate });
		ds.add(new double[] { DateUtils.maxValue(ds), DateUtils.maxValue(ds) });
		cs.add(Color.CYAN);
		ps.add(PointStyle.POINT);

		chartNames.add("Line");
	}

	/**
	 * Uses lineDates and lineValues as set beforehand, drawn with a transparent colour.
	 */
	public void addSecondLine() {
		labels.add("");
		ldates.add(lineDates);
		ds.add(lineValues);
		cs.add(Color.TRANSPARENT);
		ps.add(PointStyle.CIRCLE);

		chartNames.add("Line");
	}

	/**
	 * setXLabels(0) turns off automatic x labels so only the text labels below appear. All labels
	 * count back from the latest date.
	 */
	public void addXLabels() {
		Calendar time;

		renderer.setXLabels(0);
		Date maxDate = DateUtils.maxDate(ldates);
		Calendar cal = Calendar.getInstance();
		cal.setTime(maxDate);

		switch (ctype) {
		case BAR_CHART_1WEEK:
			// Eight labels, from the latest day back to seven days earlier, formatted as
			// month/day.
			for (int i = 0; i <= 7; i++) {
				time = Calendar.getInstance();
				time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DATE) - i, 0, 0, 0);
				time.set(Calendar.MILLISECOND, 0);

				renderer.addXTextLabel(time.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(time.getTimeInMillis()), "M/d"));
			}
			break;
		case BAR_CHART_1MONTH:
			int dayCount = cal.getActualMaximum(Calendar.DATE);
			// Labels days 5, 10, and so on at noon; a 31-day month gets six labels, 5 through 30.
			for (int i = 1; i * 5 <= dayCount; i++) {
				time = Calendar.getInstance();
				time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), i * 5, 12, 0, 0);
				time.set(Calendar.MILLISECOND, 0);

				renderer.addXTextLabel(time.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(time.getTimeInMillis()), "d"));
			}
			break;
		case BAR_CHART_3MONTH:
		case BAR_CHART_6MONTH:
		case BAR_CHART_1YEAR:
			for (int i = 0; i < 12; i++) {
				time = Calendar.getInstance();
				// A negative month rolls into the previous year, so from February (index 1), i=3
				// gives November. The label is the zero-based month plus one, here "11".
				time.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + i * -1, 1, 0, 0, 0);
				time.set(Calendar.MILLISECOND, 0);

				renderer.addXTextLabel(time.getTimeInMillis(),
						String.valueOf(time.get(Calendar.MONTH) + 1));
			}
			break;
		default:
			break;
		}

	}

	public void addYLabels() {
		renderer.setYLabels(0);

		// The formatted maximum is parsed back with Double.valueOf, which throws
		// NumberFormatException unless the text is a plain decimal number.
		String maxText = DateUtils.formatNumber(DateUtils.maxValue(ds));
		String maxMaxText = DateUtils.formatNumber(maxValue);
		double amountMax = AppUtils.formatAmount(ChartUtils.defaultUnitMap(), Double.valueOf(maxText));
		String amountMaxText = AppUtils.formatNumber(amountMax);

		renderer.addYTextLabel(DateUtils.maxValue(ds), amountMaxText);
		renderer.addYTextLabel(maxValue, maxMaxText);

		String label = yUnit;
		// The unit text sits at 1.1 times the y maximum, inside the 1.2 times axis top set in
		// buildRenderer.
		renderer.addYTextLabel(getYMax(ds) * 1.1, label);
		renderer.addYTextLabel(0, "");
	}

	/**
	 * Order matters. The series must exist before the superclass builds per-series renderers from
	 * cs and ps, and the axis labels need both the renderer and ldates.
	 */
	public GraphicalView buildChart() {
		addBarSeries();
		addLineSeries();
		addSecondLine();

		renderer = buildRenderer(DateUtils.toIntArray(cs),
				DateUtils.toPointStyleArray(ps));
		renderer = buildRenderer();
		addYLabels();
		addXLabels();

		renderer.setShowCustomTextGrid(true);
		renderer.setBarSpacing(0);
		renderer.setPointSize(5);

		List<Calendar[]> chartDates = new ArrayList<Calendar[]>();

		for (int i = 0; i < ldates.size(); i++) {
			Date[] dates = ldates.get(i);
			Calendar[] cDates = new Calendar[dates.length];
			for (int j = 0; j < dates.length; j++) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dates[j]);
				cDates[j] = cal;
			}

			chartDates.add(cDates);
		}

		// This local ds shadows the field, so the series values are passed explicitly as this.ds.
		XYMultipleSeriesDataset ds = buildDateDataset(DateUtils.toStringArray(labels),
				chartDates, this.ds);
		// Attaching pointData lets the view resolve touched points through the same "x,y" keys.
		ds.setPointData(pointData);

		chart = ChartFactory.getCombinedXYChartView(context, ds, renderer, dateFormat,
				toStringArray(chartNames));

		return chart;
	}

}
