/*
 * Requests firmware version info with getOtaInfo and collects the reply into a
 * DevicesModuleVersionInfo. handle relies on the base Message to parse success and errorcode. It
 * then builds one ModuleVersionInfo per data entry, plus a sub-device entry for each item of that
 * entry's devs array. Both handle and timeout report to the QUERY_ALL_MODULE_VERSION listener.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOtaMessage extends Message{
	public static final String TAG = GetOtaMessage.class.getSimpleName();
	private DevicesModuleVersionInfo mDevicesUpdateInfo = new DevicesModuleVersionInfo();

	public GetOtaMessage () {
		super();
		cmd = "getOtaInfo";
	}
	
	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = false;
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		try {
			retValue = super.handle(json);
			// The reply's mid is not compared here, so any reply with success 1 and a data array
			// is accepted.
			if (success == 1 && json.has("data")) {
				retResult.setSuccess(0);
				JSONArray array = json.getJSONArray("data");
				for (int i=0; i<array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					ModuleVersionInfo updateInfo = new ModuleVersionInfo();
					updateInfo.initFromJson(object);
					if (object.has("devs")) {
						JSONArray items = object.getJSONArray("devs");
						for(int j=0; j<items.length(); j++) {
							JSONObject item = items.getJSONObject(j);
							updateInfo.createSubDeviceVersionInfoFromJson(item);
						}
					}
					mDevicesUpdateInfo.addModuleVersion(updateInfo);
				}
				// Returning from inside try still runs finally, so on this path too the listener
				// is notified once, with the base handle's errorcode.
				return retValue;
			}
			// Reached when success is not 1 or data is absent. With success 1 but no data, the
			// listener still gets NONE from the base handle.
			retValue = false;
		} catch (JSONException e) {
			Log.e(TAG, "获取设备固件版本信息消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(
					SdkListenerContant.QUERY_ALL_MODULE_VERSION, retResult,
					mDevicesUpdateInfo);
		}
		return retValue;
	}

	@Override
	public String getJson() {
		return Util.getJsonString(
				new String[]{"cmd","mid"}, 
				new Object[]{cmd, mid});
	}

	@Override
	public void timeout() {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(
				SdkListenerContant.QUERY_ALL_MODULE_VERSION, retResult,
				mDevicesUpdateInfo);
	}
}
