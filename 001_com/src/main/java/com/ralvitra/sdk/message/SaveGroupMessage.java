/*
 * Builds the saveGroup request that assigns a list of device ids to a group, and reports its
 * outcome. setDidList keeps the list and also a JSONArray copy, and getJson sends that copy, so
 * the ids must be set before the message is serialized. handle and timeout each notify the
 * DEVICE_GROUP_OPT listener once, with a SAVE operation info that carries the group id.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveGroupMessage extends Message {
	public static final String TAG = SaveGroupMessage.class.getSimpleName();
	private int mGroupId;
	private List<String> mDidList;
	/**
	 * JSON form of mDidList, rebuilt by each setDidList call; getJson sends this, not the list.
	 */
	private JSONArray mDidJsonArray;
	
	public SaveGroupMessage() {
		super();
	}
	
	public SaveGroupMessage(int groupId, List<String> didList) {
		mGroupId = groupId;
		setDidList(didList);
	}

	@Override
	public String getJson() {
		return Util.getJsonString(new String[]{"cmd","id","dids","mid"}, new Object[]{"saveGroup", mGroupId, mDidJsonArray, mid});
	}
	
	@Override
	public boolean handle(JSONObject json) {
		Result retResult = new Result();
		// Starts as a general error; super.handle may replace it, and the finally block reports
		// whatever value remains.
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.SAVE);
		optInfo.setGroupId(mGroupId);
		boolean retValue = false;
		try {
			retValue = super.handle(json);
			// A reply with success other than 1 makes handle return false even when the base
			// handling succeeded.
			if (success == 1) {
				retResult.setSuccess(0);
			} else {
				retValue = false;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "保存设备分组消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			// Runs even after an exception, so the listener is notified once per reply.
			Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
		}
		return retValue;
	}
	
	public void setGroupId(int id) {
		mGroupId = id;
	}
	
	public int getGroupId() {
		return mGroupId;
	}
	
	public void setDidList(List<String> didList) {
		mDidList = didList;
		mDidJsonArray = new JSONArray();
		if (didList != null) {
			for (int i = 0; i < didList.size(); i++) {
				mDidJsonArray.put(didList.get(i));
			}
		}
	}
	
	public List<String> getDidList() {
		return mDidList;
	}

	@Override
	public void timeout() {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.SAVE);
		optInfo.setGroupId(mGroupId);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
	}
}
