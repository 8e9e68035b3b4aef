/*
 * Base class for the requests and replies the SDK exchanges as JSON. Each instance gets a mid at
 * construction. getContent returns getJson, which subclasses override to choose the fields they
 * send. handle parses the common resp fields into success, errorcode and errorMsg, which subclass
 * handle methods read right after calling it. timeout does nothing here and is overridden by
 * subclasses that report a timeout to their listener.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class Message {
	/**
	 * 消息类型
	 */
	protected String cmd = null;

	/**
	 * 消息id，由终端生成，用于标识本条消息；
	 */
	protected String mid = null;
	
	/**
	 * 发送者
	 */
	protected String from = null;
	
	/**
	 * 接收者
	 */
	protected String to = null;
	
	/**
	 * 消息时间
	 */
	protected long time = 0;
	
	/**
	 * 处理结果
	 */
	protected int success = 0;
	
	/**
	 * 返回错误信息
	 */
	protected String errorMsg = null;
	
	/**
	 * 返回错误码
	 */
	protected String errorcode = null;
	
	/**
	 * 是否已发送
	 */
	protected boolean isSend = false;
	
	/**
	 * 是否外网消息
	 */
	protected boolean isWan = false;
	
	/**
	 * 设备编号
	 */
	protected String did = null;
	
	/**
	 * 是否需要重发
	 */
	protected boolean needResend = false;
	
	/**
	 * 消息发送次数
	 */
	protected int sendCount = 1;
	
	public Message() {
		// mid is nid followed by a random 00..99, e.g. nid 1234 and 5 give "123405", so no two
		// messages share one.
		mid = Global.nid() + String.format(Locale.US, "%02d", (int) (Math.random() * 100));
	}
	
	/**
	 * Same mid scheme as the no-argument constructor.
	 */
	public Message(String cmd) {
		mid = Global.nid() + String.format(Locale.US, "%02d", (int) (Math.random() * 100));
		this.cmd = cmd;
	}
	
	/**
	 * 获取消息内容，转化成json字符串
	 */
	public String getContent() {
		// Delegates to getJson, so a subclass override decides the payload.
		return getJson();
	}
	
	public String getJson() {
		// Default payload; subclasses that send other fields override getJson.
		return Util.getJsonString(
				new String[]{"to","did","cmd","mid"}, 
				new Object[]{to, did, cmd, mid});
	}
	
	/**
	 * 消息处理
	 */
	public boolean handle(JSONObject json) throws JSONException {
		boolean retValue = false;
		// Reset first so that values from an earlier reply on this instance do not carry into this
		// one.
		errorMsg = null;
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		
		// 处理resp返回结果
		if (json != null) {
			// Throws JSONException when cmd is missing, before anything beyond the reset above has
			// changed.
			String recCmd = json.getString("cmd");
			if(recCmd.equals("resp") && json.has("success")) {
				// Stored on the instance, because several subclasses test this field rather than
				// the return value.
				success = json.getInt("success");
				if(success == 0){
					// When success is 0 and errorcode is absent, errorcode stays GENERAL and
					// errorMsg stays null.
					if(json.has("errorcode")) {
						errorcode = json.getString("errorcode");
						errorMsg = Errors.instance().getError(errorcode);
					}
				} else {
					errorMsg = null;
					errorcode = SDKErrorCode.SDK_ERROR_NONE;
					retValue = true;
				}
			} else {
				// Kickoff is reported to listener SERVER_CONNECT_STATUS, and handling still returns true.
				if(recCmd.equals("kickoff")){   // 帐号被踢下线
					Global.instance().callSdkListener(
							SdkListenerContant.SERVER_CONNECT_STATUS,RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF);
				}
				// A resp that lacks success also lands here and returns true, with the success
				// field unchanged from before.
				retValue = true;
			}
		}
		return retValue;
	}
	
	public void timeout(){
		
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isSend() {
		return isSend;
	}

	public void setSend(boolean isSend) {
		this.isSend = isSend;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getError() {
		return errorMsg;
	}

	public void setError(String error) {
		this.errorMsg = error;
	}

	public String getErrorcode() {
		return errorcode;
	}

	public boolean isWan() {
		return isWan;
	}

	public void setWan(boolean isWan) {
		this.isWan = isWan;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public String getDid() {
		return did;
	}
	
	public int getSendCount(){
		return sendCount;
	}
	
	/**
	 * Prepares for another send: sendCount drops by one (for example from the initial 1 to 0),
	 * isSend clears and time restarts from now.
	 */
	public void reset(){
		sendCount--;
		isSend = false;
		time = System.currentTimeMillis();		
	}
	
}
