/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

/** The description of an overlay; the map makes the overlay from it. */
public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
