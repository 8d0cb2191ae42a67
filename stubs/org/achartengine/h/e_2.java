// Stand-in for the obfuscated AChartEngine SeriesSelection (org.achartengine.h.e_2): a hit point, d() = X, c() = Y.
package org.achartengine.h;

public class e_2 {

	private final double x, y;

	public e_2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double d() {
		return x;
	}

	public double c() {
		return y;
	}
}
