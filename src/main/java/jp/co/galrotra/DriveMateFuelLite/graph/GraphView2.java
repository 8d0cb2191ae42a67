/*
 * Draws one chart for the current graphType and puts it in graphContainer: a fuel-efficiency line
 * chart plotted against odometer distance, a date chart of fuel efficiency or unit price over
 * time, or an expense bar chart covering a week to a year. refresh() drops every chart object and
 * rebuilds the one that graphType selects; the select…Range overrides then either reconfigure that
 * chart or load a different bar-chart period. Each build turns the record list into parallel
 * arrays, one for a highlighted series and one drawn at the average, and adds tappable pins for
 * records whose Event_Check is 0. Each build also attaches a touch listener that opens a pin
 * dialog when the finger lifts. Bar loads store their period in fields, so that flings can step to
 * the next or previous period; only the bar listener feeds the gesture detector.
 */
package jp.co.galrotra.DriveMateFuelLite.graph;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import jp.co.galrotra.DriveMateFuelLite.BaseActivity;
import jp.co.galrotra.DriveMateFuelLite.chart.BaseChart;
import jp.co.galrotra.DriveMateFuelLite.chart.DateChart;
import jp.co.galrotra.DriveMateFuelLite.chart.FuelChart;
import jp.co.galrotra.DriveMateFuelLite.chart.LineChart;
import jp.co.galrotra.DriveMateFuelLite.chart.PeriodType;
import jp.co.galrotra.DriveMateFuelLite.data2.Columns.ColumnName;
import jp.co.galrotra.DriveMateFuelLite.data2.GraphType;
import jp.co.galrotra.DriveMateFuelLite.data2.Key;
import jp.co.galrotra.DriveMateFuelLite.exception.DataException;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

import org.achartengine.GraphicalView;
import org.achartengine.model.PinDetail;
import org.achartengine.model.SeriesSelection;

public class GraphView2 extends GraphView {

	/**
	 * refresh() nulls all three chart fields before loading one of them, so at most the chart
	 * built for the current graphType is set. The configure… helpers rely on this to skip the
	 * other two chart kinds.
	 */
	private LineChart distanceChart;
	private DateChart dateChart;
	private FuelChart barChart;
	/**
	 * The single view currently in graphContainer. The touch listeners read their selection from
	 * it, so each build must reassign it before attaching a listener.
	 */
	private GraphicalView chartView;
	
	/**
	 * The period shown by the current bar chart, as decimal strings passed to fuelStatistics. day
	 * is set only for one-week charts; the other bar types pass null, and only the week branches
	 * of the fling listener parse it.
	 */
	private String year;
	private String month;
	private String day;
	/**
	 * The expense flag of the last loadBarChart call. Flings reuse it so that the next period
	 * keeps the same data set.
	 */
	private boolean expenseMode;
	/**
	 * The bar period type of the last loadBarChart call. It stays null until a bar chart has been
	 * loaded, in which case the fling listener falls through to return false.
	 */
	private Key chartType;
	
	/**
	 * Field initializers, including the listeners and gestureDetector, run after super(context)
	 * and before this body. They therefore already exist when refresh() attaches them to the new
	 * chart view.
	 */
	public GraphView2(Context context) {
		super(context);
		refresh();
	}

