// Stand-in for the obfuscated AChartEngine XYMultipleSeriesDataset (org.achartengine.h.g): the series (title,
// x values, y values) and the app's pin details keyed "x,y" (a custom addition).
package org.achartengine.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.g.a_2;

public class g {

	public final List<String> titles = new ArrayList<String>();
	public final List<double[]> xs = new ArrayList<double[]>();
	public final List<double[]> ys = new ArrayList<double[]>();
	public LinkedHashMap<String, HashMap<a_2, String>> pointData = new LinkedHashMap<String, HashMap<a_2, String>>();

	public void add(String title, double[] x, double[] y) {
		titles.add(title);
		xs.add(x);
		ys.add(y);
	}

	public void a(LinkedHashMap<String, HashMap<a_2, String>> pointData) {
		this.pointData = pointData;
	}
}
