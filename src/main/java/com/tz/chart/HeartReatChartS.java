/*
 * Labels each point by reading its time text as epoch milliseconds and formatting it as HH:mm in
 * the device's default time zone.
 */
package com.tz.chart;

import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页心率折线图:时间为毫秒数
 */
public class HeartReatChartS extends HeartReatChart {

	public HeartReatChartS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String label(String time) {
		return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(time)));
	}
}
