/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen pixels to degrees and back, around the map's centre: a plain square projection with
 * 256 * 2^zoom pixels for 360 degrees, the same scale for latitude and longitude.
 */
public class Projection {
	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng p) {
		double s = pixelsPerDegree();
		return new Point((int) Math.round(width / 2.0 + (p.longitude - status.target.longitude) * s),
				(int) Math.round(height / 2.0 - (p.latitude - status.target.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		double s = pixelsPerDegree();
		return new LatLng(status.target.latitude - (p.y - height / 2.0) / s, status.target.longitude + (p.x - width / 2.0) / s);
	}

	/** Metres on the ground to pixels (one degree of latitude is about 111 km). */
	float metersToPixels(double meters) {
		return (float) (meters / 111320 * pixelsPerDegree());
	}
}
