/* Stand-in for XCLCharts (org.xclcharts), not the library: only what com.tz.chart calls. */
package org.xclcharts.renderer.axis;

import org.xclcharts.common.IFormatterTextCallBack;

/** The value axis: from 0 up to its maximum in steps. */
public class DataAxis extends Axis {
	private double axisMax = 100;
	private double axisSteps = 10;
	private double detailModeSteps = 1;
	private IFormatterTextCallBack labelFormatter;

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public double getAxisMax() {
		return axisMax;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public double getAxisSteps() {
		return axisSteps;
	}

	/** Kept only: the stand-in draws no detail ticks between the steps. */
	public void setDetailModeSteps(double steps) {
		detailModeSteps = steps;
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		labelFormatter = formatter;
	}

	/** The tick label of a value: integer text, through the formatter when one is set. */
	public String label(double value) {
		String text = String.valueOf(Math.round(value));
		return labelFormatter == null ? text : labelFormatter.textFormatter(text);
	}
}
