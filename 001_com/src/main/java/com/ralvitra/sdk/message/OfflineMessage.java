/*
 * Turns a device offline message into a DEVICE_ONLINE_STATUS callback with the device id and a WAN
 * or LAN offline state.
 */
package com.ralvitra.sdk.message;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备离线消息类
 *
 */
public class OfflineMessage extends Message
{
	public static final String TAG = OfflineMessage.class.getSimpleName();

	@Override
	public boolean handle(JSONObject json) {
		boolean bRet = true;

		try {
			// Without a "did" key, the inherited from value is used as it is. If that value is
			// null or empty, no listener fires and handle returns false.
			if(json.has("did")){
				from = json.getString("did");
			}

			if(!TextUtils.isEmpty(from)){
				RalvitraSDKConstant.DeviceOnOffline onOffType = RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_OFFLINE;
				// Same listener DEVICE_ONLINE_STATUS as the online message; the state value tells offline from
				// online and WAN from LAN.
				if(!isWan){
					onOffType = RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_OFFLINE;
				}
				Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS,
						from, onOffType);
			}
			else{
				bRet = false;
			}
		}catch (JSONException e){
			Log.e(TAG, "设备离线消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
			bRet = false;
		}

		return bRet;
	}
	
	
}
