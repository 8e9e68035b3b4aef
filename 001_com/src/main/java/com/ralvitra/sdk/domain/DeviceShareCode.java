/*
 * Holds a device id with its share code both as a string and as a Bitmap; both stay null until
 * set, and neither is derived from the other here.
 */
package com.ralvitra.sdk.domain;

import android.graphics.Bitmap;

public class DeviceShareCode {

	private String mDeviceId;
	private String mShareCode = null;
	private Bitmap mShareCodeBitmap = null;
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String did) {
		this.mDeviceId = did;
	}
	
	public String getDeviceShareCode() {
		return mShareCode;
	}
	public void setDeviceShareCode(String deviceShareCode) {
		this.mShareCode = deviceShareCode;
	}
	
	public Bitmap getDeviceShareCodeBitmap() {
		return mShareCodeBitmap;
	}
	public void setDeviceShareCodeBitmap(Bitmap shareCodeBitmap) {
		mShareCodeBitmap = shareCodeBitmap;
	}
	
}
