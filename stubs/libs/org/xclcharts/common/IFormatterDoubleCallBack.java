/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.common;

/** Formats the label drawn at each point of a line. */
public interface IFormatterDoubleCallBack {
	String doubleFormatter(Double value);
}
