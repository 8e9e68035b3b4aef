/*
 * Reports a device unbinding by device id, unbind type and user.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.UnbindType;

public class UnbindDeviceResult {
	private String mDeviceId;
	private UnbindType mType;
	private String mUser;
	
	/**
	 * The type defaults to UNBIND, so a result whose type is never set still reports
	 * UnbindType.UNBIND rather than null.
	 */
	public UnbindDeviceResult() {
		this.mType = UnbindType.UNBIND;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public UnbindType getUnbindType() {
		return mType;
	}

	public void setUnbindType(UnbindType unbindType) {
		this.mType = unbindType;
	}

	public String getUser() {
		return mUser;
	}

	public void setUser(String user) {
		this.mUser = user;
	}
	
	

}
