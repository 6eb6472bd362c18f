/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

/** The grid behind the plot; only horizontal lines, hidden until shown. */
public class PlotGrid {
	private final Paint horizontalLinePaint = new Paint();
	private boolean horizontalLinesVisible;

	public PlotGrid() {
		horizontalLinePaint.setColor(Color.LTGRAY);
		horizontalLinePaint.setStrokeWidth(1);
	}

	public void showHorizontalLines() {
		horizontalLinesVisible = true;
	}

	public boolean isShowHorizontalLines() {
		return horizontalLinesVisible;
	}

	public Paint getHorizontalLinePaint() {
		return horizontalLinePaint;
	}
}
