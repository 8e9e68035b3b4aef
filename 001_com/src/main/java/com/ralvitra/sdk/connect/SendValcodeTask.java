/*
 * Asks the server, in the background, to send a validation code to a phone, and reports the
 * outcome through SDK listener event SEND_VALCODE together with the request object. Unlike the
 * other tasks, it returns early without firing any event when params or its first element is null.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

import org.json.JSONException;

public class SendValcodeTask extends AsyncTask<SentValcodeInfo, Void, MTalkResult> {

	private static final String TAG = SendValcodeTask.class.getSimpleName();

	@Override
	protected MTalkResult doInBackground(SentValcodeInfo... params) {
		Result retResult = new Result();
		MTalkResult result = null;
		// These returns come before the try, so the finally block and its event are skipped.
		if ( params == null) {
			return result;
		}
		SentValcodeInfo sentValcodeInfo = params[0];
		if (sentValcodeInfo == null) {
			return result;
		}
		try {
			Log.i(TAG, "开始发送验证码", true);
			String type = sentValcodeInfo.getValcodeType();
			result = UserUtil.sendValcode(String.valueOf(sentValcodeInfo.getValcode()), 
					sentValcodeInfo.getPhone(), type);
			// Starts as no error and is replaced by the server's code on failure; a null server
			// result is reported as "-3".
			String errorCode = SDKErrorCode.SDK_ERROR_NONE;
			if (result != null) {
				if (1 != result.getSuccess()) {
					errorCode = result.getErrorcode();
				} else {
					retResult.setSuccess(0);
				}
			} else {
				errorCode = "-3";
			}
			retResult.setErrorCode(errorCode);
		} catch (JSONException e) {
			Log.e(TAG, "发送验证码异常：" + e.getMessage(), true);
			e.printStackTrace();
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		} finally {
			Global.instance().callSdkListener(SdkListenerContant.SEND_VALCODE, retResult, sentValcodeInfo);
		}
		return result;
	}

	@Override
	protected void onPostExecute(MTalkResult result) {
	}
}
