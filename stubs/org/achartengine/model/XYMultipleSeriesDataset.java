// Stand-in for AChartEngine's XYMultipleSeriesDataset (org.achartengine.model.XYMultipleSeriesDataset): the series (title,
// x values, y values) and the app's pin details keyed "x,y" (a custom addition).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class XYMultipleSeriesDataset {

	public final List<String> titles = new ArrayList<String>();
	public final List<double[]> xs = new ArrayList<double[]>();
	public final List<double[]> ys = new ArrayList<double[]>();
	public LinkedHashMap<String, HashMap<PinDetail, String>> pointData = new LinkedHashMap<String, HashMap<PinDetail, String>>();

	public void add(String title, double[] x, double[] y) {
		titles.add(title);
		xs.add(x);
		ys.add(y);
	}

	public void setPointData(LinkedHashMap<String, HashMap<PinDetail, String>> pointData) {
		this.pointData = pointData;
	}
}
