// Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer.XYSeriesRenderer): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	/**
	 * Public fields here; AChartEngine keeps these private behind getters.
	 */
	public int color;
	public PointStyle pointStyle = PointStyle.POINT;
	public boolean fillPoints;
	public float lineWidth = 1;
	public BasicStroke stroke; // null = solid

	// fill the point markers
	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	// line width
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	// dash pattern of the line
	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}
}
