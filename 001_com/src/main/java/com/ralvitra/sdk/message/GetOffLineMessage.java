/*
 * Fetches stored offline messages with getOffMsgs and sorts the reply into an OfflineMessages
 * holder. handle reads success directly instead of calling the base handle, so neither the reply's
 * cmd nor its mid is checked. Each entry of msgs is routed by its own cmd: post entries become
 * ReceivedDeviceMessage objects, message entries become OfficialMessageSummary objects, and notify
 * or unknown entries are dropped. Both handle and timeout report to the QUERY_OFFLINE_MESSAGES
 * listener and hand over the same mOfflineMessages instance.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DvidStatus;
import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.OfflineMessages;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOffLineMessage extends Message {

	private static final String TAG = GetOffLineMessage.class.getSimpleName(); 
	private OfflineMessages mOfflineMessages = new OfflineMessages();
	
	/**
	 * There is no getJson override, so the request uses the base fields to, did, cmd and mid, with
	 * to and did left null.
	 */
	public GetOffLineMessage() {
		super();
		cmd = "getOffMsgs";
	}

	@Override
	public boolean handle(JSONObject json) throws JSONException {
		boolean retValue = false;
		Result retResult = new Result();
		errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		try {
			// A reply without success leaves errorcode at GENERAL and returns false, yet the
			// listener is still called from finally.
			if (json.has("success")) {
				success = json.getInt("success");
				if(success == 1) {
					retResult.setSuccess(0);
					errorcode = SDKErrorCode.SDK_ERROR_NONE;
					if(json.has("msgs")) {
						JSONArray array = json.getJSONArray("msgs");
						if (array != null) {
							for(int i=0;i<array.length();i++){
								JSONObject member = array.getJSONObject(i);
								if (member.has("cmd")){
									if("post".equals(member.get("cmd"))){
										dealDeviceMsg(member);
									}else if ("message".equals(member.get("cmd"))){
										dealOfficialMsg(member);
									}else if ("notify".equals(member.getString("cmd"))){
										dealNotify(member);
									}
								}
							}
						}
					}
					retValue = true;
				}
			}
		} catch (JSONException e) {
			// A JSONException partway through msgs leaves errorcode at NONE, so the listener
			// receives the entries parsed before the failure.
			Log.e(TAG, "获取离线消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(
					SdkListenerContant.QUERY_OFFLINE_MESSAGES, retResult,
					mOfflineMessages);
		}
		return retValue;
	}
	
	private void dealDeviceMsg(JSONObject json) throws JSONException{
		// When both from and did are present, did wins because it is read second.
		String did = null;
		if(json.has("from")) {
			did = json.getString("from");
		}
		if(json.has("did")) {
			did = json.getString("did");
		}
		// An entry without values is dropped entirely, even if it carries did, alarm or timestamp.
		if(json.has("values")) {
			ReceivedDeviceMessage deviceMsg = new ReceivedDeviceMessage();
			JSONArray array = json.getJSONArray("values");
			deviceMsg.setDeviceId(did);
			if(json.has("alarm")) {
				String alarm = json.getString("alarm");
				if(alarm != null){
					deviceMsg.setLevel(alarm);
				}
			}
			List<DvidStatus> dvidStatusList = new ArrayList<DvidStatus>();
			for(int i=0; i<array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				DvidStatus dvidStatus = new DvidStatus();
				if(obj.has("dvid")) {
					dvidStatus.setDvid(obj.getString("dvid"));
				}
				if(obj.has("value")) {
					dvidStatus.setValue(obj.getString("value"));
				}
				if(obj.has("message")) {
					dvidStatus.setMessage(obj.getString("message"));
				}
				dvidStatusList.add(dvidStatus);
			}
			// A timestamp that is not a plain decimal long, such as "12.5", is logged and left
			// unset, and the message is still kept.
			try{
				if(json.has("timestamp")) {
					String timestamp = json.getString("timestamp");
					if(timestamp != null){
						deviceMsg.setTimestamp(Long.parseLong(timestamp));
					}
				}
			} catch (NumberFormatException e) {
				Log.e(TAG, "获取离线消息发送时间异常：" + e.getMessage(), true);
			}
			deviceMsg.setDataSender(RalvitraSDKConstant.DataSender.SERVER);
			deviceMsg.setDvidStatusList(dvidStatusList);
			mOfflineMessages.getDeviceMessageList().add(deviceMsg);
		}
	}

	private void dealOfficialMsg(JSONObject json) throws JSONException{
		OfficialMessageSummary officialSumMsg = new OfficialMessageSummary();
		if(json.has("type")) {
			officialSumMsg.setType(json.getInt("type"));
		}
		if(json.has("msgid")) {
			officialSumMsg.setMsgId(json.getString("msgid"));
		}
		if(json.has("title")) {
			officialSumMsg.setTitle(json.getString("title"));
		}
		if(json.has("url")) {
			officialSumMsg.setUrl(json.getString("url"));
		}
		if(json.has("timestamp")) {
			// Kept as the raw string, unlike device messages, whose timestamp is parsed into a
			// long.
			officialSumMsg.setTime(json.getString("timestamp"));
		}
		mOfflineMessages.getOfficialSummaryMsgList().add(officialSumMsg);
	}

	private void dealNotify(JSONObject json){
		// notify 消息暂不处理
	}
	/**
	 * Reports OPERATION_TIMEOUT with the holder as it stands, which is empty unless handle already
	 * ran.
	 */
	@Override
	public void timeout() {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(
				SdkListenerContant.QUERY_OFFLINE_MESSAGES, retResult,
				mOfflineMessages);
	}


}
