/*
 * Asks the server to delete one group by id: getJson builds the delGroup request, and handle and
 * timeout both report a DELETE operation with that id to listener DEVICE_GROUP_OPT. The default
 * constructor leaves the id at 0, so setGroupId must come before sending.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupMessage extends Message
{
	private static final String TAG = DelGroupMessage.class.getSimpleName();
	
	private int mGroupId;
	
	public DelGroupMessage()
	{
	}
	
	public DelGroupMessage(int groupId)
	{
		mGroupId = groupId;
	}
	
	@Override
	public String getJson()
	{
		return Util.getJsonString(new String[]{"cmd", "id", "mid"},
								  new Object[]{"delGroup", mGroupId, mid});
	}
	
	@Override
	public boolean handle(JSONObject msg)
	{
		Result retResult = new Result();
		// Reset so that a failed or throwing reply reports the general error unless super.handle
		// set another.
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		boolean retValue = false;
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.DELETE);
		// Unlike adding, the group id is known before the reply, so the listener gets it on
		// success, failure and exception alike.
		optInfo.setGroupId(mGroupId);
		try
		{
			retValue = super.handle(msg);
			
			// A success of 1 forces true even if super.handle returned false; otherwise the return
			// of super.handle stands.
			if (1 == success)
			{
				retResult.setSuccess(0);
				retValue = true;
			}
		} catch (JSONException e)
		{
			Log.e(TAG, "删除设备分组消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally
		{
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
		}
		
		return retValue;
	}
	
	public void setGroupId(int id)
	{
		mGroupId = id;
	}
	
	public int getGroupId()
	{
		return this.mGroupId;
	}
	
	@Override
	public void timeout()
	{
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.DELETE);
		optInfo.setGroupId(mGroupId);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
	}
}
