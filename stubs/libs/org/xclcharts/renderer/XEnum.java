/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.renderer;

public class XEnum {
	/** How the points of a line are marked. */
	public enum DotStyle {
		RING
	}
}
