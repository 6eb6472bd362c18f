/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.map;

/** A point of interest on the base map; this plain map has none, so it is never handed out. */
public class MapPoi {
}
