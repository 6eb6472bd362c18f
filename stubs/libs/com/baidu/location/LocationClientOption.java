/* Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls: not Baidu's code. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	/** GPS on: fixes come from the GPS provider, else from the network provider. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Kept only: fixes are used as they come, without a change of coordinate system. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; under 1000 means a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
