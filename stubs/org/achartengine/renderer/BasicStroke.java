// Stand-in for AChartEngine's BasicStroke (org.achartengine.renderer.BasicStroke): a line's dash pattern.
// The app uses only the constant DASHED; solid is the default.
package org.achartengine.renderer;

public class BasicStroke {

	public static final BasicStroke DASHED = new BasicStroke(new float[] { 10, 10 });

	public final float[] intervals;

	public BasicStroke(float[] intervals) {
		this.intervals = intervals;
	}
}
