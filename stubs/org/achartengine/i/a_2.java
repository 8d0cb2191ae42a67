// Stand-in for the obfuscated AChartEngine BasicStroke (org.achartengine.i.a_2): a line's dash pattern.
// The app uses only the constant g; solid is the default, so g is taken to be a dashed stroke.
package org.achartengine.i;

public class a_2 {

	public static final a_2 g = new a_2(new float[] { 10, 10 });

	public final float[] intervals;

	public a_2(float[] intervals) {
		this.intervals = intervals;
	}
}
