// Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer.XYMultipleSeriesRenderer): the
// chart-wide settings the app hands over, and one XYSeriesRenderer per series. Titles, axis range and colours are
// set through the demo chart's setChartSettings.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class XYMultipleSeriesRenderer {

	public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	public String title = "", xTitle = "", yTitle = "";
	public double xMin, xMax, yMin, yMax;
	public int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, backgroundColor = Color.BLACK;
	public int[] margins = { 20, 30, 10, 20 }; // top, left, bottom, right
	public float labelsTextSize = 10, axisTitleTextSize = 12, pointSize = 3;
	public Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	public final LinkedHashMap<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	public final LinkedHashMap<Double, String> yTextLabels = new LinkedHashMap<Double, String>();
	public boolean panX = true, panY = true;
	public double[] panLimits;
	public boolean showCustomTextGrid, showGrid, showAxes = true, applyBackground, showLegend = true;
	public int xLabels = 5, yLabels = 5;
	public double barSpacing;

	// series renderer count
	public int getSeriesRendererCount() {
		return renderers.size();
	}

	// series renderer i
	public XYSeriesRenderer getSeriesRendererAt(int i) {
		return renderers.get(i);
	}

	// margins {top, left, bottom, right}
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	// labels text size
	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	// axis title text size
	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	// x labels alignment
	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	// y labels alignment
	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	// number of automatic x labels; the app passes 0 and only custom labels are drawn
	public void setXLabels(int count) {
		xLabels = count;
	}

	// number of automatic y labels; the app passes 0 and only custom labels are drawn
	public void setYLabels(int count) {
		yLabels = count;
	}

	// custom x text label
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	// custom y text label
	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	// pan enabled on x, y (only x pan is done)
	public void setPanEnabled(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	// pan limits {xMin, xMax, yMin, yMax}
	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	// zoom enabled on x, y: there is no zoom
	public void setZoomEnabled(boolean x, boolean y) {
	}

	// point marker size
	public void setPointSize(float size) {
		pointSize = size;
	}

	// bar spacing
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	// grid lines at the custom text labels
	public void setShowCustomTextGrid(boolean show) {
		showCustomTextGrid = show;
	}

	// grid lines at the automatic labels (none are drawn)
	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	// axes
	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	// paint the background colour
	public void setApplyBackgroundColor(boolean apply) {
		applyBackground = apply;
	}

	// background colour
	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	// legend (never drawn; the app turns it off)
	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	// zoom buttons: there is no zoom
	public void setZoomButtonsVisible(boolean visible) {
	}

	// O and P: meaning not known from the callers, which always pass false; nothing to do
	public void O(boolean value) {
	}

	public void P(boolean value) {
	}
}
