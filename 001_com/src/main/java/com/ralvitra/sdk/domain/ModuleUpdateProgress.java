/*
 * Reports one device's update state: an integer status code is turned into a ModuleUpdateStatus
 * and kept alongside a progress number and the current device and module version strings.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

public class ModuleUpdateProgress {
	private String mDeviceId;
	private RalvitraSDKConstant.ModuleUpdateStatus mStatus;
	private int mProgress;
	private String mDeviceVersion;
	private String mModuleVersion;
	
	public ModuleUpdateProgress() {
		
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public RalvitraSDKConstant.ModuleUpdateStatus getCurrentStatus() {
		return mStatus;
	}

	/**
	 * Uses the same mapping as DeviceStatus: 1 START_DOWNLOAD, 2 DOWNLOADING, 3 DOWNLOAD_SUCCESS,
	 * 4 DOWNLOAD_FAIL, 5 START_UPGRADE, 6 UPGRADING, 7 UPGRADE_SUCCESS, 8 UPGRADE_FAIL. Any other
	 * code leaves the previous status in place, so 6 followed by 9 still reads UPGRADING; before
	 * any valid call the status is null.
	 */
	public void setCurrentStatus(int status) {
		switch (status) {
		case 1:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.START_DOWNLOAD;
			break;
		case 2:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOADING;
			break;
		case 3:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_SUCCESS;
			break;
		case 4:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_FAIL;
			break;
		case 5:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.START_UPGRADE;
			break;
		case 6:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADING;
			break;
		case 7:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS;
			break;
		case 8:	
			mStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_FAIL;
			break;
		}
	}

	public int getCurrentProgress() {
		return mProgress;
	}

	/**
	 * Progress is stored as given, with no range check.
	 */
	public void setCurrentProgress(int progress) {
		this.mProgress = progress;
	}

	public String getDeviceVersion() {
		return mDeviceVersion;
	}

	public void setDeviceVersion(String deviceVersion) {
		this.mDeviceVersion = deviceVersion;
	}

	public String getDeviceModuleVersion() {
		return mModuleVersion;
	}

	public void setDeviceModuleVersion(String moduleVersion) {
		this.mModuleVersion = moduleVersion;
	}

	
}
