/*
 * Pairs a dvid with its string value, plus an optional message; the no-argument constructor leaves
 * all three null for setter-based filling, as DeviceStatus uses it.
 */
package com.ralvitra.sdk.domain;

public class DvidStatus {
	private String mDvid;
	private String mValue;
	private String mMessage;
	
	public DvidStatus() {
		
	}
	
	public DvidStatus(String dvid, String value) {
		mDvid = dvid;
		mValue = value;
	}	
	
	public String getDvid() {
		return mDvid;
	}

	public void setDvid(String dvid) {
		this.mDvid = dvid;
	}

	public String getValue() {
		return mValue;
	}

	public void setValue(String value) {
		this.mValue = value;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}
	
}
