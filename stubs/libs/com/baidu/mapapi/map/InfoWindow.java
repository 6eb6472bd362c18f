/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A pop-up above a point of the map, raised by yOffset pixels; a tap on it calls the listener. */
public class InfoWindow {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	final BitmapDescriptor content;
	final LatLng position;
	final int yOffset;
	final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor content, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.content = content;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}
}
