/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** A filled circle with an outline, its radius in metres. */
public class CircleOptions extends OverlayOptions {
	private int fillColor;
	private LatLng center;
	private Stroke stroke;
	private int radius;

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int meters) {
		this.radius = meters;
		return this;
	}

	@Override
	Overlay newOverlay() {
		final LatLng c = center;
		final int fill = fillColor, r = radius;
		final Stroke s = stroke;
		return new Overlay() {
			@Override
			void draw(Canvas canvas, Projection projection, Paint paint) {
				Point p = projection.toScreenLocation(c);
				float px = projection.metersToPixels(r);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(fill);
				canvas.drawCircle(p.x, p.y, px, paint);
				if (s != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(s.strokeWidth);
					paint.setColor(s.color);
					canvas.drawCircle(p.x, p.y, px, paint);
				}
			}
		};
	}
}
