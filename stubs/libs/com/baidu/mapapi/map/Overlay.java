/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Something drawn on the map; BaiduMap.addOverlay returns it. */
public class Overlay {
	BaiduMap map;
	int zIndex;

	void draw(Canvas canvas, Projection projection, Paint paint) {
	}
}
