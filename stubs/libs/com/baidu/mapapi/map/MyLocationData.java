/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

/** The user's position for the my-location layer: a dot inside a circle of its accuracy in metres. */
public class MyLocationData {
	final double latitude, longitude;
	final float accuracy;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
	}

	public static class Builder {
		private double latitude, longitude;
		private float accuracy;

		public Builder accuracy(float meters) {
			accuracy = meters;
			return this;
		}

		/** Not drawn: the layer shows no heading. */
		public Builder direction(float degrees) {
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
