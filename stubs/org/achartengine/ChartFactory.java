// Stand-in for AChartEngine's ChartFactory (org.achartengine.ChartFactory): builds the chart view for a
// dataset and renderer. The date format matters only for automatic x labels, which the app always turns off.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	// line chart, plain x values
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// This stub does not check that series and renderer counts match, unlike AChartEngine,
		// which throws IllegalArgumentException.
		return new GraphicalView(context, new XYChart(dataset, renderer, null));
	}

	// time chart, x in epoch ms
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		return new GraphicalView(context, new XYChart(dataset, renderer, null));
	}

	// combined chart with x in epoch ms, types[i] = "Bar" or "Line" for series i
	public static GraphicalView getCombinedXYChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format, String[] types) {
		return new GraphicalView(context, new XYChart(dataset, renderer, types));
	}
}
