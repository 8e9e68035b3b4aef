/*
 * Holds a device's id, type and pin plus a gateway flag, through plain get/set pairs.
 */
package com.ralvitra.sdk.domain;

public class AddedDeviceInfo {

	private String mDid;
	private String mType;
	private String mPin;
	/**
	 * Stays false until setGatewayFlag is called.
	 */
	private boolean mIsGateway = false;
	
	
	public String getDeviceId() {
		return mDid;
	}
	public void setDeviceId(String did) {
		this.mDid = did;
	}
	
	public String getDeviceType() {
		return mType;
	}
	public void setDeviceType(String type) {
		this.mType = type;
	}
	public String getDevicePin() {
		return mPin;
	}
	public void setDevicePin(String pin) {
		this.mPin = pin;
	}
	
	public boolean isGateway() {
		return mIsGateway;
	}
	public void setGatewayFlag(boolean isGateway) {
		mIsGateway = isGateway;
	}	
}
