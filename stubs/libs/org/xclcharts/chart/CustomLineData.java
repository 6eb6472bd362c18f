/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.chart;

/** A horizontal marker line at a value; the app builds these but never hands them to a chart. */
public class CustomLineData {
	private final String label;
	private final double value;
	private final int color;
	private final int strokeWidth;

	public CustomLineData(String label, double value, int color, int strokeWidth) {
		this.label = label;
		this.value = value;
		this.color = color;
		this.strokeWidth = strokeWidth;
	}
}
