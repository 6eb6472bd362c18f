/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

/** How the my-location layer is shown; the app only names the mode. */
public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
