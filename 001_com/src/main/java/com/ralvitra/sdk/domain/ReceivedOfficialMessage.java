/*
 * Holds one official message with the same fields as a device message except the response flag,
 * and keeps the timestamp as a string.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DataSender;

import java.util.List;

public class ReceivedOfficialMessage {
	private String mDeviceId;
	private List<DvidStatus> mDeviceDvidStatusList;
	private String level;
	private String mTimestamp;
	DataSender mDataSender;

	/**
	 * The level starts at "0"; the status list, timestamp and sender stay null until their setters
	 * run, unlike the device message, whose timestamp is filled at construction.
	 */
	public ReceivedOfficialMessage() {
		mDeviceDvidStatusList = null;
		level = "0";
	}
	
	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String did) {
		this.mDeviceId = did;
	}
	
	public DataSender getDataSender() {
		return mDataSender;
	}

	public void setDataSender(DataSender sender) {
		this.mDataSender = sender;
	}

	public List<DvidStatus> getDvidStatusList() {
		return mDeviceDvidStatusList;
	}
	
	public void setDvidStatusList(List<DvidStatus> statusList) {
		this.mDeviceDvidStatusList = statusList;
	}

	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	
	public String getTimestamp() {
		return mTimestamp;
	}
	
	public void setTimestamp(String timestamp) {
		this.mTimestamp = timestamp;
	}

}
