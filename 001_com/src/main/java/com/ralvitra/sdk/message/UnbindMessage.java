/*
 * Builds an unbind request for a device or gateway and reports its outcome to the UNBIND_DEVICE
 * listener. The constructor fixes the device id, unbind type and user in unbindResult, which both
 * handle and timeout pass along. getJson picks the request keys from the gateway flag and the
 * type.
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

public class UnbindMessage extends Message {
	private static final String TAG = UnbindMessage.class.getSimpleName();
	
	/**
	 * Hides the inherited did field; getDid is overridden so callers read this one.
	 */
	private String did = null;
	private boolean isGateway = false;
	private RalvitraSDKConstant.UnbindType type = RalvitraSDKConstant.UnbindType.UNBIND;
	private String user;
	/**
	 * Filled only by the three-argument constructor; setDid and setGateway leave it unchanged.
	 */
	private UnbindDeviceResult unbindResult = new UnbindDeviceResult();

	public UnbindMessage() {
	}

	public UnbindMessage(String did, RalvitraSDKConstant.UnbindType type, String user) {
		this.did = did;
		this.type = type;
		this.user = user;
		unbindResult.setDeviceId(did);
		unbindResult.setUnbindType(type);
		unbindResult.setUser(user);
	}

	@Override
	public String getJson() {
		String json;
		// The gateway flag wins over type: the id goes under gid and no user is sent.
		if (isGateway) {
			json = Util.getJsonString(new String[] { "cmd", "mid", "gid" },
					new Object[] { "unbind", mid, did });
		} else {
			// HOST_UNBIND sends user as host and HOST_UNBIND_CLIENT sends it as usr; every other
			// type sends only did.
			switch (type) {
			case HOST_UNBIND:
				json = Util.getJsonString(
						new String[] { "cmd", "mid", "did", "host" },
						new Object[] { "unbind", mid, did, user });
				break;
			case HOST_UNBIND_CLIENT:
				json = Util.getJsonString(
						new String[] { "cmd", "mid", "did", "usr" },
						new Object[] { "unbind", mid, did, user });
				break;
			default:
				json = Util.getJsonString(new String[] { "cmd", "mid", "did" },
						new Object[] { "unbind", mid, did });
				break;
			}
		}
		return json;
	}

	@Override
	public boolean handle(JSONObject json) throws JSONException {
		Result retResult = new Result();
		boolean retValue = false;
		try {
			retValue = super.handle(json);

			// A reply without success 1 returns false even if super.handle accepted it.
			if (success == 1) {
				retResult.setSuccess(0);
			} else {
				retValue = false;
			}
		} catch (JSONException e) {
			Log.e(TAG, "解绑设备消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// The errorcode left by super.handle goes to the listener even when parsing threw.
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE,
					retResult, unbindResult);
		}
		return retValue;
	}

	@Override
	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setGateway(boolean isGateway) {
		this.isGateway = isGateway;
	}

	@Override
	public void timeout() {
		super.timeout();
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult,
				unbindResult);
	}
}
