// Stand-in for the obfuscated AChartEngine XYSeriesRenderer (org.achartengine.i.f_2): how one series is drawn.
package org.achartengine.i;

import org.achartengine.f.n;

public class f_2 {

	public int color;
	public n pointStyle = n.POINT;
	public boolean fillPoints;
	public float lineWidth = 1;
	public a_2 stroke; // null = solid

	// fill the point markers
	public void A(boolean fill) {
		fillPoints = fill;
	}

	// line width
	public void B(float width) {
		lineWidth = width;
	}

	// dash pattern of the line
	public void s(a_2 stroke) {
		this.stroke = stroke;
	}
}
