/*
 * Holds a list of devices and a list of device groups together; both stay null until set and are
 * stored exactly as given.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

public class DeviceListInfo {
	
	private List<Device> mDeviceList;
	private List<Group> mDeviceGroupList;
	
	public List<Device> getDeviceList() {
		return mDeviceList;
	}
	public void setDeviceList(List<Device> deviceList) {
		this.mDeviceList = deviceList;
	}
	
	public List<Group> getDeviceGroupList() {
		return mDeviceGroupList;
	}
	public void setDeviceGroupList(List<Group> groupList) {
		this.mDeviceGroupList = groupList;
	}
}
