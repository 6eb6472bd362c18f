/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Line segments through the given points. */
public class PolylineOptions extends OverlayOptions {
	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay newOverlay() {
		final List<LatLng> line = points;
		final int w = width, c = color;
		return new Overlay() {
			@Override
			void draw(Canvas canvas, Projection projection, Paint paint) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(w);
				paint.setColor(c);
				for (int i = 1; i < line.size(); i++) {
					Point a = projection.toScreenLocation(line.get(i - 1));
					Point b = projection.toScreenLocation(line.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			}
		};
	}
}
