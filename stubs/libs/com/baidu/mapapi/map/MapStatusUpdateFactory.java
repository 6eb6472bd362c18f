/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLngZoom(LatLng center, float zoom) {
		return new MapStatusUpdate(new MapStatus(center, zoom));
	}
}
