/*
 * Unbinds one device: getJson sends delDev with the inherited mid, to and did fields. handle and
 * timeout both fill one shared UnbindDeviceResult with the did, the UNBIND type and no user before
 * passing it to listener UNBIND_DEVICE.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDeviceMessage extends Message{
	private static final String TAG = DeleteDeviceMessage.class.getSimpleName();

	/**
	 * One instance is reused for every report, so each listener call receives the same object with
	 * refreshed fields.
	 */
	private UnbindDeviceResult mUnbindResult = new UnbindDeviceResult();
	
	public DeleteDeviceMessage(){
	}
	
	@Override
	public String getJson() {
		return Util.getJsonString(new String[]{"cmd", "mid", "to", "did"}, 
								  new Object[]{"delDev", mid, to, did});
	}

	@Override
	public boolean handle(JSONObject msg) {
		boolean retValue = false;
		
		Result retResult = new Result();

		// These fields are filled before parsing, so listener UNBIND_DEVICE gets the device id even if
		// parsing throws.
		mUnbindResult.setDeviceId(did);
		mUnbindResult.setUnbindType(RalvitraSDKConstant.UnbindType.UNBIND);
		mUnbindResult.setUser(null);
		
		try {
			// The return value comes from super.handle alone; success only decides whether the
			// Result is marked successful.
			retValue = super.handle(msg);
			
			if(1 == success) {
				retResult.setSuccess(0);
			}
		} catch (JSONException e) {
			Log.e(TAG, "删除设备消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult, mUnbindResult);
		}
		
		return retValue;
	}
	
	@Override
	public String getDid() {
		return did;
	}

	/**
	 * Writes the inherited did field, which both getJson and the listener report read.
	 */
	public void setDid(String did) {
		this.did = did;
	}
	
	@Override
	public void timeout()
	{
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		mUnbindResult.setDeviceId(did);
		mUnbindResult.setUnbindType(RalvitraSDKConstant.UnbindType.UNBIND);
		mUnbindResult.setUser(null);
		Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult, mUnbindResult);
	}
	
}
