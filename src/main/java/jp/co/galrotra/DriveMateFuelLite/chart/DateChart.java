/*
 * Builds an AChartEngine time chart that plots values against dates, with horizontal reference
 * lines at the value extremes and at a current value. Callers set data and options through the
 * setters, then call buildChart. buildChart appends series to five parallel lists, styles the
 * renderer, adds custom axis labels and creates the view. The x window depends on the PeriodType
 * and on the earliest and latest dates across every series added so far, so the order in which
 * series are appended changes where the reference lines start and end. Point details are stored
 * under an "x,y" string key so lookup can match a tapped point.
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

import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;
import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.PinDetail;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class DateChart extends BaseChart {

	/**
	 * Each index across labels, valueSeries, dateSeries, colors and pointStyles describes one
	 * series, and every add*Series method appends to all five, so they stay the same length.
	 */
	private List<String> labels;
	private List<double[]> valueSeries;
	private List<Date[]> dateSeries;
	private List<Integer> colors;
	private List<PointStyle> pointStyles;
	
	/**
	 * Drawn as a horizontal line by addPointSeries and labelled on the y axis; getCurrentLabel
	 * falls back to its String form.
	 */
	private double currentValue;
	private PeriodType period;
	private int periodCount;
	private GraphType chartType;
	/**
	 * Dates and values of the main series appended by addRangeSeries. buildChart walks every date
	 * array when building the dataset, so both must be set before it runs.
	 */
	private Date[] range;
	private double[] values;
	private XYMultipleSeriesRenderer renderer;
	/**
	 * Shown as the label at the top of the margined y range by addYLabels.
	 */
	private String currencySuffix = " ￥";
	/**
	 * Passed to getTimeChartView when the view is created.
	 */
	private String dateFormat = "MM";
	private boolean compact = false;
	/**
	 * Dates and amounts of the series appended by addOverlaySeries with a transparent color.
	 */
	private Date[] dates;
	private double[] amounts;
	/**
	 * Optional overrides for y-axis label text; when null, the getters fall back to the numeric
	 * extremes or the current value.
	 */
	private String minLabel = null;
	private String maxLabel = null;
	private String currentLabel = null;
	/**
	 * Extra room below and above the data, set in buildChart to 3% and 20% of the value spread.
	 */
	private double lowerMargin = 0;
	private double upperMargin = 0;
	
	public DateChart(Context context) {
		super(context);
		
		labels = new ArrayList<String>();
		valueSeries = new ArrayList<double[]>();
		dateSeries = new ArrayList<Date[]>();
		colors = new ArrayList<Integer>();
		pointStyles = new ArrayList<PointStyle>();
	}
	
	/**
	 * Second x bound passed to setChartSettings. Its branches match getXMax: for OneYear,
	 * yearEndMillis of the latest date's year; for total, a padded end; otherwise the monthEnd of
	 * the latest date's month. Returns 0 when no series has dates.
	 */
	private double getXMin() {
		Date max = DateUtils.maxDate(dateSeries);
		Date min = DateUtils.minDate(dateSeries);
		if (max == null || min == null) return 0;
		
		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(max);
		if (period == PeriodType.OneYear) {
			return DateUtils.yearEndMillis(maxCal.get(Calendar.YEAR));			
		} else if (period == PeriodType.total) {
			long result = max.getTime();
			// Pad the span up to a multiple of four days
			if ((max.getTime() - min.getTime()) % 345600000L > 0 || max.getTime() - min.getTime() == 0) {
				result += 345600000L - (max.getTime() - min.getTime()) % 345600000L;
			}
			
			return result;
		} else {
			return DateUtils.monthEnd(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH)).getTime();			
		}

	}
	
	private String getMaxLabel() {
		if (maxLabel != null) return maxLabel;
		return String.valueOf(DateUtils.maxValue(valueSeries));
	}
	
	private String getMinLabel() {
		if (minLabel != null) return minLabel;
		return String.valueOf(DateUtils.minValue(valueSeries));
	}

	/**
	 * Left edge of the visible window. For month it shifts the latest date by 1 - periodCount
	 * months (periodCount 3 moves it back 2) and takes first-day millis from DateUtils. OneYear
	 * uses the start of the latest date's year, total starts at the earliest date, and any other
	 * period gives 0.
	 */
	private double getXStart(int periodCount) {
		Date max = DateUtils.maxDate(dateSeries);
		Date min = DateUtils.minDate(dateSeries);
		if (max == null || min == null) return 0;
		
		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(max);

		if (period == PeriodType.month) {
			return DateUtils.addMonthsFirstDayMillis(max, (periodCount * -1) + 1);			
		} else if (period == PeriodType.OneYear) {
			return DateUtils.yearStartMillis(maxCal.get(Calendar.YEAR));
		} else if (period == PeriodType.total) {
			return min.getTime();
		} else {
			return 0;
		}

	}
	/**
	 * Right pan limit, following the same rules as getXMin.
	 */
	private double getXMax() {
		Date max = DateUtils.maxDate(dateSeries);
		Date min = DateUtils.minDate(dateSeries);
		if (max == null || min == null) return 0;
		
		Calendar maxCal = Calendar.getInstance();
		maxCal.setTime(max);
		if (period == PeriodType.OneYear) {
			return DateUtils.yearEndMillis(maxCal.get(Calendar.YEAR));		
		} else if (period == PeriodType.total) {
			long result = max.getTime();
			// Pad the span up to a multiple of four days
			if ((max.getTime() - min.getTime()) % 345600000L > 0 || max.getTime() - min.getTime() == 0) {
				result += 345600000L - (max.getTime() - min.getTime()) % 345600000L;
			}
			
			return result;
		} else {
			return DateUtils.monthEnd(maxCal.get(Calendar.YEAR), maxCal.get(Calendar.MONTH)).getTime();			
		}
	}
	
	/**
	 * Left pan limit and the anchor for the reference lines. It is derived from the earliest date
	 * rather than the latest: that date's month start, its year start, or the date itself.
	 */
	private double getXLower() {
		Date min = DateUtils.minDate(dateSeries);
		if (min == null) return 0;
		
		Calendar minCal = Calendar.getInstance();
		minCal.setTime(min);
		if (period == PeriodType.month) {
			return DateUtils.monthStart(minCal.get(Calendar.YEAR), minCal.get(Calendar.MONTH)).getTime();
		} else if (period == PeriodType.OneYear) {
			return DateUtils.yearStartMillis(minCal.get(Calendar.YEAR));
		} else if (period == PeriodType.total) {
			return min.getTime();
		} else {
			return 0;			
		}
	}
	
	/**
	 * When every value is equal the spread is zero, so the top is lifted 10% above the value (50
	 * gives 55) and getYMin drops to 0, keeping the y range nonzero.
	 */
	private double getYMax() {
		if (DateUtils.maxValue(valueSeries) - DateUtils.minValue(valueSeries) > 0) {
			return DateUtils.maxValue(valueSeries);			
		} else {
			return DateUtils.maxValue(valueSeries) * 1.1;
		}
	}

	private double getYMin() {
		if (DateUtils.maxValue(valueSeries) - DateUtils.minValue(valueSeries) > 0) {
			return DateUtils.minValue(valueSeries);
		} else {
			return 0;
		}
	}
	
	private String getCurrentLabel() {
		if (currentLabel != null) return currentLabel;
		return String.valueOf(currentValue);
		
	
	}
	
	/**
	 * Reads the renderer field, so it must run after the two-argument buildRenderer has assigned
	 * it. Every series gets filled points and a dashed 2px line, and panning is horizontal only,
	 * limited by getXLower, getXMax and the margined y extremes.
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
		renderer.setShowGrid(true);
		renderer.setPanEnabled(true, false);
		renderer.setPanLimits(new double[] {getXLower(), getXMax(), getYMin() - lowerMargin, getYMax() + upperMargin});

		renderer.setShowLegend(false);
		renderer.P(false);
		renderer.setShowAxes(true);
		renderer.setApplyBackgroundColor(true);
		// The numeric arguments give the window: x from getXStart to getXMin, y from the margined
		// minimum to the margined maximum. The unit is appended to a padded title string.
		setChartSettings(renderer, "", "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000          " + unit, "", getXStart(periodCount), getXMin(), getYMin() - lowerMargin, getYMax() + upperMargin, Color.WHITE, Color.LTGRAY);
		renderer.setMargins(new int[] {50, 70, 30, 50});

		
		renderer.setAxisTitleTextSize(20.0f);
		renderer.setLabelsTextSize(20.0f);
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
    
    public void setRange(Date[] range) {
    	this.range = range;
    }
    
    public void setDateFormat(String format) {
    	this.dateFormat = format;
    }
    
	public void setChartType(GraphType type) {
		this.chartType = type;
	}
	
	public void setCompact(boolean value) {
		compact = value;
	}
	
	public void setMaxLabel(String value) {
		maxLabel = value;
	}
	
	public void setMinLabel(String value) {
		minLabel = value;
	}

	public void setPeriod(int periodCount, PeriodType periodType) {
		this.periodCount = periodCount;
		this.period = periodType;
	}

	/**
	 * The key joins the millis as a double with the value, so 1000 ms and 12.5 give "1000.0,12.5".
	 * lookup matches only if it receives exactly the same doubles.
	 */
	public void putPointDetails(Date date, double value, HashMap<PinDetail, String> details) {
		pointData.put((double) date.getTime() + "," + value, details);
		
	}
	
	public void setCurrencySuffix(String suffix) {
		currencySuffix = suffix;
	}

	public void setValues(double[] values) {
		this.values = values;
		
	}

	public void setDates(Date[] dates) {
		this.dates = dates;
		
	}

	public void setAmounts(double[] amounts) {
		this.amounts = amounts;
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

	@Override
	public void lookup(double x, double y, PointCallback callback) {
		// Builds the same string key as putPointDetails; the callback runs only on an exact match,
		// and positions without stored details are ignored.
		HashMap<PinDetail, String> values = pointData.get(x + "," + y);
		if (values != null) {
			callback.onPoint(x, y, values);
		}
	}
	 
	/**
	 * Line at currentValue spanning from one month before getXLower to getXMax. Both bounds are
	 * computed from series already added, so it needs the range series first. The line is red when
	 * the stored values vary and cyan when they are all equal.
	 */
	public void addPointSeries() {
		labels.add("");
		// 開始日の前月を最初に
		dateSeries.add(new Date[] {DateUtils.addMonths(new Date((long) getXLower()), -1) , new Date((long)getXMax())});
		valueSeries.add(new double[] {currentValue, currentValue});
		colors.add(DateUtils.maxValue(valueSeries) - DateUtils.minValue(valueSeries) > 0 ? Color.RED : Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}


	/**
	 * Appends the range dates and values in yellow with circle markers; the arrays are stored as
	 * passed.
	 */
	public void addRangeSeries() {
		labels.add("");
		dateSeries.add(range);
		valueSeries.add(values);
		colors.add(Color.YELLOW);
		pointStyles.add(PointStyle.CIRCLE);		
	}
	
	/**
	 * Cyan line over the same span as addPointSeries. getYMax runs after this line's dates are
	 * added but before its values, so it sees only earlier value arrays.
	 */
	public void addMaxSeries() {
		labels.add("");
		// 開始日の前月を最初に
		dateSeries.add(new Date[] {DateUtils.addMonths(new Date((long) getXLower()), -1) , new Date((long)getXMax())});

		valueSeries.add(new double[] {getYMax(), getYMax()});
		colors.add(Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}
	
	/**
	 * Cyan line at getYMin over the same span, with the same evaluation order as addMaxSeries.
	 */
	public void addMinSeries() {
		labels.add("");
		// 開始日の前月を最初に
		dateSeries.add(new Date[] {DateUtils.addMonths(new Date((long) getXLower()), -1) , new Date((long)getXMax())});

		valueSeries.add(new double[] {getYMin(), getYMin()});
		colors.add(Color.CYAN);
		pointStyles.add(PointStyle.POINT);
	}

	/**
	 * Appends the overlay dates and amounts with a transparent color, so these points are in the
	 * dataset without a visible color.
	 */
	public void addOverlaySeries() {
		labels.add("");
		dateSeries.add(dates);
		valueSeries.add(amounts);
		colors.add(Color.TRANSPARENT);
		pointStyles.add(PointStyle.CIRCLE);
	}

	/**
	 * Replaces the automatic x labels with text labels chosen by chartType, spanning the years of
	 * all series. It returns with no labels if no dates exist, and unlisted chart types add none.
	 */
	public void addXLabels() {
		
		Date min = DateUtils.minDate(dateSeries);
		Date max = DateUtils.maxDate(dateSeries);
		if (min == null || max == null) return;
		
		Calendar minCal = Calendar.getInstance();
		Calendar maxCal = Calendar.getInstance();
		minCal.setTime(min);
		maxCal.setTime(max);
		
		renderer.setXLabels(0);
		String format;
		switch (chartType) {
			case DATE_CHART_1MONTH:
				// Labels the first of every month from the earliest year to the latest, showing
				// the year only on January's label.
				for (int i = 0; i < maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR) + 1; i++) {
					// Each year in the range
					int year = minCal.get(Calendar.YEAR) + i;
					for (int j = 0; j < 12; j++) {
						int daysInCurrentMonth = DateUtils.daysInMonth(year, j);
						Calendar cal = Calendar.getInstance();
						cal.set(year, j, 1, 0, 0, 0);
						
						cal.set(Calendar.MILLISECOND, 0);
						// 月毎のラベル
						renderer.addXTextLabel(cal.getTimeInMillis(), (j == 0) ? AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "yyyy/M/d") : AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "M/d"));
						// 日毎のラベル
						for (int k = 1; k * 5 < daysInCurrentMonth - 1 ; k++) {
							cal.set(year, j, k * 5, 0, 0, 0);
							cal.set(Calendar.MILLISECOND, 0);
							
							renderer.addXTextLabel(cal.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "d"));		
						}
					}
						
				}
				
				break;
			case DATE_CHART_3MONTH:
			case DATE_CHART_6MONTH:
				// Starts one year before the earliest year, so a reference line extended one month
				// before getXLower into the previous year still has month labels.
				for (int i = -1; i < maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR) + 1; i++) {
					// Each year in the range
					int year = minCal.get(Calendar.YEAR) + i;
					Calendar cal = Calendar.getInstance();
					// 1月のラベル
					cal.set(year, 0, 1, 0, 0, 0);
					cal.set(Calendar.MILLISECOND, 0);
					renderer.addXTextLabel(cal.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "yyyy/M"));
					for (int j = 1; j < 12; j++) {
						cal.set(year, j, 1, 0, 0, 0);
						cal.set(Calendar.MILLISECOND, 0);
						renderer.addXTextLabel(cal.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "M"));
					}
				}				
				break;

			case DATE_CHART_1YEAR:
				// Unlike the 3- and 6-month case, labels begin at the earliest year itself.
				for (int i = 0; i < maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR) + 1; i++) {
					// Each year in the range
					int year = minCal.get(Calendar.YEAR) + i;
					Calendar cal = Calendar.getInstance();
					// 1月のラベル
					cal.set(year, 0, 1, 0, 0, 0);
					cal.set(Calendar.MILLISECOND, 0);
					renderer.addXTextLabel(cal.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "yyyy/M"));
					for (int j = 1; j < 12; j++) {
						cal.set(year, j, 1, 0, 0, 0);
						cal.set(Calendar.MILLISECOND, 0);
						renderer.addXTextLabel(cal.getTimeInMillis(), AppUtils.formatMillis(String.valueOf(cal.getTimeInMillis()), "M"));
					}

				}				
				
				break;
			case DATE_CHART_TOTAL:
				long start = min.getTime();
				long end = max.getTime();
			
				int lastYear = 0;
				// Pad the span up to a multiple of four days
				if ((max.getTime() - min.getTime()) % 345600000L > 0 || max.getTime() - min.getTime() == 0) {
					end += 345600000L - (max.getTime() - min.getTime()) % 345600000L;
				}
	
				// The padded span is split into four equal steps, giving five labels; a padded
				// 12-day span gives one every 3 days. The first label always shows the year
				// because lastYear starts at 0, and later labels show it only when the year
				// changes.
				long step = (end - start) / 4;
				long roundedStep = step;
			
				for (int i = 0; i < 5; i++) {
					long date = (long) (min.getTime() + roundedStep * i);
					Date date2 = new Date(date);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date2);
					if (calendar.get(Calendar.YEAR) != lastYear) {
						format = "yyyy/M/d";
					} else {
						format = "M/d";
					}
					
					lastYear = calendar.get(Calendar.YEAR);
					
					// 年/月/日のラベル
					renderer.addXTextLabel(date, AppUtils.formatMillis(String.valueOf(date), format));
					
				}
				
				break;
			default:
				break;
		}
	}

	/**
	 * Labels the largest, smallest and current values, then shows the currency suffix at the
	 * margined top and a blank label at the margined bottom. Outside compact mode, each label
	 * string goes through formatWithPattern with "0.00" and Double.valueOf, so the result must
	 * parse as a number.
	 */
	public void addYLabels() {
		renderer.setYLabels(0);

		if (compact) {
			renderer.addYTextLabel(DateUtils.maxValue(valueSeries), getMaxLabel());		
			renderer.addYTextLabel(DateUtils.minValue(valueSeries), getMinLabel());
			renderer.addYTextLabel(currentValue, getCurrentLabel());
		} else {
			renderer.addYTextLabel(DateUtils.maxValue(valueSeries), AppUtils.formatNumber(Double.valueOf(AppUtils.formatWithPattern(getMaxLabel(), "0.00"))));		
			renderer.addYTextLabel(DateUtils.minValue(valueSeries), AppUtils.formatNumber(Double.valueOf(AppUtils.formatWithPattern(getMinLabel(), "0.00"))));
			renderer.addYTextLabel(currentValue, AppUtils.formatNumber(Double.valueOf(AppUtils.formatWithPattern(getCurrentLabel(), "0.00"))));			
		}
	
		renderer.addYTextLabel(getYMax() + upperMargin, currencySuffix);
		renderer.addYTextLabel(getYMin() - lowerMargin, "");			
	}
	
	/**
	 * Margins come from valueSeries as it stands before this method appends anything. The range
	 * series goes first so the later reference lines can read its dates, and the min and max lines
	 * are added only when both margins are nonzero. The renderer is built after all series so its
	 * colors and styles match their count, and labels come last because they use the renderer.
	 */
	public GraphicalView buildChart() {
		
		lowerMargin = (DateUtils.maxValue(valueSeries) - DateUtils.minValue(valueSeries)) * 0.03;
		upperMargin = (DateUtils.maxValue(valueSeries) - DateUtils.minValue(valueSeries)) * 0.2;
		addRangeSeries();
		if (lowerMargin != 0 && upperMargin != 0) {
			addMinSeries();
			addMaxSeries();			
		}
		addPointSeries();
		addRangeSeries();
		addOverlaySeries();

		renderer = buildRenderer(DateUtils.toIntArray(colors), DateUtils.toPointStyleArray(pointStyles));
		renderer = buildRenderer();
		
		addYLabels();
		addXLabels();
		
    	renderer.setShowCustomTextGrid(true);
		// Converts each series' dates to Calendars for buildDateDataset; a null date array here
		// would fail on its length.
		List<Calendar[]> temp = new ArrayList<Calendar[]>();
		for (int i = 0; i < dateSeries.size(); i++) {
			Date[] seriesDates = dateSeries.get(i);
			Calendar[] calendars = new Calendar[seriesDates.length];
			for (int k = 0; k < seriesDates.length; k++) {
				Calendar cal = Calendar.getInstance();
				
				cal.setTime(seriesDates[k]);
				calendars[k] = cal;
			}
			temp.add(calendars);
		}
		XYMultipleSeriesDataset dataset = buildDateDataset(DateUtils.toStringArray(labels), temp, valueSeries);
		dataset.setPointData(pointData);
		
		chart = ChartFactory.getTimeChartView(context, dataset, renderer, dateFormat);
	
		return chart;
	}

}
