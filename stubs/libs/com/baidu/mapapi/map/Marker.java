/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** An icon centred on its position; a tap on it goes to the map's OnMarkerClickListener. */
public class Marker extends Overlay {
	LatLng position;
	final Bitmap icon;
	private Bundle extraInfo;

	Marker(LatLng position, Bitmap icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.changed();
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	private int halfWidth() {
		return icon == null ? 12 : Math.max(icon.getWidth() / 2, 12);
	}

	private int halfHeight() {
		return icon == null ? 12 : Math.max(icon.getHeight() / 2, 12);
	}

	boolean contains(Projection projection, float x, float y) {
		Point p = projection.toScreenLocation(position);
		return Math.abs(x - p.x) <= halfWidth() && Math.abs(y - p.y) <= halfHeight();
	}

	@Override
	void draw(Canvas canvas, Projection projection, Paint paint) {
		Point p = projection.toScreenLocation(position);
		if (icon != null) {
			canvas.drawBitmap(icon, p.x - icon.getWidth() / 2, p.y - icon.getHeight() / 2, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFE53935);
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
	}
}
