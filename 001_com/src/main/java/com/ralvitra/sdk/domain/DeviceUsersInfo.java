/*
 * Holds the users of a device as a list of DeviceUser records; the list starts empty and is filled
 * through the live reference that getDeviceUserList returns, since there is no add method.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

public class DeviceUsersInfo {
	private List<DeviceUser> mDeviceUserList;
	
	public DeviceUsersInfo() {
		mDeviceUserList = new ArrayList<DeviceUser>();
	}

	public List<DeviceUser> getDeviceUserList() {
		return mDeviceUserList;
	}

	/**
	 * Plain per-user record whose strings start null and whose host flag starts false, so isHost
	 * reads false until setHost(true) is called.
	 */
	public static class DeviceUser {
		private String mName;
		private String mNickName;
		private String mTelephone;
		private String mPhotoUrl;
		private boolean mIsHost;
		
		public String getName() {
			return mName;
		}
		public void setName(String name) {
			this.mName = name;
		}
		public String getTelephone() {
			return mTelephone;
		}
		public void setTelephone(String telephone) {
			mTelephone = telephone;
		}
		public String getNickName() {
			return mNickName;
		}
		public void setNickName(String nickName) {
			mNickName = nickName;
		}
		public String getPhotoUrl() {
			return mPhotoUrl;
		}
		public void setPhotoUrl(String photoUrl) {
			mPhotoUrl = photoUrl;
		}
		public boolean isHost() {
			return mIsHost;
		}
		public void setHost(boolean isHost) {
			mIsHost = isHost;
		}
		
		
	}
}
