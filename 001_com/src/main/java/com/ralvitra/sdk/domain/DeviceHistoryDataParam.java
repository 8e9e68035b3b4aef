/*
 * Query parameters for a device's history: the device id, a time window given as strings, paging
 * values, and the attribute ids to fetch.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

public class DeviceHistoryDataParam {

	private String mDeviceId;
	private String mStartTime;
	private String mEndTime;
	/**
	 * By default, paging starts at page 0 with 50 entries per page; the setters accept any int.
	 */
	private int mStartPage = 0;
	private int mOnePageCount = 50;
	/**
	 * Stays null until setDvidList is called.
	 */
	private List<String> mDvidList;
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String did) {
		this.mDeviceId = did;
	}
	
	public String getStartTime() {
		return mStartTime;
	}
	public void setStartTime(String startTime) {
		mStartTime = startTime;
	}
	
	public String getEndTime() {
		return mEndTime;
	}
	public void setEndTime(String endTime) {
		mEndTime = endTime;
	}
	
	public int getStartPage() {
		return mStartPage;
	}
	public void setStartPage(int startPage) {
		mStartPage = startPage;
	}
	
	public int getOnePageCount() {
		return mOnePageCount;
	}
	public void setOnePageCount(int onePageCount) {
		mOnePageCount = onePageCount;
	}
	
	public List<String> getDvidList() {
		return mDvidList;
	}
	public void setDvidList(List<String> dvidList) {
		this.mDvidList = dvidList;
	}
}
