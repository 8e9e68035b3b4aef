/*
 * Describes a device found on the LAN by id and IP; the port is always
 * Constant.CONNECT_LAN_DEVICE_PORT, since nothing sets it.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.util.Constant;

public class SearchedLanDevice {
	private String mId;
	private String mIp;
	private int mPort = Constant.CONNECT_LAN_DEVICE_PORT;
	
	public SearchedLanDevice() {
		
	}
	
	public void setId(String id) {
		mId = id;
	}
	
	public String getId() {
		return mId;
	}

	public void setIp(String ip) {
		mIp = ip;
	}
	
	public String getIp() {
		return mIp;
	}
	
	public int getPort() {
		return mPort;
	}	
	
}
