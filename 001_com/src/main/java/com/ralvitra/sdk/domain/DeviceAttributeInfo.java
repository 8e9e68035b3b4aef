/*
 * Links a device id to its list of DeviceDvid attribute descriptions; the list stays null until
 * setDvidList is called.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

public class DeviceAttributeInfo {

	private String mDeviceId;
	private List<DeviceDvid> mDeviceDvidList = null;
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String did) {
		this.mDeviceId = did;
	}
	
	public List<DeviceDvid> getDvidList() {
		return mDeviceDvidList;
	}
	public void setDvidList(List<DeviceDvid> dvidList) {
		mDeviceDvidList = dvidList;
	}
}
