/* Stand-in for the Baidu map SDK (com.baidu.mapapi), written from the app's calls: not Baidu's code. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The result of an address-to-point search, which this stand-in never runs. */
public class GeoCodeResult extends SearchResult {
}
