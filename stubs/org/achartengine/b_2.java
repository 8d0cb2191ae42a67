// Stand-in for the obfuscated AChartEngine chart view type (org.achartengine.b_2) returned by the ChartFactory.
package org.achartengine;

import android.content.Context;

import org.achartengine.f.t;

public class b_2 extends GraphicalView {

	public b_2(Context context, t chart) {
		super(context, chart);
	}

	public t getChart() {
		return chart;
	}
}
