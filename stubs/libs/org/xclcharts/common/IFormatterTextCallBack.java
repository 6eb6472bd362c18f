/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.common;

/** Formats a data-axis tick label; it gets the value as integer text, e.g. "10". */
public interface IFormatterTextCallBack {
	String textFormatter(String value);
}
