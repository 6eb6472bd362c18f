/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi;

import android.content.Context;

/** Keeps the application context, which the static factories (icons, geocoder) need. */
public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
