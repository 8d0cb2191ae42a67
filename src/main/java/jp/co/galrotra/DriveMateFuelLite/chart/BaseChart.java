/*
 * Keeps detail maps for plotted points, keyed by the text of each point's x and y, so a touched
 * coordinate can be matched back to its details and passed to a PointCallback. Subclasses fill the
 * map and build the chart view.
 */
package jp.co.galrotra.DriveMateFuelLite.chart;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.achartengine.GraphicalView;
import org.achartengine.chartdemo.demo.chart.AbstractDemoChart;
import org.achartengine.model.PinDetail;

public abstract class BaseChart extends AbstractDemoChart {

	protected GraphicalView chart;

	protected Context context;
	protected String unit = "km";

	// point data keyed by "x,y"
	protected LinkedHashMap<String, HashMap<PinDetail, String>> pointData;

	public interface PointCallback {
		public void onPoint(double x, double y, HashMap<PinDetail, String> pointData);
	}

	public BaseChart(Context context) {
		this.context = context;
		pointData = new LinkedHashMap<String, HashMap<PinDetail, String>>();
	}

	public void lookup(double x, double y, PointCallback cb) {
		// The key must match putPoint's format exactly: x=3.0, y=12.5 gives "3.0,12.5", so any
		// rounding difference between stored and touched values finds nothing.
		HashMap<PinDetail, String> point = pointData.get(x + "," + y);

		if (point != null) {
			cb.onPoint(x, y, point);
		}
	}

	public void putPoint(double x, double y, HashMap<PinDetail, String> point) {
		pointData.put(x + "," + y, point);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
