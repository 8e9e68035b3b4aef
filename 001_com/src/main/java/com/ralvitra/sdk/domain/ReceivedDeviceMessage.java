/*
 * Holds one message received from a device: its id, the dvid values it carries, a level string,
 * the DataSender that delivered it, whether it is a response, and a timestamp.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DataSender;

import java.util.List;

public class ReceivedDeviceMessage {
	private String mDeviceId;
	private List<DvidStatus> mDeviceDvidStatusList;
	private String level;
	DataSender mDataSender;
	private boolean mIsRespMsg;
	private long mTimestamp;

	/**
	 * The timestamp is the epoch-millisecond time of construction unless overwritten. The message
	 * counts as a response until setIsRespMsg(false) and the level starts at "0". The status list
	 * stays null until it is set, so readers must check for null.
	 */
	public ReceivedDeviceMessage() {
		mDeviceDvidStatusList = null;
		level = "0";
		mTimestamp = System.currentTimeMillis();
		mIsRespMsg = true;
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

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public void setIsRespMsg(boolean isResp) {
		mIsRespMsg = isResp;
	}
	
	public boolean isRespMsg() {
		return mIsRespMsg;
	}
}
