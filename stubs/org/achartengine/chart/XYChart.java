// Stand-in for AChartEngine's XYChart (org.achartengine.chart.XYChart): holds dataset and renderer, draws
// them (background, custom labels with grid, axes, series as lines with markers or as bars, pins from the
// app's pointData), maps data to screen for hit tests, and pans sideways within the pan limits.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.HashMap;
import java.util.Map;

import org.achartengine.model.PinDetail;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike AChartEngine, where XYChart is abstract and line, bar and combined charts are its
 * subclasses, this stub is one concrete class that picks line or bar drawing per series from
 * types.
 */
public class XYChart {

	private static final int GRID_COLOR = Color.DKGRAY;
	private static final int PIN_COLOR = Color.rgb(255, 140, 0);

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final String[] types; // "Bar" or "Line" per series; null = all lines
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float left, top, right, bottom;

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String[] types) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.types = types;
	}

	private float sx(double x) {
		return (float) (left + (x - renderer.xMin) / (renderer.xMax - renderer.xMin) * (right - left));
	}

	private float sy(double y) {
		return (float) (bottom - (y - renderer.yMin) / (renderer.yMax - renderer.yMin) * (bottom - top));
	}

	// the "x,y" key of a pointData entry as numbers
	private static double[] key(String key) {
		String[] xy = key.split(",");
		return new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) };
	}

	private static boolean isTrue(HashMap<PinDetail, String> details, PinDetail flag) {
		return "true".equals(details.get(flag));
	}

	/**
	 * Draws no legend, no y-axis title and no automatic numeric axis labels, only the custom text
	 * labels; AChartEngine's XYChart draws the y title and, by default, a legend and numeric
	 * labels.
	 */
	public void draw(Canvas canvas, int width, int height) {
		int[] m = renderer.margins;
		left = m[1];
		top = m[0];
		right = width - m[3];
		bottom = height - m[2];
		if (renderer.applyBackground) {
			canvas.drawColor(renderer.backgroundColor);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setTextSize(renderer.labelsTextSize);
		paint.setTextAlign(renderer.xLabelsAlign);
		for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
			double x = label.getKey();
			if (x < renderer.xMin || x > renderer.xMax) continue;
			if (renderer.showCustomTextGrid) {
				paint.setColor(GRID_COLOR);
				canvas.drawLine(sx(x), top, sx(x), bottom, paint);
			}
			paint.setColor(renderer.labelsColor);
			canvas.drawText(label.getValue(), sx(x), bottom + renderer.labelsTextSize + 2, paint);
		}
		paint.setTextAlign(renderer.yLabelsAlign);
		for (Map.Entry<Double, String> label : renderer.yTextLabels.entrySet()) {
			double y = label.getKey();
			if (y < renderer.yMin || y > renderer.yMax) continue;
			if (renderer.showCustomTextGrid) {
				paint.setColor(GRID_COLOR);
				canvas.drawLine(left, sy(y), right, sy(y), paint);
			}
			paint.setColor(renderer.labelsColor);
			canvas.drawText(label.getValue(), left - 4, sy(y) + renderer.labelsTextSize / 3, paint);
		}
		paint.setTextSize(renderer.axisTitleTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.title, width / 2f, top - 4, paint);
		canvas.drawText(renderer.xTitle, (left + right) / 2, height - paint.descent(), paint);
		if (renderer.showAxes) {
			paint.setColor(renderer.axesColor);
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int i = 0; i < dataset.xs.size(); i++) {
			XYSeriesRenderer r = renderer.getSeriesRendererAt(i);
			paint.setColor(r.color);
			if (types != null && "Bar".equals(types[i])) {
				drawBars(canvas, dataset.xs.get(i), dataset.ys.get(i));
			} else {
				drawLine(canvas, r, dataset.xs.get(i), dataset.ys.get(i));
			}
		}
		for (Map.Entry<String, HashMap<PinDetail, String>> pin : dataset.pointData.entrySet()) {
			HashMap<PinDetail, String> details = pin.getValue();
			if (!isTrue(details, PinDetail.isShowPin)) continue;
			float px = sx(Double.parseDouble(details.get(PinDetail.x)));
			float py = sy(Double.parseDouble(details.get(PinDetail.y)));
			paint.setColor(PIN_COLOR);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(2);
			canvas.drawLine(px, py, px, py + renderer.pointSize * 4, paint);
			canvas.drawCircle(px, py, renderer.pointSize * 1.5f, paint);
			if (isTrue(details, PinDetail.isShowPoint)) {
				double[] xy = key(pin.getKey());
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(sx(xy[0]), sy(xy[1]), renderer.pointSize * 1.5f, paint);
			}
		}
		canvas.restore();
	}

	private void drawLine(Canvas canvas, XYSeriesRenderer r, double[] xs, double[] ys) {
		Path path = new Path();
		for (int k = 0; k < xs.length; k++) {
			if (k == 0) {
				path.moveTo(sx(xs[k]), sy(ys[k]));
			} else {
				path.lineTo(sx(xs[k]), sy(ys[k]));
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r.lineWidth);
		paint.setPathEffect(r.stroke == null ? null : new DashPathEffect(r.stroke.intervals, 0));
		canvas.drawPath(path, paint);
		paint.setPathEffect(null);
		paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int k = 0; k < xs.length; k++) {
			if (r.pointStyle == PointStyle.CIRCLE) {
				canvas.drawCircle(sx(xs[k]), sy(ys[k]), renderer.pointSize, paint);
			} else {
				canvas.drawPoint(sx(xs[k]), sy(ys[k]), paint);
			}
		}
	}

	// vertical bars centred on x, at most 1/24 of the plot wide and narrower than the mean gap between bars
	private void drawBars(Canvas canvas, double[] xs, double[] ys) {
		float half = (right - left) / 48;
		if (xs.length > 1) {
			half = Math.min(half, Math.abs(sx(xs[xs.length - 1]) - sx(xs[0])) / (xs.length - 1) * 0.4f);
		}
		half = Math.max(half, 1) * (float) (1 - renderer.barSpacing);
		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < xs.length; k++) {
			canvas.drawRect(sx(xs[k]) - half, sy(ys[k]), sx(xs[k]) + half, sy(0), paint);
		}
	}

	public void drawSelection(Canvas canvas, double x, double y) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		canvas.drawCircle(sx(x), sy(y), renderer.pointSize * 2.5f, paint);
	}

	// the stored point (or the key point of a pin) nearest to (px, py) within radius pixels, or null
	public SeriesSelection nearest(float px, float py, float radius) {
		double best = radius;
		double[] hit = null;
		for (int i = 0; i < dataset.xs.size(); i++) {
			double[] xs = dataset.xs.get(i), ys = dataset.ys.get(i);
			for (int k = 0; k < xs.length; k++) {
				double d = Math.hypot(sx(xs[k]) - px, sy(ys[k]) - py);
				if (d <= best) {
					best = d;
					hit = new double[] { xs[k], ys[k] };
				}
			}
		}
		for (Map.Entry<String, HashMap<PinDetail, String>> pin : dataset.pointData.entrySet()) {
			HashMap<PinDetail, String> details = pin.getValue();
			if (!isTrue(details, PinDetail.isShowPin)) continue;
			double d = Math.hypot(sx(Double.parseDouble(details.get(PinDetail.x))) - px,
					sy(Double.parseDouble(details.get(PinDetail.y))) - py);
			if (d <= best) {
				best = d;
				hit = key(pin.getKey());
			}
		}
		return hit == null ? null : new SeriesSelection(hit[0], hit[1]);
	}

	// moves the x range by dx pixels (dragging right shows earlier x), not further out of the pan limits
	public boolean pan(float dx) {
		if (!renderer.panX) return false;
		double shift = -dx / (right - left) * (renderer.xMax - renderer.xMin);
		double[] limits = renderer.panLimits;
		if (shift < 0) {
			shift = Math.min(0, Math.max(shift, limits[0] - renderer.xMin));
		} else {
			shift = Math.max(0, Math.min(shift, limits[1] - renderer.xMax));
		}
		renderer.xMin += shift;
		renderer.xMax += shift;
		return shift != 0;
	}
}
