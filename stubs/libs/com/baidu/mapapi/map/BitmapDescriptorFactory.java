/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
	/** A drawable of the app, decoded with the context given to SDKInitializer. */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId), null);
	}

	/** The view itself: the map shows it as a child view, so it stays readable and clickable. */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(null, view);
	}
}
