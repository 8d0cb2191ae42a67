// Stand-in for AChartEngine's demo base AbstractDemoChart (org.achartengine.chartdemo.demo.chart.AbstractDemoChart):
// builds renderers and datasets for its subclasses.
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class AbstractDemoChart {

	// name, description and intent of a demo chart; nobody reads them
	public String getName() {
		return null;
	}

	public String getDesc() {
		return null;
	}

	public Intent execute(Context context) {
		return null;
	}

	// one series renderer per colour, with its point style
	public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		// Sets only colour and point style per series, unlike the AChartEngine demo's
		// buildRenderer, which also sets text sizes, point size and margins.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.color = colors[i];
			r.pointStyle = styles[i];
			renderer.renderers.add(r);
		}
		return renderer;
	}

	public void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle,
			double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.title = title;
		renderer.xTitle = xTitle;
		renderer.yTitle = yTitle;
		renderer.xMin = xMin;
		renderer.xMax = xMax;
		renderer.yMin = yMin;
		renderer.yMax = yMax;
		renderer.axesColor = axesColor;
		renderer.labelsColor = labelsColor;
	}

	// series with dates as x (epoch ms)
	public XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Calendar[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			Calendar[] dates = xValues.get(i);
			double[] x = new double[dates.length];
			for (int k = 0; k < dates.length; k++) {
				x[k] = dates[k].getTimeInMillis();
			}
			dataset.add(titles[i], x, yValues.get(i));
		}
		return dataset;
	}

	public XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			dataset.add(titles[i], xValues.get(i), yValues.get(i));
		}
		return dataset;
	}
}
