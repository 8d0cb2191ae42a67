// Stand-in for the obfuscated AChartEngine demo base AbstractDemoChart (org.achartengine.chartdemo.demo.chart.a_2):
// builds renderers and datasets for its subclasses. The app calls it under two sets of names, so both are here:
// c/a/b = getName/getDescription/getIntent, l = createRenderer, m = applyChartSettings, j = createTimeDataset.
package org.achartengine.chartdemo.demo.chart;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.achartengine.f.n;
import org.achartengine.h.g;
import org.achartengine.i.e_2;
import org.achartengine.i.f_2;

public abstract class a_2 {

	// name, description and intent of a demo chart; nobody reads them
	public String c() {
		return null;
	}

	public String a() {
		return null;
	}

	public Intent b(Context context) {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public Intent getIntent(Context context) {
		return null;
	}

	// one series renderer per colour, with its point style
	public e_2 l(int[] colors, n[] styles) {
		e_2 renderer = new e_2();
		for (int i = 0; i < colors.length; i++) {
			f_2 r = new f_2();
			r.color = colors[i];
			r.pointStyle = styles[i];
			renderer.renderers.add(r);
		}
		return renderer;
	}

	public e_2 createRenderer(int[] colors, n[] styles) {
		return l(colors, styles);
	}

	public void m(e_2 renderer, String title, String xTitle, String yTitle, double xMin, double xMax,
			double yMin, double yMax, int axesColor, int labelsColor) {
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

	public void applyChartSettings(e_2 renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		m(renderer, title, xTitle, yTitle, xMin, xMax, yMin, yMax, axesColor, labelsColor);
	}

	// series with dates as x (epoch ms)
	public g j(String[] titles, List<Calendar[]> xValues, List<double[]> yValues) {
		g dataset = new g();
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

	public g createTimeDataset(String[] titles, List<Calendar[]> xValues, List<double[]> yValues) {
		return j(titles, xValues, yValues);
	}

	public g createDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		g dataset = new g();
		for (int i = 0; i < titles.length; i++) {
			dataset.add(titles[i], xValues.get(i), yValues.get(i));
		}
		return dataset;
	}
}
