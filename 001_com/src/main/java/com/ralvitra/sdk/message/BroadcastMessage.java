/*
 * Probes the LAN for devices: getBytes encodes the getLanDev command, and handle accepts only
 * lanDevInfo replies carrying a did, storing nothing from them; the caller sets ip.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastMessage extends Message {
	private String ip;
	
	public BroadcastMessage(){
		cmd = "getLanDev";
	}
	
	@Override
	public boolean handle(JSONObject msg) throws JSONException {
		boolean retValue = false;
		
		if(msg.has("cmd") && msg.has("did")){
			String cmd = msg.getString("cmd");
			if("lanDevInfo".equals(cmd)){
				retValue = true;
			}
		}
		
		return retValue;
	}
	
	public byte[] getBytes(){
		String message = Util.getJsonString(new String[]{"cmd"}, new Object[]{cmd});
		return message.getBytes();
	}
	
	public String getIp(){
		return ip;
	}
	
	public void setIp(String ip){
		this.ip = ip;
	}
}
