/*
 * Turns a device online message into a DEVICE_ONLINE_STATUS callback carrying the device id and a
 * WAN or LAN online state. handle returns false only when no id is found or the JSON cannot be
 * read.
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
 * 设备上线消息
 *
 */
public class OnlineMessage extends Message
{
    public static final String TAG = OnlineMessage.class.getSimpleName();

    /**
     * 消息处理，接收到设备上线消息，返回设备上线消息
     * @return
     */
    @Override
    public boolean handle(JSONObject json) {
        // Starts true, so a message with an id reports success without any further checks.
        boolean bRet = true;

        try {
            // A "did" in the message replaces the inherited from. Otherwise from must already hold
            // the id, or the listener is skipped.
            if(json.has("did")){
                from = json.getString("did");
            }

            if(!TextUtils.isEmpty(from)){
                RalvitraSDKConstant.DeviceOnOffline onOffType = RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE;
                // Listener DEVICE_ONLINE_STATUS is shared with the offline message; only the state value says
                // online, and isWan picks WAN or LAN.
                if(!isWan){
                    onOffType = RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE;
                }
                Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS,
                        from, onOffType);
            }
            else{
                bRet = false;
            }
        }catch (JSONException e){
            Log.e(TAG, "设备上线消息处理异常：" + e.getMessage(), true);
            e.printStackTrace();
            bRet = false;
        }

        return bRet;
    }
}
