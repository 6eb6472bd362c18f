/*
 * Reuses the heart-rate line chart for daily steps, changing only the axis label to characters 5
 * to 9 of each date text.
 */
package com.tz.chart;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页运动折线图:每天的步数
 */
public class ExerciseChartS extends HeartReatChart {

	public ExerciseChartS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExerciseData(List<String> steps, List<String> dates) {
		HeartReatChartData(steps, dates);
	}

	@Override
	protected String label(String time) {
		return time.substring(5, 10);
	}
}
