/*
 * Draws a bar chart by hand: setExerciseData parses the step strings and cuts each date to its
 * month-day part. render draws a base line, one bar per entry scaled to the largest value, and the
 * step count above and date below each bar.
 */
package com.tz.chart;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 运动柱状图:每个日期一根柱子,柱顶标出步数
 */
public class ExerciseChart extends GraphicalView {
	private List<Integer> steps = new ArrayList<Integer>();
	private List<String> dates = new ArrayList<String>();
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint axisPaint = new Paint();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExerciseChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(111, 186, 44));
		axisPaint.setColor(Color.DKGRAY);
		axisPaint.setStrokeWidth(2);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(18);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置步数和日期,两个链表一一对应
	 */
	public void setExerciseData(List<String> stepList, List<String> dateList) {
		List<Integer> newSteps = new ArrayList<Integer>();
		List<String> newDates = new ArrayList<String>();
		for (int i = 0; i < stepList.size(); i++) {
			newSteps.add(Integer.parseInt(stepList.get(i)));
			// Keeps characters 5 to 9, the MM-dd part of a yyyy-MM-dd text; strings under 10
			// characters throw.
			newDates.add(dateList.get(i).substring(5, 10));
		}
		// Both lists are built before being swapped in, so a parse failure leaves the previous
		// data and render, which copies both references, sees matching lengths.
		steps = newSteps;
		dates = newDates;
	}

	@Override
	public void render(Canvas canvas) {
		float[] padding = getBarLnDefaultSpadding();
		float left = padding[0], top = padding[1], right = getWidth() - padding[2], bottom = getHeight() - padding[3];
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		List<Integer> steps = this.steps;
		List<String> dates = this.dates;
		// max starts at 1 so empty or all-zero data never divides by zero.
		int max = 1;
		for (int s : steps) {
			max = Math.max(max, s);
		}
		float slot = (right - left) / Math.max(1, steps.size());
		for (int i = 0; i < steps.size(); i++) {
			float x = left + slot * i + slot / 2;
			// The tallest bar reaches 1/1.2 of the plot height; e.g. max 1000, an entry of 500 and
			// 300 px of height give a 125 px bar.
			float y = bottom - (bottom - top) * steps.get(i) / (max * 1.2f);
			canvas.drawRect(x - slot / 3, y, x + slot / 3, bottom, barPaint);
			canvas.drawText(steps.get(i) + "", x, y - 6, textPaint);
			canvas.drawText(dates.get(i), x, bottom + 24, textPaint);
		}
	}
}
