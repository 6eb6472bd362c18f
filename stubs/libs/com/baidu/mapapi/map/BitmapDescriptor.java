/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/** An icon for a marker (a bitmap), or the view an info window shows. */
public class BitmapDescriptor {
	final Bitmap bitmap;
	final View view;

	BitmapDescriptor(Bitmap bitmap, View view) {
		this.bitmap = bitmap;
		this.view = view;
	}
}
