/*
 * Builds the login request and reads the server's reply. getJson sends only cmd, mid, type, usr
 * and pwd, so platformId and apiKey are not part of the request. handle calls no listener. On a
 * reply whose mid matches, it stores apikey, ip and port, which callers then read through the
 * getters.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录消息
 */
public class LoginMessage extends Message {
	
	private static final String TAG = LoginMessage.class.getSimpleName();
	
	private int type = 1;
	
	private String usr = null;
	
	private String pwd = null;
	
	private int platformId = Constant.REGISTER_PLATFORM_ID_DEFAULT;
	
	private String ip=null;
	
	/**
	 * Stays -1, as ip stays null, until a matching reply carries a port.
	 */
	private int port = -1;
	
	private String apiKey = null;

	public LoginMessage() {
		super();
		cmd = "login";
	}

	@Override
	public boolean handle(JSONObject json) throws JSONException {
		boolean retValue = false;
		
		try {
			retValue = super.handle(json);
			// The base handle returns true for a successful resp and for any non-resp cmd, so this
			// mid check is what rejects replies meant for other messages. A reply with no mid
			// fails.
			if (retValue && json.has("mid")) {
				String recvMid = json.getString("mid");
				if(!mid.equals(recvMid)) {
					errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
					retValue = false;
				} else {
					if(json.has("apikey")) {
						apiKey = json.getString("apikey");
					}
					if(json.has("ip")) {
						 ip = json.getString("ip");
					}
					if(json.has("port")){
						 port = json.getInt("port");
					}
				}
			} else {
				retValue = false;
			}
		} catch (JSONException e) {
			Log.e(TAG, "登录消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		return retValue;
	}
	
	public void setUsr(String usr) {
		this.usr = usr;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}
	
	public String getIp() {
		return ip;
	}
	
	public int getPort() {
		return port;
	}
	
	public String getApiKey() {
		return apiKey;
	}
	
	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
	
	@Override
	public String getJson() {
		return Util.getJsonString(
				new String[]{"cmd","mid", "type", "usr", "pwd"}, 
				new Object[]{cmd, mid, type, usr, pwd});
	}

}
