// Stand-in for AChartEngine's GraphicalView (org.achartengine.GraphicalView): draws its chart, pans it
// sideways within the pan limits, and finds the point nearest to where the last touch went down.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.XYChart;
import org.achartengine.model.SeriesSelection;

public class GraphicalView extends View {

	private final XYChart chart;
	private float downX = Float.NaN, downY = Float.NaN, lastX;
	private double[] selected;

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		this.chart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, getWidth(), getHeight());
		if (selected != null) {
			chart.drawSelection(canvas, selected[0], selected[1]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only sideways panning; AChartEngine can also pan vertically and zoom with two
			// fingers.
			if (chart.pan(event.getX() - lastX)) {
				invalidate();
			}
			lastX = event.getX();
			break;
		}
		return true;
	}

	// the data point or pin nearest to the last ACTION_DOWN within 20dp, or null
	public SeriesSelection getCurrentSeriesAndPoint() {
		return chart.nearest(downX, downY, 20 * getResources().getDisplayMetrics().density);
	}

	public XYChart getChart() {
		return chart;
	}

	// marks the point (x, y) as selected
	public void selectPoint(double x, double y) {
		selected = new double[] { x, y };
		invalidate();
	}
}
