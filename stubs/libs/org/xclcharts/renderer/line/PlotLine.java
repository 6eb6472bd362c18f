/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.renderer.line;

import android.graphics.Paint;

/** The paints of one line: the line itself and its dots. */
public class PlotLine {
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlotLine() {
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStrokeWidth(3);
		dotPaint.setStyle(Paint.Style.STROKE);
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public Paint getDotPaint() {
		return dotPaint;
	}
}
