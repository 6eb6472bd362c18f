/*
 * Wraps an XCL-Charts LineChart in a view. The constructor configures the chart once and binds it
 * to the labels and chartData lists; HeartReatChartData refills those same lists, sets the axis
 * scale and invalidates. render draws the chart, and onSizeChanged passes the view size to it as
 * its range. Subclasses change only how a time text becomes an axis label.
 */
package com.tz.chart;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.LineChart;
import org.xclcharts.chart.LineData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.XEnum;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 心率折线图:横轴为测量时间,纵轴为心率
 */
public class HeartReatChart extends GraphicalView {
	private LineChart chart = new LineChart();
	private LinkedList<String> labels = new LinkedList<String>();
	private LinkedList<LineData> chartData = new LinkedList<LineData>();

	public HeartReatChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		float[] padding = getBarLnDefaultSpadding();
		chart.setPadding(padding[0], padding[1], padding[2], padding[3]);
		// The chart keeps these list instances, so updates clear and refill them instead of
		// replacing them.
		chart.setCategories(labels);
		chart.setDataSource(chartData);
		chart.getPlotGrid().showHorizontalLines();
		chart.setTopAxisVisible(false);
		chart.setRightAxisVisible(false);
		chart.getCategoryAxis().setTickMarksVisible(false);
		chart.getCategoryAxis().setTickLabelRotateAngle(45f);
		chart.getDataAxis().setTickMarksVisible(false);
		chart.getDataAxis().setTickLabelVisible(false);
		chart.setItemLabelFormatter(new IFormatterDoubleCallBack() {
			@Override
			public String doubleFormatter(Double value) {
				return new DecimalFormat("#0").format(value);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		chart.setChartRange(w, h);
	}

	/**
	 * 设置心率和对应时间,两个链表一一对应
	 */
	public void HeartReatChartData(List<String> rates, List<String> times) {
		LinkedList<Integer> points = new LinkedList<Integer>();
		int max = 0;
		labels.clear();
		for (int i = 0; i < rates.size(); i++) {
			points.add(Integer.parseInt(rates.get(i)));
			max = Math.max(max, points.getLast());
			labels.add(label(times.get(i)));
		}
		// 纵轴取最大值的1.2倍,按5格取整
		int step = Math.max(1, (int) Math.ceil(max * 1.2 / 5));
		chart.getDataAxis().setAxisMax(step * 5);
		chart.getDataAxis().setAxisSteps(step);
		LineData line = new LineData("心率", points, Color.RED);
		line.setDotStyle(XEnum.DotStyle.RING);
		line.setLabelVisible(true);
		chartData.clear();
		chartData.add(line);
		invalidate();
	}

	/**
	 * 横轴标签:带时分的时间取"HH:mm",只有日期的取"MM-dd"
	 */
	protected String label(String time) {
		// Texts of 11 to 15 characters throw here, as do texts under 5.
		return time.length() > 10 ? time.substring(11, 16) : time.substring(5);
	}

	@Override
	public void render(Canvas canvas) {
		chart.render(canvas);
	}
}
