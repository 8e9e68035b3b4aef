/*
 * Asks the server to create a device group and reports the outcome. getJson builds the addGroup
 * request from the name, the did list and an optional parent id. handle reads the reply's group id
 * after super.handle, and timeout reports an ADD failure; both report through listener
 * DEVICE_GROUP_OPT. setDidList keeps mDidJsonArray in step with the list that getJson sends.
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
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupMessage extends Message
{
	private static final String TAG = AddGroupMessage.class.getSimpleName();

	private String mName;
	private List<String> mDidList;
	private JSONArray mDidJsonArray;
	/**
	 * Integer.MIN_VALUE marks "no parent": getJson then omits pgid, so that value itself can never
	 * be sent as a parent id.
	 */
	private int mParentGroupId = Integer.MIN_VALUE;
	private int mGroupId;
	
	public AddGroupMessage()
	{
	}
	
	public AddGroupMessage(String name, List<String> didList, Integer parentGroupId)
	{
		mName = name;
		if (null != parentGroupId)
		{
			mParentGroupId = parentGroupId;
		}
		
		setDidList(didList);
	}
	
	@Override
	public String getJson()
	{
		String json = null;
		// For example, a null parentGroupId gives the keys cmd, name, dids and mid, while parent 7
		// adds "pgid":7.
		if (Integer.MIN_VALUE == mParentGroupId)
		{
			json = Util.getJsonString (new String[]{"cmd", "name", "dids", "mid"},
								       new Object[]{"addGroup", mName, mDidJsonArray, mid});
		}
		else
		{
			json = Util.getJsonString (new String[]{"cmd", "name", "dids", "mid", "pgid"},
								       new Object[]{"addGroup", mName, mDidJsonArray, mid, mParentGroupId});
		}
		return json;
	}
	
	@Override
	public boolean handle(JSONObject msg)
	{
		Result retResult = new Result();
		// Reset before parsing so a value from an earlier call does not carry into this report; a
		// throwing reply reports the general error unless super.handle set another.
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.ADD);
		boolean retValue = false;
		try
		{
			retValue = super.handle(msg);
			
			// Success needs both success == 1 and an id; a reply with success 1 but no id still
			// counts as a failure and returns false.
			if(1 == success && msg.has("id")) {
				retResult.setSuccess(0);
				errorcode = SDKErrorCode.SDK_ERROR_NONE;
				mGroupId = msg.getInt("id");
				optInfo.setGroupId(mGroupId);
			}else
			{
				errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
				retValue = false;
			}
		} catch (JSONException e)
		{
			Log.e(TAG, "添加分组消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally
		{
			retResult.setErrorCode(errorcode);
			// Listener DEVICE_GROUP_OPT fires exactly once per handle call, whatever the outcome; on failure
			// optInfo has no group id.
			Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
		}
		
		return retValue;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getName()
	{
		return this.mName;
	}

	public void setDidList(List<String> didList)
	{
		mDidList = didList;
		mDidJsonArray = new JSONArray();
		// Each call replaces the array, dropping earlier dids; a null list leaves it empty, so
		// getJson sends "dids":[] rather than omitting the key.
		if (null != didList)
		{
			for (int i = 0; i < didList.size(); ++i)
			{
				mDidJsonArray.put(didList.get(i));
			}
		}
	}
	
	public List<String> getDidList()
	{
		return mDidList;
	}
	
	@Override
	public void timeout()
	{
		Result retResult = new Result();
		// A timeout reports "-4" to the same listener DEVICE_GROUP_OPT with the ADD type and no group id.
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		DeviceGroupOperateInfo optInfo = new DeviceGroupOperateInfo();
		optInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.ADD);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, optInfo);
	}
}
