/*
 * Carries the device-adding exchange as raw bytes: getAddMsg encodes the addDevice command, handle
 * stores did, type, pin and the gateway flag from an addOK reply, and getReplyMsg answers with
 * addOver and the stored did, so it should follow a handled addOK.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceMessage extends Message{
	private String did;
	private String type;
	private String pin;
	
	private boolean isGateway = false;
	
	public AddDeviceMessage(){
		cmd = "addDevice";
	}
	
	@Override
	public boolean handle(JSONObject msg) throws JSONException {
		boolean retValue = false;
		
		// Returns true whenever all four keys exist, even when cmd is not addOK; only an addOK
		// reply stores the fields.
		if(msg.has("cmd") && msg.has("did") && msg.has("type") && msg.has("pin")){
			retValue = true;
			
			String cmd = msg.getString("cmd");
			if("addOK".equals(cmd)){
				did = msg.getString("did");
				this.type = msg.getString("type");
				pin = msg.getString("pin");
				
				if(msg.has("flag")){
					int flag = msg.getInt("flag");
					// Only flag 1 sets isGateway, and nothing in this class clears it again.
					if(flag==1){
						isGateway = true;
					}
				}
			}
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

	
	public void setType(String type) {
		this.type = type;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getType(){
		return type;
	}
	
	public String getPin(){
		return pin;
	}
	
	public boolean isGateway(){
		return isGateway;
	}
	
	public byte[] getAddMsg(){
		String message = Util.getJsonString(new String[]{"cmd"}, new Object[]{cmd});
		return message.getBytes();
	}
	
	public byte[] getReplyMsg(){
		String message = Util.getJsonString(new String[]{"cmd", "did"}, new Object[]{"addOver", did});
		return message.getBytes();
	}

}
