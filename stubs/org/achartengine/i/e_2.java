// Stand-in for the obfuscated AChartEngine XYMultipleSeriesRenderer (org.achartengine.i.e_2): the chart-wide
// settings the app hands over, and one f_2 per series. Titles, axis range and colours are set through the
// demo chart's m()/applyChartSettings.
package org.achartengine.i;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class e_2 {

	public final List<f_2> renderers = new ArrayList<f_2>();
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
	public int o() {
		return renderers.size();
	}

	// series renderer i
	public f_2 n(int i) {
		return renderers.get(i);
	}

	// margins {top, left, bottom, right}
	public void T(int[] margins) {
		this.margins = margins;
	}

	// labels text size
	public void R(float size) {
		labelsTextSize = size;
	}

	// axis title text size
	public void e1(float size) {
		axisTitleTextSize = size;
	}

	// x labels alignment
	public void r1(Paint.Align align) {
		xLabelsAlign = align;
	}

	// y labels alignment
	public void A1(Paint.Align align) {
		yLabelsAlign = align;
	}

	// number of automatic x labels; the app passes 0 and only custom labels are drawn
	public void q1(int count) {
		xLabels = count;
	}

	// number of automatic y labels; the app passes 0 and only custom labels are drawn
	public void z1(int count) {
		yLabels = count;
	}

	// custom x text label
	public void i0(double x, String text) {
		xTextLabels.put(x, text);
	}

	// custom y text label
	public void j0(double y, String text) {
		yTextLabels.put(y, text);
	}

	// pan enabled on x, y (only x pan is done)
	public void i1(boolean x, boolean y) {
		panX = x;
		panY = y;
	}

	// pan limits {xMin, xMax, yMin, yMax}
	public void j1(double[] limits) {
		panLimits = limits;
	}

	// zoom enabled on x, y: there is no zoom
	public void F1(boolean x, boolean y) {
	}

	// point marker size
	public void k1(float size) {
		pointSize = size;
	}

	// bar spacing
	public void f1(double spacing) {
		barSpacing = spacing;
	}

	// grid lines at the custom text labels
	public void X(boolean show) {
		showCustomTextGrid = show;
	}

	// grid lines at the automatic labels (none are drawn)
	public void Y(boolean show) {
		showGrid = show;
	}

	// axes
	public void W(boolean show) {
		showAxes = show;
	}

	// paint the background colour
	public void I(boolean apply) {
		applyBackground = apply;
	}

	// background colour
	public void L(int color) {
		backgroundColor = color;
	}

	// legend (never drawn; the app turns it off)
	public void c0(boolean show) {
		showLegend = show;
	}

	// zoom buttons: there is no zoom
	public void f0(boolean visible) {
	}

	// O and P: meaning not known from the callers, which always pass false; nothing to do
	public void O(boolean value) {
	}

	public void P(boolean value) {
	}
}
