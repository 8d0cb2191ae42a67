package jp.co.galrotra.DriveMateFuelLite.chart;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class BaseChart extends org.achartengine.chartdemo.demo.chart.a_2 {

	protected org.achartengine.b_2 chart;

	protected Context context;
	protected String unit = "km";

	// point data keyed by "x,y"
	protected LinkedHashMap<String, HashMap<org.achartengine.g.a_2, String>> pointData;

	public interface PointCallback {
		public void onPoint(double x, double y, HashMap<org.achartengine.g.a_2, String> pointData);
	}

	public BaseChart(Context context) {
		this.context = context;
		pointData = new LinkedHashMap<String, HashMap<org.achartengine.g.a_2, String>>();
	}

	public void lookup(double x, double y, PointCallback cb) {
		HashMap<org.achartengine.g.a_2, String> point = pointData.get(x + "," + y);

		if (point != null) {
			cb.onPoint(x, y, point);
		}
	}

	public void putPoint(double x, double y, HashMap<org.achartengine.g.a_2, String> point) {
		pointData.put(x + "," + y, point);
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
