/*
 * Handles incoming "notify" messages about a device being bound, unbound or transferred. handle
 * maps the JSON into a DevicePermissionChangedNotification and always reports it, with a Result,
 * to listener DEVICE_PERMISSION_CHANGED.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DevicePermissionChangedNotification;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定/解绑通知消息
 *
 */
public class NotifyMessage extends Message
{
    public static final String TAG = NotifyMessage.class.getSimpleName();

    /**
     * 构造函数，生成绑定/解绑通知消息
     */
	public NotifyMessage()
	{
		this.cmd = "notify";
	}
	
	/**
	 * 通知消息处理
	 * 接收绑定/解绑/转移通知消息
	 * @return
	 */
	@Override
	public boolean handle(JSONObject json) {
        boolean bRet = false;
		String type  = null;
		RalvitraSDKConstant.NotifyMessageType notifyType = null;
		DevicePermissionChangedNotification notification = null;
        Result ret = new Result();
        // This GENERAL code never reaches the listener on its own. finally overwrites it with the
        // inherited errorcode, which is set to NONE only after a full parse and otherwise keeps
        // its earlier value.
        ret.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);

		try {
			// Only a message whose cmd equals "notify" is parsed. Otherwise listener DEVICE_PERMISSION_CHANGED still
			// fires with a null notification and handle returns false.
			if((json.has("cmd"))
					&& (cmd.equals(json.getString("cmd"))))
			{
				notification = new DevicePermissionChangedNotification();

                if(json.has("did")){
                    notification.setDeviceId(json.getString("did"));
                }

				// A type other than bind, unbind or transfer sets a null type. With no "type" key,
				// setType is not called.
				if (json.has("type")) {
					type = json.getString("type");
					if ("bind".equals(type)){
						notifyType = RalvitraSDKConstant.NotifyMessageType.BIND;
					}
					else if ("unbind".equals(type)) {
						notifyType = RalvitraSDKConstant.NotifyMessageType.UNBIND;
					}
                    else if ("transfer".equals(type)) {
                        notifyType = RalvitraSDKConstant.NotifyMessageType.TRANSFER;
                    }
					
					notification.setType(notifyType);
				}

                if(json.has("nickName")){
                    notification.setNickName(json.getString("nickName"));
                }

                ret.setSuccess(0);

                errorcode = SDKErrorCode.SDK_ERROR_NONE;
                bRet = true;
			}
		} catch (JSONException e) {
			Log.e(TAG, "通知消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();

		}finally {
            ret.setErrorCode(errorcode);
            Global.instance().callSdkListener(SdkListenerContant.DEVICE_PERMISSION_CHANGED, ret, notification);
        }

        return bRet;
	}
}
