/*
 * Loads the detail of one official message by id on a worker thread. It reports through
 * GET_OFFICIAL_MSG_DETAIL and always passes a detail object tagged with the requested id.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

/**
 * 获取官方消息详情异步执行类，
 * 
 */
public class GetOfficialDetailMessageTask extends AsyncTask<String, Void, Void> {

	private static final String TAG = GetOfficialDetailMessageTask.class.getSimpleName();

	@Override
	protected Void doInBackground(String... params) {
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		OfficialMessageDetail result = null;
		try {
			if (params[0] != null) {
			    Log.i(TAG, "开始获取官方消息详情：msgId=" + params[0], true);
				result = UserUtil.getOfficialByMsgId(params[0]);
				if (result != null) {
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
					// The id is stamped onto the fetched detail so that listeners can match it to
					// their request.
					result.setMessageId(params[0]);
				}
			}
		} catch (Exception e) {
		    Log.e(TAG, "获取官方消息详情异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// On a null id, a null result or an exception, an empty detail carrying params[0] is
			// sent, so listeners never receive null.
			if (result == null) {
				result = new OfficialMessageDetail();
				result.setMessageId(params[0]);
			}
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.GET_OFFICIAL_MSG_DETAIL, retResult, result);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
