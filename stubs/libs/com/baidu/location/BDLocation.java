/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: not Baidu's code. */
package com.baidu.location;

import android.location.Location;

/** A fix: position in degrees and its accuracy radius in metres. */
public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