	/**
	 * Acts only on ACTION_UP. It asks the chart view for the series point under the touch and, if
	 * there is one, lets the chart resolve that point's pin details. The callback then highlights
	 * the point and opens the pin dialog.
	 */
	private final OnTouchListener distanceTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				SeriesSelection seriesAndPoint = chartView.getCurrentSeriesAndPoint();
				if (seriesAndPoint != null) {
					distanceChart.lookup(seriesAndPoint.getXValue(), seriesAndPoint.getValue(), new BaseChart.PointCallback() {
						@Override
						public void onPoint(double x, double y,	HashMap<PinDetail, String> details) {
							chartView.selectPoint(x, y);
							ChartUtils.showPinDialog(details, context);
						}
					});
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the chart view still receives it
			// through its own touch handling.
			return false;
		}
	};
	
	/**
	 * Same flow as the distance listener, but the lookup goes through the date chart.
	 */
	private final OnTouchListener dateTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				SeriesSelection seriesAndPoint = chartView.getCurrentSeriesAndPoint();
				if(seriesAndPoint != null) {
					dateChart.lookup(seriesAndPoint.getXValue(), seriesAndPoint.getValue(), new BaseChart.PointCallback() {
						@Override
						public void onPoint(double x, double y, HashMap<PinDetail, String> details) {
							chartView.selectPoint(x, y);
							ChartUtils.showPinDialog(details, context);
						}
					});
				}
				break;
			}
			return false;
		}
	};
	
	/**
	 * Same lookup as the other listeners, but it also forwards every event to gestureDetector.
	 * That makes bar charts the only charts on which a fling changes the period.
	 */
	private final OnTouchListener barTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				SeriesSelection seriesAndPoint = chartView.getCurrentSeriesAndPoint();
				if(seriesAndPoint != null) {
					barChart.lookup(seriesAndPoint.getXValue(), seriesAndPoint.getValue(), new BaseChart.PointCallback() {
						@Override
						public void onPoint(double x, double y,	HashMap<PinDetail, String> details) {
							chartView.selectPoint(x, y);
							ChartUtils.showPinDialog(details, context);
						}
					});
				}
				break;
			}
			gestureDetector.onTouchEvent(event);
			return false;
		}
	};
	
	/**
	 * Rebuilds the distance chart view for a distance window, such as 1000, or for the whole
	 * history when periodType is total. It does nothing when AppUtils.isEmptyValue reports that no
	 * distance chart exists.
	 */
	private void configureDistanceChart(int distance, PeriodType periodType, GraphType graphType) {
		if (!AppUtils.isEmptyValue(distanceChart)) {
			distanceChart.setPeriod(distance, periodType);
			distanceChart.setChartType(graphType);
			chartView = distanceChart.buildChart();
			chartView.setOnTouchListener(distanceTouchListener);
			graphContainer.addView(chartView);
			distanceChart.setCallback(new LineChart.Callback() {
			}
			);
		}
	}
	
	/**
	 * Re-sets the date format, period and chart type on the existing date chart, then builds and
	 * attaches a fresh view. The range argument is not read here.
	 */
	private void configureDateChart(String format, int period, PeriodType perType, int range, GraphType chartType) {
		if (!AppUtils.isEmptyValue(dateChart)) {
			dateChart.setDateFormat(format);
			dateChart.setPeriod(period, perType);
			dateChart.setChartType(chartType);
			chartView = dateChart.buildChart();
			chartView.setOnTouchListener(dateTouchListener);
			graphContainer.addView(chartView);
		}
	}
	
	/**
	 * Builds the date chart over the whole history. With isFuel true it plots converted fuel
	 * efficiency; otherwise it plots Conversion_Factor. Qualifying records go into the range lists
	 * as (date, value); all other plotted records go into the value lists at the shared average,
	 * so they lie on a flat line.
	 */
	private void setDateChart(boolean isFuel){

		graphContainer.removeAllViews();
		dateChart = new DateChart(context);
		List<Date> rangeDateList = new ArrayList<Date>();
		List<Double> rangeValueList= new ArrayList<Double>();
		List<Date> valueDateList = new ArrayList<Date>();
		List<Double> valueAmountList = new ArrayList<Double>();
		Double max;

		// With no records, each series gets a single zero point at the current time, so the chart
		// still has data to build.
		if(AppUtils.isListEmpty(list)) {
			Date date = new Date();
			rangeDateList.add(date);
			rangeValueList.add(0d);
			valueDateList.add(date);
			valueAmountList.add(0.0);
		} else {
			// max is only the y position for pins. For fuel it is the largest stored efficiency
			// after ChartUtils.convertValue; for unit price it is the largest refueling
			// Conversion_Factor.
			if(isFuel) {
				max = ChartUtils.convertValue(AppUtils.getMaxDouble(list, ColumnName.Fuel_Efficiency), context);
			} else {
				max = findMaxConversionFactor(list);
			}
			// the first valid fuel record is skipped
			boolean firstItem = false;

			for(int i = 0; i < list.size(); i++) {
				Date date;

				if (isFuel) {
					HashMap<Key, Object> data = list.get(i);
					boolean correctItem = fuelStatistics.isRefuelingItem(AppUtils.getStringOrZero(data, ColumnName.itemNo));
					int tankFull = AppUtils.getInt(data, ColumnName.Tank_Full);
					int resetFlag = AppUtils.getInt(data, ColumnName.Reset_Flag);

					date = new Date (AppUtils.getLong(data, ColumnName.Action_Date));

					// Records that are not refueling items are always plotted. A refueling item is
					// plotted only after an earlier refueling item has set firstItem. For example,
					// with records refuel A, memo B, refuel C, record A only sets the flag, while
					// B and C are plotted.
					if (!correctItem || firstItem) {
						// A point lands on the efficiency series only for a refueling item whose
						// Tank_Full is 0 and whose Reset_Flag is nonzero; every other plotted
						// record goes to the average line.
						if (correctItem && tankFull == 0 && resetFlag != 0) {
							rangeDateList.add(date);
							try {
								// The stored efficiency is converted with the default unit map,
								// passed through AppUtils.formatDefault and parsed back into a
								// Double, so the plotted number is the formatted one. If the
								// conversion throws a DataException, 0 is plotted instead.
								rangeValueList.add(Double.valueOf(AppUtils.formatDefault(String.valueOf(unitConverter.convertFuelEfficiency(
										ChartUtils.defaultUnitMap(), String.valueOf(AppUtils.getDouble(data, ColumnName.Fuel_Efficiency)))))));
							} catch (DataException e) {
								rangeValueList.add(0d);
							}
						} else {
							valueDateList.add(date);
							valueAmountList.add(average);
						}
						// Only records with Event_Check equal to 0 get a pin; the rest are plotted
						// without details.
						boolean isNote = AppUtils.getInt(data, ColumnName.Event_Check) == 0;

						if (isNote) {
							HashMap<PinDetail, String> details = new HashMap<PinDetail, String>();
							details.put(PinDetail.isShowPin, "true");
							details.put(PinDetail.x, String.valueOf(date.getTime()));
							// Every pin uses the same y value, max, so all pins sit at one height
							// whatever their record's value is.
							details.put(PinDetail.y, String.valueOf(max));
							String itemName;
							try {
								// The raw item name is wrapped in a one-entry map so that
								// BaseActivity.getLocalizedValue can localize it. If the lookup
								// fails, the category is shown empty.
								itemName = fuelStatistics.getItemName(AppUtils.getString(data, ColumnName.itemNo));
								HashMap<Key,Object> map = new HashMap<Key, Object>();
								map.put(ColumnName.Item_Name, itemName);
								itemName = BaseActivity.getLocalizedValue(map, ColumnName.Item_Name);
							} catch (DataException e) {
								itemName = "";
							}
							details.put(PinDetail.catergory, itemName);
							details.put(PinDetail.date, AppUtils.formatDate(AppUtils.getString(data, ColumnName.Action_Date)));
							details.put(PinDetail.price, monetaryUnit + AppUtils.formatNumber(
									AppUtils.formatAmount(myCar, AppUtils.getDouble(data, ColumnName.Total_Price))));
							details.put(PinDetail.etc, AppUtils.getString(data, ColumnName.Text_Memo));

							// Repeats the qualifying test from above. Because that test already
							// appended this record's value in the same iteration, the last element
							// of rangeValueList is this record's own value.
							if (correctItem && tankFull == 0 && resetFlag != 0) {
								details.put(PinDetail.isShowPoint, "true");
								dateChart.putPointDetails(date, rangeValueList.get(rangeValueList.size() - 1), details);
							} else {
								details.put(PinDetail.isShowPoint, "false");
								dateChart.putPointDetails(date, average, details);
							}
						}
					} else
						firstItem = true;
				} else {
					// The unit-price branch skips no first refueling record. A refueling record
					// qualifies when its Conversion_Factor is above 0.
					HashMap<Key, Object> data = list.get(i);
					date = new Date(AppUtils.getLong(data, ColumnName.Action_Date));
					boolean correctItem = fuelStatistics.isRefuelingItem(AppUtils.getStringOrZero(data, ColumnName.itemNo));
					Double value = AppUtils.getDouble(data, ColumnName.Conversion_Factor);

					if (correctItem && value > 0) {
						rangeDateList.add(date);
						rangeValueList.add(value);
					} else {
						valueDateList.add(date);
						valueAmountList.add(average);
					}
					boolean isNote = AppUtils.getInt(data, ColumnName.Event_Check) == 0;

					if (isNote) {
						HashMap<PinDetail, String> details = new HashMap<PinDetail, String>();
						details.put(PinDetail.isShowPin, "true");
						details.put(PinDetail.x, String.valueOf(date.getTime()));
						details.put(PinDetail.y, String.valueOf(max));
						String itemName;
						try {
							itemName = fuelStatistics.getItemName(AppUtils.getString(data, ColumnName.itemNo));
							HashMap<Key,Object> map = new HashMap<Key, Object>();
							map.put(ColumnName.Item_Name, itemName);
							itemName = BaseActivity.getLocalizedValue(map, ColumnName.Item_Name);
						} catch (DataException e) {
							itemName = "";
						}
						details.put(PinDetail.catergory, itemName);
						details.put(PinDetail.date, AppUtils.formatDate(AppUtils.getString(data, ColumnName.Action_Date)));
						// Unlike the fuel branch, the price is shown as the stored string, without
						// going through formatAmount or formatNumber.
						details.put(PinDetail.price, monetaryUnit + AppUtils.getString(data, ColumnName.Total_Price));
						details.put(PinDetail.etc, AppUtils.getString(data, ColumnName.Text_Memo));

						if (correctItem && value > 0) {
							details.put(PinDetail.isShowPoint, "true");
							dateChart.putPointDetails(date,
									rangeValueList.get(rangeValueList.size() - 1), details);
						} else {
							details.put(PinDetail.isShowPoint, "false");
							dateChart.putPointDetails(date, average, details);
						}
					}
				}
			}
		}
		
		// ChartUtils turns the lists into arrays. Each dates array pairs with the values array of
		// the same series, index by index.
		Date[] dateRangeValue = ChartUtils.toDateArray(rangeDateList);
		double[] valueRangeArray = ChartUtils.toDoubleArray(rangeValueList);
		Date[] dateValueArray = ChartUtils.toDateArray(valueDateList);
		double[] amountArray = ChartUtils.toDoubleArray(valueAmountList);
		
		dateChart.setRange(dateRangeValue);
		dateChart.setValues(valueRangeArray);
		dateChart.setDates(dateValueArray);
		dateChart.setAmounts(amountArray);
		dateChart.setUnit("");
		dateChart.setCurrentValue(average);
		// The first build always shows the total period. The range buttons later narrow it through
		// configureDateChart.
		dateChart.setPeriod(0, PeriodType.total);
		dateChart.setDateFormat("MM/dd");
		dateChart.setChartType(GraphType.DATE_CHART_TOTAL);
		dateChart.setCompact(isFuel);

		// The max and min labels come from the plotted efficiency values, while the current label
		// is fuelStatistics' overall efficiency for myCar.
		if (isFuel) {
			String max1 = ChartUtils.maxValueText(valueRangeArray, context, myCar);
			String min = ChartUtils.minValueText(valueRangeArray, context, myCar);
			dateChart.setMaxLabel(max1);
			dateChart.setCurrentLabel(fuelStatistics.getFuelEfficiency(myCar));
			dateChart.setMinLabel(min);
			dateChart.setCurrencySuffix(fuelEfficiencyUnit);
		} else {
			dateChart.setCurrencySuffix(monetaryUnit);
		}

		chartView = dateChart.buildChart();
		chartView.setOnTouchListener(dateTouchListener);
		graphContainer.addView(chartView);
	}
	
	/**
	 * Returns the largest Conversion_Factor among refueling items, or 0 when none is positive.
	 */
	private Double findMaxConversionFactor(LinkedList<HashMap<Key, Object>> list) {
		double maxConv = 0;
		for(HashMap<Key, Object> data : list) {
			boolean correctItem = fuelStatistics.isRefuelingItem(AppUtils.getString(data, ColumnName.itemNo));
			if(correctItem) {
				double conv = AppUtils.getDouble(data, ColumnName.Conversion_Factor);
				if(conv > maxConv) maxConv = conv;
			}
		}
		return maxConv;
	}
	
	/**
	 * Range buttons share one layout across graph types. This one means 1000 distance units, one
	 * month of dates, or a one-week bar chart ending at the latest day. The pressed button is
	 * disabled.
	 */
	@Override
	protected void select1000Range() {
		button1000.setEnabled(false);
		if (graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			configureDistanceChart(1000, null, GraphType.LINE_CHART_1000);
		} else if (graphType == GraphType.GRAPH_FUEL_PERIOD || graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			configureDateChart("MM/dd", 1, PeriodType.month, 12, GraphType.DATE_CHART_1MONTH);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			// The boolean passed to each getLatest… call matches loadBarChart's expense flag: true
			// for fuel expense, false for total expense.
			loadBarChart(GraphType.BAR_CHART_1WEEK, fuelStatistics.getLatestYear(myCar, true),
						 fuelStatistics.getLatestMonth(myCar, true), fuelStatistics.getLatestDay(myCar, true), true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1WEEK, fuelStatistics.getLatestYear(myCar, false),
						 fuelStatistics.getLatestMonth(myCar, false), fuelStatistics.getLatestDay(myCar, false), false);
		}
	}
	
	/**
	 * Means 5000 distance units, six months of dates, or a three-month bar chart ending at the
	 * latest month.
	 */
	@Override
	protected void select5000Range() {
		button5000.setEnabled(false);
		if (graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			configureDistanceChart(5000, null, GraphType.LINE_CHART_5000);
		} else if (graphType == GraphType.GRAPH_FUEL_PERIOD || graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			configureDateChart("yy/MM", 6, PeriodType.month, 6, GraphType.DATE_CHART_6MONTH);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_3MONTH, fuelStatistics.getLatestYear(myCar, true),
					fuelStatistics.getLatestMonth(myCar, true), null, true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_3MONTH, fuelStatistics.getLatestYear(myCar, false),
					fuelStatistics.getLatestMonth(myCar, false), null, false);
		}
	}

	/**
	 * Means 10000 distance units, one year of dates, or a six-month bar chart ending at the latest
	 * month.
	 */
	@Override
	protected void select10000Range() {
		button10000.setEnabled(false);
		if (graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			configureDistanceChart(10000, null, GraphType.LINE_CHART_10000);
		} else if (graphType == GraphType.GRAPH_FUEL_PERIOD || graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			configureDateChart("yy/MM", 12, PeriodType.OneYear, 12, GraphType.DATE_CHART_1YEAR);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_6MONTH, fuelStatistics.getLatestYear(myCar, true),
					fuelStatistics.getLatestMonth(myCar, true), null, true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_6MONTH, fuelStatistics.getLatestYear(myCar, false),
					fuelStatistics.getLatestMonth(myCar, false), null, false);
		}
	}

	/**
	 * Means 2000 distance units, three months of dates, or a one-month bar chart of daily bars.
	 */
	@Override
	protected void select2000Range() {
		button2000.setEnabled(false);
		if (graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			configureDistanceChart(2000, null, GraphType.LINE_CHART_2000);
		} else if (graphType == GraphType.GRAPH_FUEL_PERIOD || graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			configureDateChart("yy/MM", 3, PeriodType.month, 3, GraphType.DATE_CHART_3MONTH);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1MONTH, fuelStatistics.getLatestYear(myCar, true),
					fuelStatistics.getLatestMonth(myCar, true), null, true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1MONTH, fuelStatistics.getLatestYear(myCar, false),
					fuelStatistics.getLatestMonth(myCar, false), null, false);
		}
	}

	/**
	 * Means the whole history for line and date charts, or a twelve-month bar chart that ends in
	 * month 12 of the latest year. That is the same bar view refresh() shows first.
	 */
	@Override
	protected void selectTotalRange() {
		buttonTotal.setEnabled(false);
		if (graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			configureDistanceChart(0, PeriodType.total, GraphType.LINE_CHART_TOTAL);
		} else if (graphType == GraphType.GRAPH_FUEL_PERIOD) {
			configureDateChart("MM/dd", 12, PeriodType.total, 12, GraphType.DATE_CHART_TOTAL);
		} else if (graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			// Unit price uses a period count of 1 where fuel efficiency uses 12; both use the
			// total period type.
			configureDateChart("MM/dd", 1, PeriodType.total, 12, GraphType.DATE_CHART_TOTAL);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1YEAR, fuelStatistics.getLatestYear(myCar, true), String.valueOf(12), null, true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1YEAR, fuelStatistics.getLatestYear(myCar, false), String.valueOf(12), null, false);
		}
	}
	
	// Builds the distance line chart and adds it to the container.
	private void loadDistanceChart() {
		// This mirrors setDateChart's fuel branch, but the x axis is the odometer reading
		// converted to the car's distance unit. It uses the same first-refueling skip and the same
		// average line for records that do not qualify.
		distanceChart = new LineChart(context);
		
		List<Double> rangeValueList = new ArrayList<Double>();
		List<Double> rangeAmountList = new ArrayList<Double>();
		List<Double> overlayValueList = new ArrayList<Double>();
		List<Double> overlayAmountList = new ArrayList<Double>();
		Double max;
		graphContainer.removeAllViews();

		// With no records, each series holds one point at 0, so the chart can still be built.
		if(AppUtils.isListEmpty(list)) {
			rangeValueList.add(0d);
			rangeAmountList.add(0.0);
			overlayValueList.add(0.0);
			overlayAmountList.add(0.0);
		} else {
			int value;
			Double totalDistance;
			// the first valid fuel record is skipped
			boolean firstItem = false;
			// The converted maximum efficiency is used only as the common y position of the pins.
			max = ChartUtils.convertValue(AppUtils.getMaxDouble(list, ColumnName.Fuel_Efficiency), context);

			for(int i = 0; i < list.size(); i++) {

				HashMap<Key, Object> data = list.get(i);
				value = AppUtils.getInt(data, ColumnName.Tank_Full);
				int resetFlag = AppUtils.getInt(data, ColumnName.Reset_Flag);
				boolean correctItem = fuelStatistics.isRefuelingItem(AppUtils.getStringOrZero(data, ColumnName.itemNo));
				// Every plotted point and pin of this record uses the converted odometer value as
				// its x, so distance order is odometer order.
				totalDistance = unitConverter.convertDistance(myCar,
						AppUtils.getDouble(data, ColumnName.Odometer_Value), false);

				// Same skip rule as in setDateChart: the first refueling item only sets firstItem
				// and is not plotted.
				if (!correctItem || firstItem) {
					if (correctItem && value == 0 && resetFlag != 0) {
						rangeValueList.add(totalDistance);
						try {
							rangeAmountList.add(Double.valueOf(AppUtils.formatDefault(String.valueOf(unitConverter.convertFuelEfficiency(
									ChartUtils.defaultUnitMap(), String.valueOf(AppUtils.getDouble(data, ColumnName.Fuel_Efficiency)))))));
						} catch (DataException e) {
							rangeAmountList.add(0d);
						}
					} else {
						overlayValueList.add(totalDistance);
						overlayAmountList.add(average);
					}
					boolean isNote = AppUtils.getInt(data, ColumnName.Event_Check) == 0;

					if (isNote) {
						HashMap<PinDetail, String> details = new HashMap<PinDetail, String>();
						details.put(PinDetail.isShowPin, "true");
						details.put(PinDetail.x, String.valueOf(totalDistance));
						details.put(PinDetail.y, String.valueOf(max));
						String itemName;
						try {
							itemName = fuelStatistics.getItemName(AppUtils.getString(data, ColumnName.itemNo));
							HashMap<Key, Object> map = new HashMap<Key, Object>();
							map.put(ColumnName.Item_Name, itemName);
							itemName = BaseActivity.getLocalizedValue(map, ColumnName.Item_Name);
						} catch (DataException e) {
							itemName = "";
						}
						details.put(PinDetail.catergory, itemName);
						details.put(PinDetail.date, AppUtils.formatDate(AppUtils.getString(data, ColumnName.Action_Date)));
						details.put(PinDetail.price, monetaryUnit + AppUtils.formatNumber(
								AppUtils.formatAmount(myCar, AppUtils.getDouble(data, ColumnName.Total_Price))));
						details.put(PinDetail.etc, AppUtils.getString(data, ColumnName.Text_Memo));

						if (correctItem && value == 0 && resetFlag != 0) {
							details.put(PinDetail.isShowPoint, "true");
							// The last element of rangeAmountList is this record's efficiency,
							// added earlier in the same iteration.
							distanceChart.putPoint(totalDistance, rangeAmountList.get(rangeAmountList.size() - 1), details);
						} else {
							details.put(PinDetail.isShowPoint, "false");
							distanceChart.putPoint(totalDistance, average, details);
						}
					}
				} else
					firstItem = true;
			}
		}
		
		double[] valueRangeArray = ChartUtils.toDoubleArray(rangeValueList);
		double[] amountRangeArray = ChartUtils.toDoubleArray(rangeAmountList);
		double[] valueOverlayArray = ChartUtils.toDoubleArray(overlayValueList);
		double[] amountOverlayArray = ChartUtils.toDoubleArray(overlayAmountList);
		distanceChart.setRangeValues(valueRangeArray);
		distanceChart.setRangeAmounts(amountRangeArray);
		distanceChart.setOverlayValues(valueOverlayArray);
		distanceChart.setOverlayAmounts(amountOverlayArray);
		// The max and min labels are computed from the efficiency values, not from the distances.
		String max1 = ChartUtils.maxValueText(amountRangeArray, context, myCar);
		String min = ChartUtils.minValueText(amountRangeArray, context, myCar);
		distanceChart.setCurrentValue(average);
		distanceChart.setSuffix(this.fuelEfficiencyUnit);
		distanceChart.setUnitText(this.distanceUnit);
		// The first build shows the whole distance range; the range buttons narrow it later
		// through configureDistanceChart.
		distanceChart.setPeriod(0.0, PeriodType.total);
		distanceChart.setMaxLabel(max1);
		distanceChart.setCurrentLabel(fuelStatistics.getFuelEfficiency(myCar));
		distanceChart.setMinLabel(min);
		distanceChart.setChartType(GraphType.LINE_CHART_TOTAL);
		chartView = distanceChart.buildChart();
		chartView.setOnTouchListener(distanceTouchListener);
		graphContainer.addView(chartView);
	}
	
	// Builds the expense bar chart for the given period and adds it to the container.
	private void loadBarChart(Key type, String year, String month, String day, boolean expense) {

		// Each load replaces the current view and creates a new FuelChart, so a fling simply
		// rebuilds the chart for the new period.
		graphContainer.removeAllViews();

		// Stores the requested period so that the fling listener can compute the neighbouring
		// period from it.
		this.year = year;
		this.month = month;
		this.day = day;
		this.chartType = type;
		this.expenseMode = expense;
		barChart = new FuelChart(context);
		
		List<Date> rangeDateList = new ArrayList<Date>();
		List<Double> rangeValueList= new ArrayList<Double>();
		List<Date> valueDateList = new ArrayList<Date>();
		List<Double> valueAmountList = new ArrayList<Double>();
		double maxIncome = 0d;
		// Vertical and time spacing between successive event markers on the line series.
		double step = 10000;

		// With no records at all, each series gets one zero point at the current time.
		if(AppUtils.isListEmpty(list)) {
			Date date = new Date();
			rangeDateList.add(date);
			rangeValueList.add(0d);
			valueDateList.add(date);
			valueAmountList.add(0.0);
		} else {
			LinkedList<HashMap<Key, Object>> records = new LinkedList<HashMap<Key,Object>>();
			// If the query throws, the stack trace is printed and records stays as the empty list
			// created above.
			try {
				records = fuelStatistics.getBarChartData(myCar,
						year, month, day, type, expense);
			} catch (DataException e) {
				e.printStackTrace();
			}

			// the last bar's events reach to the start of the next bar, a day or a month later
			Calendar lastBarEnd = Calendar.getInstance();
			lastBarEnd.setTimeInMillis(ChartUtils.latestActionDate(records));
			// Week and month charts have one bar per day, so the window's end moves one day past
			// the latest bar; longer charts have monthly bars and move one month. Subtracting 1 ms
			// makes the end inclusive. For example, a monthly last bar gives an end at the last
			// millisecond before the following month.
			lastBarEnd.add(type == GraphType.BAR_CHART_1WEEK || type == GraphType.BAR_CHART_1MONTH ? Calendar.DAY_OF_MONTH : Calendar.MONTH, 1);
			LinkedList<HashMap<Key, Object>> eventResultList = new LinkedList<HashMap<Key,Object>>();
				eventResultList = fuelStatistics.getRecordsBetween(myCar,
						ChartUtils.earliestActionDate(records), lastBarEnd.getTimeInMillis() - 1);

				// Charts with monthly bars ask getMaxTotal with true and daily-bar charts ask with
				// false. The result becomes both the y-axis maximum and the pin height.
				if (this.chartType == GraphType.BAR_CHART_1YEAR || this.chartType == GraphType.BAR_CHART_6MONTH
				|| this.chartType == GraphType.BAR_CHART_3MONTH) {
					maxIncome = fuelStatistics.getMaxTotal(myCar, expense, true);
				} else {
					maxIncome = fuelStatistics.getMaxTotal(myCar, expense, false);
				}

			// get data from the records for bar chart
			Date date;
			Double amount;
			// One bar per returned record: its Action_Date paired with its Total_Price.
			for (int i = 0; i < records.size(); i++) {
				HashMap<Key, Object> data = records.get(i);
				date = new Date (AppUtils.getLong(data, ColumnName.Action_Date));
				amount = AppUtils.getDouble(data, ColumnName.Total_Price);
				rangeDateList.add(date);
				rangeValueList.add(amount);
			}

			// The line points for events are laid out from the first record's time.
			long earliestDate = new Date(AppUtils.getLong(records.getFirst(),
					ColumnName.Action_Date)).getTime();
			double p = 0;
			// Each event with Event_Check 0 gets a line point at earliestDate + p milliseconds
			// with value p, and p then grows by step. For example, the third such event sits at
			// earliestDate + 20000 ms with value 20000. Its pin, however, is placed at the event's
			// own time.
			for (HashMap<Key, Object> data : eventResultList) {
				date = new Date (AppUtils.getLong(data, ColumnName.Action_Date));
				if (AppUtils.getInt(data, ColumnName.Event_Check) == 0) {
					valueDateList.add(new Date((long) (earliestDate + p)));
					valueAmountList.add(p);

					HashMap<PinDetail, String> details = new HashMap<PinDetail, String>();
					details.put(PinDetail.isShowPin, "true");
					details.put(PinDetail.x, String.valueOf(date.getTime() + 12*60*60*1000));	// +12h
					details.put(PinDetail.y, String.valueOf(maxIncome));
					String itemName;
					try {
						itemName = fuelStatistics.getItemName(AppUtils.getString(data, ColumnName.itemNo));
						HashMap<Key,Object> map = new HashMap<Key, Object>();
						map.put(ColumnName.Item_Name, itemName);
						itemName = BaseActivity.getLocalizedValue(map, ColumnName.Item_Name);
					} catch (DataException e) {
						itemName = "";
					}
					details.put(PinDetail.catergory, itemName);
					details.put(PinDetail.date, AppUtils.formatDate(AppUtils.getString(data, ColumnName.Action_Date)));
					details.put(PinDetail.price, monetaryUnit + AppUtils.formatNumber(
							AppUtils.formatAmount(myCar, AppUtils.getDouble(data, ColumnName.Total_Price))));
					details.put(PinDetail.etc, AppUtils.getString(data, ColumnName.Text_Memo));
					details.put(PinDetail.isShowPoint, "true");
					// The point's details are attached at the line point just appended, which
					// carries the same p value.
					barChart.putPointAt(valueDateList.get(valueDateList.size() - 1), p, details);
					p = p + step;
				}
			}
		} // end of size > 0
		
		Date[] dateRangeValue = ChartUtils.toDateArray(rangeDateList);
		double[] valueRangeArray = ChartUtils.toDoubleArray(rangeValueList);
		Date[] dateValueArray = ChartUtils.toDateArray(valueDateList);
		double[] amountArray = ChartUtils.toDoubleArray(valueAmountList);
		barChart.setDates(dateRangeValue);
		barChart.setBarValues(valueRangeArray);
		barChart.setLineDates(dateValueArray);
		barChart.setLineValues(amountArray);		
		// Fixes the y axis to maxIncome rather than to this window's largest bar. This keeps the
		// scale the same when flinging between periods.
		barChart.setYMaxOverride(maxIncome);		

		// In a twelve-month window the first month is eleven months before the end month. For
		// example, end month 3 starts at month 4 of the previous year, so the unit reads
		// "startYear/year"; end month 12 starts at month 1, so the unit reads just the year.
		if (type == GraphType.BAR_CHART_1YEAR) {
			barChart.setTimeRange(12);
			barChart.setDateFormat("M");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(year));
			c.set(Calendar.MONTH, Integer.parseInt(month)-1);
			c.set(Calendar.DAY_OF_MONTH, 1);
			for(int i = 0; i < 11; i++) {
				c.add(Calendar.MONTH, -1);
			}
			c.set(Calendar.DAY_OF_MONTH, 1);
			int startYear = c.get(Calendar.YEAR);
			String tmpYear = String.valueOf(startYear);
			if(tmpYear.equals(year)) barChart.setUnit(year);
			else barChart.setUnit(tmpYear + "/" + year);
			barChart.setChartType(GraphType.BAR_CHART_1YEAR);
		} else if (type == GraphType.BAR_CHART_6MONTH) {
			barChart.setTimeRange(6);
			barChart.setDateFormat("M");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(year));
			c.set(Calendar.MONTH, Integer.parseInt(month)-1);
			for(int i = 0; i < 5; i++) {
				c.add(Calendar.MONTH, -1);
			}
			c.set(Calendar.DAY_OF_MONTH, 1);
			int startYear = c.get(Calendar.YEAR);
			String tmpYear = String.valueOf(startYear);
			if(tmpYear.equals(year)) barChart.setUnit(year);
			else barChart.setUnit(tmpYear + "/" + year);
			barChart.setChartType(GraphType.BAR_CHART_6MONTH);
		} else if (type == GraphType.BAR_CHART_3MONTH) {
			barChart.setTimeRange(3);
			barChart.setDateFormat("M");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(year));
			c.set(Calendar.MONTH, Integer.parseInt(month)-1);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -2);
			c.set(Calendar.DAY_OF_MONTH, 1);
			int startYear = c.get(Calendar.YEAR);
			String tmpYear = String.valueOf(startYear);
			if(tmpYear.equals(year)) barChart.setUnit(year);
			else barChart.setUnit(tmpYear + "/" + year);
			barChart.setChartType(GraphType.BAR_CHART_3MONTH);
		} else if (type == GraphType.BAR_CHART_1MONTH) {
			barChart.setTimeRange(1);
			barChart.setDateFormat("d");
			barChart.setUnit(year + "/" + month);
			barChart.setChartType(GraphType.BAR_CHART_1MONTH);
		} else if (type == GraphType.BAR_CHART_1WEEK) {
			barChart.setTimeRange(7);
			barChart.setDateFormat("M/d");
			barChart.setChartType(GraphType.BAR_CHART_1WEEK);
		}

		barChart.setYUnit(monetaryUnit);
		chartView = barChart.buildChart();
		chartView.setOnTouchListener(barTouchListener);
		graphContainer.addView(chartView);

		// Totals the same window with the same arguments and hands the text to graphActivity for
		// its expense display.
		String newTitle = fuelStatistics.getSumForChartRange(myCar, year, month, day, type, expense);
		graphActivity.setLastExpense(newTitle);
	}
	
	/**
	 * Rebuilds the chart for graphType with default settings: the whole history for line and date
	 * charts, and for expenses a twelve-month bar chart that ends in month 12 of the latest year.
	 */
	@Override
	public void refresh() {

		// Clearing all three references first makes the configure… helpers skip chart kinds that
		// were not rebuilt.
		distanceChart = null;
		dateChart = null;
		barChart = null;


		if(graphType == GraphType.GRAPH_FUEL_DISTANCE) {
			loadDistanceChart();
		} else if(graphType == GraphType.GRAPH_FUEL_PERIOD) {
			setDateChart(true);
		} else if(graphType == GraphType.GRAPH_UNITPRICE_PERIOD) {
			setDateChart(false);
		} else if (graphType == GraphType.GRAPH_FUEL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1YEAR,
						fuelStatistics.getLatestYear(myCar, true),
						String.valueOf(12), null, true);
		} else if (graphType == GraphType.GRAPH_TOTAL_EXPENSE) {
			loadBarChart(GraphType.BAR_CHART_1YEAR,
						fuelStatistics.getLatestYear(myCar, false),
						String.valueOf(12), null, false);
		}
	}

	/**
	 * Steps the bar chart by period. A left swipe moves forward and a right swipe moves back, but
	 * only if fuelStatistics confirms that data reaches the target. It always returns false, so
	 * the event is never consumed.
	 */
	GestureDetector.SimpleOnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			Calendar cal = Calendar.getInstance();

			// Only flings that end below a point 80 px above the view's vertical middle count. A
			// fling also needs more than 50 px of horizontal travel and less than 150 px of
			// vertical drift.
			if(e2.getY() > getHeight()/2 - 80) {

				// swipe to the left: move the bar chart to the next period
				if (e1.getRawX() > (e2.getRawX() + 50) && Math.abs(e1.getRawY() - e2.getRawY()) < 150) {
					// Calendar months are 0-based, so month - 1 goes in and get(MONTH) + 1 comes
					// out. Adding months rolls the year. For example, a twelve-month chart ending
					// in month 12 moves to month 4 of the next year. Here only the year is checked
					// before loading.
					if (chartType == GraphType.BAR_CHART_1YEAR) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, 4);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isLatestYearOnOrAfter(myCar, cal.get(Calendar.YEAR), expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_6MONTH) {
						// Six-month and three-month charts advance their end by 2 and 1 months,
						// and one-month charts by 1 month. The latest-month check uses the shifted
						// year and month.
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, 2);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isLatestMonthOnOrAfter(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_3MONTH) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, 1);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isLatestMonthOnOrAfter(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_1MONTH) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, 1);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isLatestMonthOnOrAfter(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_1WEEK) {
						// Week charts move the end day by seven days and load directly with that
						// day, because the shared load below passes null for day.
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
						cal.add(Calendar.DAY_OF_MONTH, 7);

						if (!fuelStatistics.isLatestOnOrAfter(myCar, cal.get(Calendar.YEAR),
								cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), expenseMode)) {
							return false;
						} else
							loadBarChart(chartType, String.valueOf(cal.get(Calendar.YEAR)),
									String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), expenseMode);

						return false;
					} else {
						return false;
					}
					// Reached only by the monthly branches whose check passed. It reloads the same
					// period type ending at the shifted month.
					loadBarChart(chartType, String.valueOf(cal.get(Calendar.YEAR)), String.valueOf(cal.get(Calendar.MONTH)+1), null, expenseMode);
					return false;
				// swipe to the right: move the bar chart to the previous period
				} else if (e1.getRawX() + 50 < e2.getRawX() && Math.abs(e1.getRawY() - e2.getRawY()) < 150) {
					// Backward steps mirror the forward ones: -4, -2, -1 and -1 months, or -7
					// days. Each checks that the earliest data falls on or before the target. For
					// example, end month 2 minus 4 months gives month 10 of the previous year.
					if (chartType == GraphType.BAR_CHART_1YEAR) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, -4);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isEarliestMonthOnOrBefore(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_6MONTH) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, -2);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isEarliestMonthOnOrBefore(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_3MONTH) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, -1);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isEarliestMonthOnOrBefore(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_1MONTH) {
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.add(Calendar.MONTH, -1);
						cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

						if (!fuelStatistics.isEarliestMonthOnOrBefore(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, expenseMode)) {
							return false;
						}
					} else if (chartType == GraphType.BAR_CHART_1WEEK) {
						// The week branch loads with the shifted day itself and returns, so the
						// shared load below never receives a week chart.
						cal.set(Calendar.YEAR, Integer.parseInt(year));
						cal.set(Calendar.MONTH, Integer.parseInt(month)-1);
						cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
						cal.add(Calendar.DAY_OF_MONTH, -7);

						if (!fuelStatistics.isEarliestOnOrBefore(myCar, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1,
								cal.get(Calendar.DAY_OF_MONTH), expenseMode)) {
							return false;
						} else
							loadBarChart(chartType, String.valueOf(cal.get(Calendar.YEAR)),
									String.valueOf(cal.get(Calendar.MONTH) + 1), String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), expenseMode);

						return false;
					} else {
						return false;
					}

					loadBarChart(chartType, String.valueOf(cal.get(Calendar.YEAR)), String.valueOf(cal.get(Calendar.MONTH)+1), null, expenseMode);
					return false;
				}
			}
			// A fling in the upper part of the view, or one that is too short or too steep,
			// changes nothing.
			return false;
		}
	};

	/**
	 * Removes the chart view but leaves the chart objects and the stored period untouched.
	 */
	public void clearChart() {
		graphContainer.removeAllViews();
	}

	/**
	 * Declared after flingListener because field initializers run in textual order; declared
	 * earlier, it would receive a null listener.
	 */
	private final GestureDetector gestureDetector = new GestureDetector(context, flingListener);
}
