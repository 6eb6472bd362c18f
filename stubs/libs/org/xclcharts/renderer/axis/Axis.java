/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

/** An axis line with its tick labels and tick marks (the category axis is a plain Axis). */
public class Axis {
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float tickLabelRotateAngle;
	private boolean tickMarksVisible = true;
	private boolean tickLabelVisible = true;

	public Axis() {
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStrokeWidth(2);
		tickMarksPaint.setColor(Color.DKGRAY);
		tickLabelPaint.setColor(Color.DKGRAY);
		tickLabelPaint.setTextSize(18);
		tickLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	public Paint getAxisPaint() {
		return axisPaint;
	}

	public Paint getTickMarksPaint() {
		return tickMarksPaint;
	}

	public Paint getTickLabelPaint() {
		return tickLabelPaint;
	}

	/** A tick label is centred under (or beside) its tick; a rotated one starts at the tick. */
	public void setTickLabelRotateAngle(float angle) {
		tickLabelRotateAngle = angle;
		tickLabelPaint.setTextAlign(angle == 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
	}

	public float getTickLabelRotateAngle() {
		return tickLabelRotateAngle;
	}

	public void setTickMarksVisible(boolean visible) {
		tickMarksVisible = visible;
	}

	public boolean isTickMarksVisible() {
		return tickMarksVisible;
	}

	public void setTickLabelVisible(boolean visible) {
		tickLabelVisible = visible;
	}

	public boolean isTickLabelVisible() {
		return tickLabelVisible;
	}
}
