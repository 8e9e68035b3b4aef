/*
 * Sends a transfer request that hands a device's host role to another user. The result goes to the
 * TRANSFER_DEVICE_HOST listener, from handle on a reply or from timeout.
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

public class TransferHostMessage extends Message {
	public static final String TAG = TransferHostMessage.class.getSimpleName();

	public TransferHostMessage(String did, String to) {
		cmd = "transfer";
		this.did = did;
		this.to = to;
	}

	@Override
	public String getJson() {
		return Util.getJsonString(new String[]{"cmd", "mid", "did", "to"}, new Object[]{cmd, mid, did, to});
	}

	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = false;
		Result retResult = new Result();
		// Replaced in finally by the errorcode field, which holds what super.handle set unless a
		// matching success reply sets NONE.
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		try {
			retValue = super.handle(json);

			if (json.has("mid")) {
				String recvMid = json.getString("mid");
				// Only a reply carrying this message's own mid with success 1 counts as done;
				// otherwise retValue keeps what super.handle returned.
				if (mid.equals(recvMid)) {
					if (success == 1) {
						retResult.setSuccess(0);
						errorcode = SDKErrorCode.SDK_ERROR_NONE;
						retValue = true;
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "转让设备主控权消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.TRANSFER_DEVICE_HOST, retResult);
		}
		return retValue;
	}

	@Override
	public void timeout() {
		// The base timeout runs first, then the listener gets an OPERATION_TIMEOUT result.
		super.timeout();
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(SdkListenerContant.TRANSFER_DEVICE_HOST, retResult);

	}
}
