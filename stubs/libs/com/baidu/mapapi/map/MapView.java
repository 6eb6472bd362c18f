/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain map: no tiles, just a light background with the overlays drawn at their places around
 * the centre and zoom. Taps go to markers or the map, a long press gives the point under the
 * finger; an open info window is a child view placed above its point.
 */
public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestures;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDEAE2);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.longPress(e.getX(), e.getY());
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing to pause or resume: the map draws only when it changes. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View v = map.infoView;
		if (v != null) {
			Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
			int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
			int top = p.y - map.infoWindow.yOffset - h;
			v.layout(p.x - w / 2, top, p.x - w / 2 + w, top + h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Projection p = map.getProjection();
		for (Overlay o : map.overlays) {
			o.draw(canvas, p, paint);
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			Point me = p.toScreenLocation(new com.baidu.mapapi.model.LatLng(map.myLocation.latitude, map.myLocation.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x331E88E5);
			canvas.drawCircle(me.x, me.y, Math.max(p.metersToPixels(map.myLocation.accuracy), 10), paint);
			paint.setColor(0xFF1E88E5);
			canvas.drawCircle(me.x, me.y, 8, paint);
		}
	}
}
