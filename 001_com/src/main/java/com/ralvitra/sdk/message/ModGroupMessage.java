/*
 * Renames a device group with the modGroup command and reports to the DEVICE_GROUP_OPT listener.
 * handle and timeout each build a DeviceGroupOperateInfo marked MODIFY with this group's id.
 * Listeners can then tell which group and which kind of operation the Result is for.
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

import org.json.JSONObject;

/**
 * 修改设备分组消息
 */
public class ModGroupMessage extends Message{

	private static final String TAG = ModGroupMessage.class.getSimpleName();
	
	private int mGroupId;
	private String mName;
	
	/**
	 * Neither constructor sets cmd, so the cmd field stays null and getJson writes the literal
	 * modGroup instead. The implicit base constructor still assigns mid, and this constructor
	 * leaves the group id at 0.
	 */
	public ModGroupMessage(){
		
	}
	
	public ModGroupMessage(int groupId, String groupName){
		this.mGroupId = groupId;
		this.mName = groupName;
	}
	
	
	@Override
	public String getJson() {
		return Util.getJsonString(
				new String[]{"cmd", "name", "id", "mid"}, 
				new Object[]{"modGroup", mName, mGroupId, mid});
	}

	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = false;
		Result retResult = new Result();
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.MODIFY);
		optInfo.setGroupId(mGroupId);
		try {
			retValue = super.handle(json);
			// With success 1 the return value is the base handle's; any other success value forces
			// false.
			if (success == 1) {
				retResult.setSuccess(0);
			} else {
				retValue = false;
			}
		} catch (Exception e) {
			// Any Exception is caught here, so the listener is still called from finally.
			Log.e(TAG, "修改设备分组消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
		}
		return retValue;
	}
	
	public void setName(String name){
		this.mName = name;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setGroupId(int id){
		this.mGroupId = id;
	}
	
	public int getGroupId(){
		return mGroupId;
	}
	
	@Override
	public void timeout() {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.MODIFY);
		optInfo.setGroupId(mGroupId);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
	}
}
