/*
 * Draws a ring progress indicator: setProgress clamps the value to 0..100 and calls
 * postInvalidate, which works from any thread. onDraw paints a grey full ring, then a green arc
 * clockwise from the top, and the percentage in the middle.
 */
package com.tz.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条:进度0~100,中间显示百分比;可在子线程中设置进度
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	/**
	 * volatile so a value set on a worker thread is seen by onDraw on the UI thread.
	 */
	private volatile int progress;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.rgb(111, 186, 44));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side and the radius leaves that margin; e.g. 200 px
		// gives width 20 and radius 80.
		float width = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - width;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		ringPaint.setStrokeWidth(width);
		ringPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.rgb(111, 186, 44));
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, ringPaint);
		textPaint.setTextSize(r / 2);
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + r / 6, textPaint);
	}
}
