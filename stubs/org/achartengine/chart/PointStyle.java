// Stand-in for AChartEngine's PointStyle (org.achartengine.chart.PointStyle): the marker drawn at each point.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has X, TRIANGLE, SQUARE and DIAMOND.
	 */
	POINT, CIRCLE
}
