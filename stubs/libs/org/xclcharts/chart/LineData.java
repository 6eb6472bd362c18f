/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.chart;

import java.util.Collections;
import java.util.List;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.line.PlotLine;

/** One series of a line chart: a key (its legend name, not drawn here), its points (one per category) and a colour. */
public class LineData {
	private final String key;
	private final List<? extends Number> dataSet;
	private final PlotLine plotLine = new PlotLine();
	private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle dotStyle;
	private boolean labelVisible;

	/** A blank series, drawn as nothing. */
	public LineData() {
		this("", Collections.<Number> emptyList(), Color.BLACK);
	}

	public LineData(String key, List<? extends Number> dataSet, int color) {
		this.key = key;
		this.dataSet = dataSet;
		plotLine.getLinePaint().setColor(color);
		plotLine.getDotPaint().setColor(color);
		dotLabelPaint.setColor(color);
		dotLabelPaint.setTextSize(18);
	}

	public List<? extends Number> getDataSet() {
		return dataSet;
	}

	public void setDotStyle(XEnum.DotStyle style) {
		dotStyle = style;
	}

	public XEnum.DotStyle getDotStyle() {
		return dotStyle;
	}

	public PlotLine getPlotLine() {
		return plotLine;
	}

	public void setLabelVisible(boolean visible) {
		labelVisible = visible;
	}

	public boolean getLabelVisible() {
		return labelVisible;
	}

	public Paint getDotLabelPaint() {
		return dotLabelPaint;
	}
}
