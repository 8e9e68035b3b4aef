/*
 * Carries a notice that a device's permission changed: the device id, a type from
 * RalvitraSDKConstant.NotifyMessageType, and a nickname.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

public class DevicePermissionChangedNotification {
	
	private String mDeviceId;
	
	/**
	 * Package-private, unlike the other fields, so it can also be read directly within the
	 * package.
	 */
	RalvitraSDKConstant.NotifyMessageType mType;
	private String mNickName;
	
	public String getDeviceId() {
		return mDeviceId;
	}
	
	public void setDeviceId(String did) {
		mDeviceId = did;
	}

	public RalvitraSDKConstant.NotifyMessageType getType() {
		return mType;
	}

	public void setType(RalvitraSDKConstant.NotifyMessageType type) {
		mType = type;
	}
	
	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		mNickName = nickName;
	}	
}
