/*
 * Parses an otaPost push that reports a device's firmware update progress and forwards it to the
 * DEVICE_MODULE_UPDATE_PROGRESS listener. handle does not call the base handle, so no success or
 * mid is checked. The listener gets only the progress object, with no Result.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块升级进度通知消息
 */

public class ModuleProgressMessage extends Message {
	
	private static final String TAG = ModuleProgressMessage.class.getSimpleName();
	
	/**
	 * Reused if this instance handles another push, so a field missing from a later push keeps its
	 * earlier value.
	 */
	private ModuleUpdateProgress mUpdateProgress = new ModuleUpdateProgress();
	
	public ModuleProgressMessage() {
		super();
		cmd = "otaPost";
	}

	@Override
	public boolean handle(JSONObject json) throws JSONException {
		boolean retValue = false;
		try {
			retValue = true;
			// When both keys are present, did from the did key wins over from.
			if(json.has("from")) {
				did = json.getString("from");
			}
			if(json.has("did")) {
				did = json.getString("did");
			}
			mUpdateProgress.setDeviceId(did);
			if(json.has("otaStatus")) {
				mUpdateProgress.setCurrentStatus(json.getInt("otaStatus"));
			}
			if(json.has("otaProgress")) {
				mUpdateProgress.setCurrentProgress(json.getInt("otaProgress"));
			}
			if(json.has("version")) {
				mUpdateProgress.setDeviceVersion(json.getString("version"));
			}
			if(json.has("modVersion")) {
				mUpdateProgress.setDeviceModuleVersion(json.getString("modVersion"));
			}
		} catch (Exception e) {
			Log.e(TAG, "设备固件升级进度消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
			retValue = false;
		} finally {
			Global.instance().callSdkListener(SdkListenerContant.DEVICE_MODULE_UPDATE_PROGRESS,  mUpdateProgress);
		}
		return retValue;
	}
}
