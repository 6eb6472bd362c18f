/*
 * Base for chart views: onDraw hands the canvas to the subclass's render, and
 * getBarLnDefaultSpadding returns plot margins of 20, 20, 20 and 40 times the screen density, e.g.
 * 40, 40, 40 and 80 px at density 2.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表View的基类:onDraw交给子类的render绘制
 */
public abstract class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 绘图区默认缩进(px):左、上、右、下,留出坐标轴和标签的位置
	 */
	protected float[] getBarLnDefaultSpadding() {
		float d = getResources().getDisplayMetrics().density;
		return new float[] { 20 * d, 20 * d, 20 * d, 40 * d };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	public abstract void render(Canvas canvas);
}
