/*
 * Pairs a device group id with an operation type from RalvitraSDKConstant.DeviceGroupOptType; the
 * id defaults to 0 and the type to null until they are set.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

public class DeviceGroupOperateInfo {

	private int mGroupId;
	private RalvitraSDKConstant.DeviceGroupOptType mOptType;
	
	public int getGroupId() {
		return mGroupId;
	}

	public void setGroupId(int groupId) {
		mGroupId = groupId;
	}

	public RalvitraSDKConstant.DeviceGroupOptType getOptType() {
		return mOptType;
	}

	public void setOptType(RalvitraSDKConstant.DeviceGroupOptType optType) {
		mOptType = optType;
	}
}
