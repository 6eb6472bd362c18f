/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/** The content of one MapView: its overlays, the open info window, centre and zoom, and the listeners. */
public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	InfoWindow infoWindow;
	View infoView;
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	boolean myLocationEnabled;
	MyLocationData myLocation;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLongClickListener longClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		longClickListener = l;
	}

	/** Draws the overlay; a MarkerOptions gives a Marker. Higher zIndex draws on top. */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.newOverlay();
		o.map = this;
		int i = overlays.size();
		while (i > 0 && overlays.get(i - 1).zIndex > o.zIndex) {
			i--;
		}
		overlays.add(i, o);
		changed();
		return o;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
		changed();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		changed();
	}

	/** Moves at once: this plain map does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/** Shows the window's view above its point, in place of any open one. */
	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		View v = window.content.view;
		if (v == null) {
			ImageView image = new ImageView(view.getContext());
			image.setImageBitmap(window.content.bitmap);
			v = image;
		}
		if (v.getParent() != null) {
			((MapView) v.getParent()).removeView(v);
		}
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (window.listener != null) {
					window.listener.onInfoWindowClick();
				}
			}
		});
		infoWindow = window;
		infoView = v;
		view.addView(v);
	}

	public void hideInfoWindow() {
		if (infoView != null) {
			view.removeView(infoView);
		}
		infoWindow = null;
		infoView = null;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		changed();
	}

	void changed() {
		view.requestLayout();
		view.invalidate();
	}

	/** A tap at x,y of the view: the topmost marker there, else the map. */
	void tap(float x, float y) {
		Projection p = getProjection();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			Overlay o = overlays.get(i);
			if (o instanceof Marker && ((Marker) o).contains(p, x, y)) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick((Marker) o);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(p.fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	void longPress(float x, float y) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}
}
