// Stand-in for the location SDK's LocationClientOption (com.baidu.location): the stand-in
// LocationClient always gives the device's last fix with its address, so these settings change
// nothing.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}
}
