/*
 * Builds one of three request forms (gateway bind, share by code, or plain device bind) from flags
 * and fields set beforehand, then turns the reply into a Result for listener BIND_DEVICE. handle
 * and timeout both report through that listener with the did. A share request sends no did, so the
 * listener then gets whatever did was set, null by default.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMessage extends Message{
	private static final String TAG = BindMessage.class.getSimpleName();
	
	private String did = null;
	private String dpin = null;
	private String name = null;
	private String model = null;
	
	private boolean isGateway = false;
	private boolean isShareDevice = false;
	private String shareCode;
	
	@Override
	public String getJson() {
		String text = null;

		// isGateway wins over isShareDevice when both are set; the gateway form sends the did
		// under gid and the pin under gpin.
		if (isGateway) {
			text = Util.getJsonString(new String[]{"cmd", "mid", "gid", "gpin", "name", "model"}
									, new Object[]{"bind", mid, did, dpin, name, model});
		} else if(isShareDevice) {
			text = Util.getJsonString(new String[]{"cmd", "mid", "sk"}
										, new Object[]{"share", mid, shareCode});
		} else {
			// For a plain device, model is omitted rather than sent as null; the gateway form
			// always includes it.
			if (null != model) {
				text = Util.getJsonString(new String[]{"cmd", "mid", "did", "dpin", "name", "model"}
										, new Object[]{"bind", mid, did, dpin, name, model});
			} else {
				text = Util.getJsonString(new String[]{"cmd", "mid", "did", "dpin", "name"}
										, new Object[]{"bind", mid, did, dpin, name});
			}
		}

		return text;
	}

	@Override
	public boolean handle(JSONObject msg) {
		Result retResult = new Result();
		boolean retValue = false;
		try {
			retValue = super.handle(msg);

			// handle returns true only when super.handle returned true and success is 1.
			if(1==success) {
				retResult.setSuccess(0);
			}else{
				retValue = false;
			}
		} catch (JSONException e) {
			Log.e(TAG, "绑定设备消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// errorcode is whatever the inherited field holds; unlike the group messages, it is
			// not reset here before parsing.
			retResult.setErrorCode(errorcode);
			// Listener BIND_DEVICE fires once per handle call, even after an exception, and always carries
			// the did.
			Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, retResult, did);
		}

		return retValue;
	}
	
	@Override
	public void timeout()
	{
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		// A timeout reports "-4" to the same listener BIND_DEVICE.
		Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, retResult, did);
	}
	
	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDid() {
		return this.did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDpin() {
		return dpin;
	}

	public void setDpin(String dpin) {
		this.dpin = dpin;
	}

	public void setGateway(boolean isGateway) {
		this.isGateway = isGateway;
	}

	public void setShareDevice(boolean isShareDevice)
	{
		this.isShareDevice = isShareDevice;
	}

	public void setShareCode (String code)
	{
		this.shareCode = code;
	}

}
