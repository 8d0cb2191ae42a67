// Stand-in for AChartEngine's SeriesSelection (org.achartengine.model.SeriesSelection): a hit point.
package org.achartengine.model;

public class SeriesSelection {

	/**
	 * Unlike AChartEngine, this has no series or point index.
	 */
	private final double x, y;

	public SeriesSelection(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getXValue() {
		return x;
	}

	public double getValue() {
		return y;
	}
}
