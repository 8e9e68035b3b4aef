/*
 * Receives "message" pushes carrying an official news item. handle copies the optional fields into
 * an OfficialMessageSummary and reports it to listener RECEIVE_OFFICIAL_MESSAGE.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方消息类
 */
public class OfficialMessage extends Message
{
    public static final String TAG = OfficialMessage.class.getSimpleName();

    /** 构造函数，生成一条官方消息 */
	public OfficialMessage()
	{
		this.cmd = "message";
	}
	
	/**
	 * 官方消息处理
	 * 若有官方消息通知，返回推送的最新资讯内容
	 * @return
	 */
	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = false;
        OfficialMessageSummary officialSumMsg = null;

        Result ret = new Result();
        ret.setSuccess(0);
        // The Result is marked success with NONE before parsing and is not changed afterwards. A
        // JSONException therefore still reaches the listener as success with a partly filled
        // summary; only the return value turns false.
        ret.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
		try {
            officialSumMsg = new OfficialMessageSummary();

			// type is read as an int, so a non-numeric value throws and the fields after it are
			// not read.
			if (json.has("type"))
				officialSumMsg.setType(json.getInt("type"));
			if (json.has("msgid"))
				officialSumMsg.setMsgId(json.getString("msgid"));
			if (json.has("title"))
                officialSumMsg.setTitle(json.getString("title"));
			if (json.has("url"))
                officialSumMsg.setUrl(json.getString("url"));
            if (json.has("timestamp"))
                officialSumMsg.setTime(json.getString("timestamp"));

            retValue = true;
        } catch (JSONException e){
			Log.e(TAG, "官方消息处理异常：" + e.getMessage(), true);
            e.printStackTrace();
        }finally {
            Global.instance().callSdkListener(SdkListenerContant.RECEIVE_OFFICIAL_MESSAGE, ret,
                        officialSumMsg);
        }

        return retValue;
	}

}
