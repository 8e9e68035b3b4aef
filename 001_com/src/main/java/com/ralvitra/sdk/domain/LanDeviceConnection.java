/*
 * Tracks one LAN device's link state by id: an online flag and the last send and receive times.
 */
package com.ralvitra.sdk.domain;

public class LanDeviceConnection {
	private String mId;
	private boolean mLanOnline;
	private long mLastSendTime;
	private long mLastRecvTime;
	
	/**
	 * Both times start at 0 and the online flag at false until a setter changes them.
	 */
	public LanDeviceConnection() {
		mLastSendTime = 0;
		mLastRecvTime = 0;
	}
	
	public void setId(String id) {
		mId = id;
	}
	
	public String getId() {
		return mId;
	}

	public long getLastSendTime() {
		return mLastSendTime;
	}

	public void setLastSendTime(long time) {
		mLastSendTime = time;
	}

	public long getLastRecvTime() {
		return mLastRecvTime;
	}

	public void setLastRecvTime(long time) {
		mLastRecvTime = time;
	}

	public boolean isLanOnline() {
		return mLanOnline;
	}

	public void setLanOnline(boolean isOnline) {
		mLanOnline = isOnline;
	}
	
	
}
