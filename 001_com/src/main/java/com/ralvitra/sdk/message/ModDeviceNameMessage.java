/*
 * Renames a device with the modDev command and reports the outcome to the MODIFY_DEVICE_NAME
 * listener, passing the device id. The constructor copies the id, plus the parent id when the
 * device is a sub-device, and getJson adds gid to the request only in that case. handle and
 * timeout both notify the same listener.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONObject;

public class ModDeviceNameMessage extends Message{
	
	private static final String TAG = ModDeviceNameMessage.class.getSimpleName();
	
	private String mDid = null;
	
	private String mGid = null;
	
	private String mNewName = null;
	
	public ModDeviceNameMessage(Device device, String newName) {
		super();
		cmd = "modDev";
		// A null device leaves both ids null and selects the no-gid form of getJson.
		if(device != null){
			mDid = device.getId();
			if(device.isSubDevice()){
				mGid = device.getPid();
			}
		}
		mNewName = newName;
	}

	@Override
	public boolean handle(JSONObject json) {
		Result retResult = new Result();
		boolean retValue = false;
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		try {
			retValue = super.handle(json);
			// Otherwise the return value is whatever the base handle gave, which is true for
			// non-resp replies.
			if (success == 1) {
				retResult.setSuccess(0);
				retValue = true;
			}
		} catch (Exception e) {
			// Any Exception is caught, so a failure still ends in the listener call with errorcode
			// as it stood.
			Log.e(TAG, "修改设备名称消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(
					SdkListenerContant.MODIFY_DEVICE_NAME,
					retResult, mDid);
		}
		return retValue;
	}

	@Override
	public String getJson() {
		String json = null;
		if(mGid == null){
			json = Util.getJsonString(
					new String[]{"did","cmd", "mid", "name"}, 
					new Object[]{mDid, cmd, mid, mNewName});
		} else {
			json = Util.getJsonString(
					new String[]{"gid", "did","cmd", "mid", "name"}, 
					new Object[]{mGid, mDid, cmd, mid, mNewName});
		}
		return json;
	}

	@Override
	public void timeout() {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(
				SdkListenerContant.MODIFY_DEVICE_NAME,
				retResult, mDid);
	}
}
