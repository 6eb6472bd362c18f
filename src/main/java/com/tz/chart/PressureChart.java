/*
 * Adds only a constructor to PressureChartS, so both draw the same way.
 */
package com.tz.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 血压界面的折线图:高压、低压两条线,与首页的PressureChartS相同
 */
public class PressureChart extends PressureChartS {

	public PressureChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
