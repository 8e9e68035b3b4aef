/*
 * Builds the getUsers request for one device and turns the reply into a DeviceUsersInfo list.
 * getJson sends cmd, mid and did. handle first lets the base Message parse the resp fields, then
 * accepts the users only when the reply's mid equals this message's mid and success is 1. On every
 * path, handle ends by passing a Result and the collected users to the QUERY_DEVICE_USERS
 * listener.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备用户消息
 */
public class GetDeviceUsersMessage extends Message {

	private static final String TAG = GetDeviceUsersMessage.class.getSimpleName();
	
	/**
	 * Shared across handle calls, and each call appends to the same list, so handling two replies
	 * yields both sets of users.
	 */
	private DeviceUsersInfo mDeviceUsersInfo = new DeviceUsersInfo();
	
	public GetDeviceUsersMessage(String did) {
		super();
		cmd = "getUsers";
		this.did = did;
	}

	@Override
	public String getJson() {
		return Util.getJsonString(
				new String[]{"cmd","mid","did"}, 
				new Object[]{cmd, mid, did});
	}

	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = false;
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		try {
			retValue = super.handle(json);
			// A reply without mid skips parsing, and the return value is then whatever the base
			// handle gave.
			if (json.has("mid")) {
				String recvMid = json.getString("mid");
				if(mid.equals(recvMid) && success == 1) {
					retResult.setSuccess(0);
					errorcode= SDKErrorCode.SDK_ERROR_NONE;
					if(json.has("users")){
						JSONArray userArray = json.getJSONArray("users");
						if(userArray != null){
							for(int i = 0; i < userArray.length(); i++){
								DeviceUsersInfo.DeviceUser deviceUser = new DeviceUsersInfo.DeviceUser();
								JSONObject user = userArray.getJSONObject(i);
								if(user.has("username")){
									deviceUser.setName(user.getString("username"));
								}
								if(user.has("telephone")){
									deviceUser.setTelephone(user.getString("telephone"));
								}
								if(user.has("nickName")){
									deviceUser.setNickName(user.getString("nickName"));
								}
								if(user.has("avatarUrl")){
									deviceUser.setPhotoUrl(user.getString("avatarUrl"));
								}
								// If isHost is missing or has any value other than 1, the user is
								// not host; for example 0 and 2 both give false.
								if(user.optInt("isHost", 0) == 1){
									deviceUser.setHost(true);
								} else {
									deviceUser.setHost(false);
								}
								mDeviceUsersInfo.getDeviceUserList().add(deviceUser);
							}
						} 
					} 
					retValue = true;
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "获取设备用户消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// This replaces the GENERAL code set at the start. The listener gets the errorcode
			// left by the base handle, unless the mid matched with success 1, which set NONE.
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(
					SdkListenerContant.QUERY_DEVICE_USERS, retResult,
					mDeviceUsersInfo);
		}
		return retValue;
	}
}
