/*
 * Sends a "query" for a device's current state and reports the reply. The constructor routes a
 * sub-device query to its parent (pid), with did naming the sub-device. handle builds a
 * DeviceStatus from "values" and passes it, with a Result, to listener QUERY_DEVICE_STATUS.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备查询消息 - 即发送设备查询请求
 */
public class QueryDeviceMessage extends Message
{
	private static final String TAG = QueryDeviceMessage.class.getSimpleName();

	private Device mDevice       = null;
	private DeviceStatus mDeviceStatus = null;

	/**
	 * 设备查询构造函数，生成设备查询消息
	 * @param device 目标设备bean
	 */
	public QueryDeviceMessage(Device device)
	{
		this.cmd = "query";
		this.mDevice = device;

		if (mDevice != null) {
			if(mDevice.isSubDevice()){
				this.to = mDevice.getPid();
				this.did = mDevice.getId();
			}else{
				this.to = mDevice.getId();
			}
		}
	}

    /**
     * 设备查询消息处理函数
     * 返回设备当前状态信息
     * @param json json格式的设备查询应答消息
     * @return
     */
    @Override
    public boolean handle(JSONObject json) {
        boolean bRet = false;

        Result ret = new Result();

        try {
        	bRet = super.handle(json);

            if(this.success == 1){
                ret.setSuccess(0);
            }

            // Without a target Device no status can be built, so the code is forced to GENERAL
            // even if the base handling succeeded.
            if (mDevice == null) {
            	errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
			}else if (bRet) {
                // mDeviceStatus is a field. A reply without "values" passes on the status from an
                // earlier call, or null if there was none.
                if (json.has("values")) {
                	// The DeviceStatus is keyed by the device's own id, which for a sub-device is
                	// its own id and not the gateway's.
                	mDeviceStatus = new DeviceStatus(mDevice.getId(), json);
                }
            }

        } catch (JSONException e) {
			Log.e(TAG, "查询设备当前状态消息处理异常：" + e.getMessage(), true);
            bRet = false;
            this.errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
            e.printStackTrace();

		}finally
        {
            ret.setErrorCode(errorcode);

        	// Listener QUERY_DEVICE_STATUS fires on every path, including JSON errors.
        	Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_STATUS, ret, mDeviceStatus);
        }

        return bRet;
    }

    private void dealGateway(JSONObject json) throws JSONException {
        if (!json.has("devlist")) {

        }
    }
}
