/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: not Baidu's code. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
