/*
 * Stand-in for XCLCharts (org.xclcharts), not the library: a plain line chart that keeps what the
 * app sets and draws the grid, the axes and each series as a line across its categories.
 */
package org.xclcharts.chart;

import java.util.LinkedList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.Axis;
import org.xclcharts.renderer.axis.DataAxis;
import org.xclcharts.renderer.plot.PlotGrid;

public class LineChart {
	private float width, height;
	private float paddingLeft, paddingTop, paddingRight, paddingBottom;
	/** Kept by reference: the app changes the list in place later. */
	private List<String> categories = new LinkedList<String>();
	/** Replaced from worker threads while the view draws. */
	private volatile List<LineData> dataSource = new LinkedList<LineData>();
	private final DataAxis dataAxis = new DataAxis();
	private final Axis categoryAxis = new Axis();
	private final PlotGrid plotGrid = new PlotGrid();
	private boolean topAxisVisible = true, rightAxisVisible = true;
	private IFormatterDoubleCallBack itemLabelFormatter;

	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setDataSource(List<LineData> dataSource) {
		this.dataSource = dataSource;
	}

	public DataAxis getDataAxis() {
		return dataAxis;
	}

	public Axis getCategoryAxis() {
		return categoryAxis;
	}

	public PlotGrid getPlotGrid() {
		return plotGrid;
	}

	public void setTopAxisVisible(boolean visible) {
		topAxisVisible = visible;
	}

	public void setRightAxisVisible(boolean visible) {
		rightAxisVisible = visible;
	}

	public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
		itemLabelFormatter = formatter;
	}

	public void render(Canvas canvas) {
		float left = paddingLeft, top = paddingTop, right = width - paddingRight, bottom = height - paddingBottom;
		List<String> labels = categories;
		// the category labels hang 16px below their ticks, a slanted one down and to the right: the plot leaves them room
		for (int i = 0; categoryAxis.isTickLabelVisible() && i < labels.size(); i++) {
			RectF r = bounds(categoryAxis.getTickLabelPaint(), labels.get(i), categoryAxis.getTickLabelRotateAngle());
			bottom = Math.min(bottom, height - 16 - r.bottom);
			right = Math.min(right, width - r.right);
		}
		if (right <= left || bottom <= top) {
			return;
		}
		double max = dataAxis.getAxisMax(), step = dataAxis.getAxisSteps();
		for (double v = 0; step > 0 && v <= max; v += step) {
			float y = y(v, top, bottom, max);
			if (plotGrid.isShowHorizontalLines() && v > 0) {
				canvas.drawLine(left, y, right, y, plotGrid.getHorizontalLinePaint());
			}
			if (dataAxis.isTickMarksVisible()) {
				canvas.drawLine(left - 6, y, left, y, dataAxis.getTickMarksPaint());
			}
			if (dataAxis.isTickLabelVisible()) {
				drawInside(canvas, dataAxis.getTickLabelPaint(), dataAxis.label(v), left - 20, y, dataAxis.getTickLabelRotateAngle());
			}
		}
		canvas.drawLine(left, top, left, bottom, dataAxis.getAxisPaint());
		canvas.drawLine(left, bottom, right, bottom, categoryAxis.getAxisPaint());
		if (topAxisVisible) {
			canvas.drawLine(left, top, right, top, categoryAxis.getAxisPaint());
		}
		if (rightAxisVisible) {
			canvas.drawLine(right, top, right, bottom, dataAxis.getAxisPaint());
		}
		int count = labels.size();
		for (int i = 0; i < count; i++) {
			float x = x(i, count, left, right);
			if (categoryAxis.isTickMarksVisible()) {
				canvas.drawLine(x, bottom, x, bottom + 6, categoryAxis.getTickMarksPaint());
			}
			if (categoryAxis.isTickLabelVisible()) {
				drawInside(canvas, categoryAxis.getTickLabelPaint(), labels.get(i), x, bottom + 16, categoryAxis.getTickLabelRotateAngle());
			}
		}
		for (LineData line : dataSource) {
			List<? extends Number> points = line.getDataSet();
			int n = Math.max(count, points.size());
			Path path = new Path();
			for (int i = 0; i < points.size(); i++) {
				float x = x(i, n, left, right), y = y(points.get(i).doubleValue(), top, bottom, max);
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
			}
			canvas.drawPath(path, line.getPlotLine().getLinePaint());
			for (int i = 0; i < points.size(); i++) {
				double value = points.get(i).doubleValue();
				float x = x(i, n, left, right), y = y(value, top, bottom, max);
				if (line.getDotStyle() == XEnum.DotStyle.RING) {
					canvas.drawCircle(x, y, 5, line.getPlotLine().getDotPaint());
				}
				if (line.getLabelVisible()) {
					String text = itemLabelFormatter == null ? String.valueOf(value) : itemLabelFormatter.doubleFormatter(value);
					drawInside(canvas, line.getDotLabelPaint(), text, x, y - 10, 0);
				}
			}
		}
	}

	private static float x(int i, int count, float left, float right) {
		return count < 2 ? (left + right) / 2 : left + (right - left) * i / (count - 1);
	}

	private static float y(double value, float top, float bottom, double max) {
		return (float) (bottom - (bottom - top) * Math.min(value, max) / max);
	}

	/** Where the text is drawn around its anchor point, turned by the angle. */
	private static RectF bounds(Paint paint, String text, float angle) {
		float w = paint.measureText(text);
		float start = paint.getTextAlign() == Paint.Align.LEFT ? 0 : paint.getTextAlign() == Paint.Align.CENTER ? -w / 2 : -w;
		RectF r = new RectF(start, paint.ascent(), start + w, paint.descent());
		Matrix turn = new Matrix();
		turn.setRotate(angle);
		turn.mapRect(r);
		return r;
	}

	/** Draws the text at (x, y), turned by the angle, moved only as far as it takes to lie whole inside the chart. */
	private void drawInside(Canvas canvas, Paint paint, String text, float x, float y, float angle) {
		RectF r = bounds(paint, text, angle);
		x = Math.max(-r.left, Math.min(x, width - r.right));
		y = Math.max(-r.top, Math.min(y, height - r.bottom));
		canvas.save();
		canvas.rotate(angle, x, y);
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}
}
