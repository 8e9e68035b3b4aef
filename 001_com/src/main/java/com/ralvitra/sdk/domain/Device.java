package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

/**
 * A cloud device. pid is "0" for a plain device, "1" for a gateway, and the gateway's id for a
 * sub-device.
 */
public class Device {

	private String mId;
	private String mName;
	private String mPid;
	private String mType;
	private String mPin;
	private String mVersion;
	private boolean mOnline;
	private int mOrderNo;

	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}

	public String getPid() {
		return mPid;
	}
	public void setPid(String pid) {
		this.mPid = pid;
	}

	public String getType() {
		return mType;
	}
	public void setType(String type) {
		this.mType = type;
	}

	public String getPin() {
		return mPin;
	}
	public void setPin(String pin) {
		this.mPin = pin;
	}

	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		this.mVersion = version;
	}

	public boolean isOnline() {
		return mOnline;
	}
	public void setOnline(boolean online) {
		this.mOnline = online;
	}

	public int getOrderNo() {
		return mOrderNo;
	}
	public void setOrderNo(int orderNo) {
		this.mOrderNo = orderNo;
	}

	/**
	 * A sub-device hangs under a gateway: its pid is that gateway's id.
	 */
	public boolean isSubDevice() {
		return mPid != null && !RalvitraSDKConstant.DEVICE_NORMAL.equals(mPid) && !RalvitraSDKConstant.DEVICE_GATEWAY.equals(mPid);
	}
}
