/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: not Baidu's code. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Fixes from Android's LocationManager: the last known location at once, else the next update.
 * Listeners are called on the main thread until stop().
 */
public class LocationClient {
	private final LocationManager manager;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	private boolean single() {
		return option.scanSpan < 1000;
	}

	public void start() {
		started = true;
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			final Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(last);
					}
				});
				if (single()) {
					return;
				}
			}
			// A missing permission or provider only prints the exception here and no listener is
			// ever called, whereas Baidu's SDK reports failures through onReceiveLocation with an
			// error location type.
			manager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates, Looper.getMainLooper());
		} catch (SecurityException e) {
			// no location permission: no fixes
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// no such provider on this device
			e.printStackTrace();
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		if (single()) {
			stop();
		}
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}
}
