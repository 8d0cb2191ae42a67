// Stand-in for the obfuscated AChartEngine ChartFactory (org.achartengine.a_2): builds the chart view for a
// dataset and renderer. The date format matters only for automatic x labels, which the app always turns off.
package org.achartengine;

import android.content.Context;

import org.achartengine.f.t;
import org.achartengine.h.g;
import org.achartengine.i.e_2;

public class a_2 {

	// line chart, plain x values
	public static b_2 p(Context context, g dataset, e_2 renderer) {
		return new b_2(context, new t(dataset, renderer, null));
	}

	// time chart, x in epoch ms
	public static b_2 x(Context context, g dataset, e_2 renderer, String format) {
		return new b_2(context, new t(dataset, renderer, null));
	}

	// combined time chart, types[i] = "Bar" or "Line" for series i
	public static b_2 h(Context context, g dataset, e_2 renderer, String format, String[] types) {
		return new b_2(context, new t(dataset, renderer, types));
	}
}
