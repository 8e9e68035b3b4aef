/*
 * Changes the user's official-message subscription in the background and reports the outcome only
 * through SDK listener event MODIFY_OFFICIAL_SUBSCRIBE, since onPostExecute does nothing. The
 * first Boolean parameter chooses subscribe (true) or unsubscribe (false), and it is sent to the
 * server as "1" or "0".
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

public class OfficialSubscribeTask extends AsyncTask<Boolean, Void, MTalkResult> {

	private static final String TAG = OfficialSubscribeTask.class.getSimpleName();
	/**
	 * Starts as true, so when params[0] is null the event still reports a subscribe request.
	 */
	private Boolean mSubscrbe = Boolean.valueOf(true);

	@Override
	protected MTalkResult doInBackground(Boolean... params) {
		MTalkResult result = null;
		// Stays as no-response when params[0] is null or the server call returns null; only
		// success == 1 replaces it with SDK_ERROR_NONE.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			if (params[0] != null) {
				mSubscrbe = params[0];
				String isSubscribe = "1";
				if(!mSubscrbe) {
					Log.i(TAG, "开始取消官方消息订阅", true);
					isSubscribe = "0";
				} else {
					Log.i(TAG, "开始订阅官方消息", true);
				}
				result = UserUtil.officialSubcribe(isSubscribe);
				if(result != null) {
					int success = result.getSuccess();
					if(success == 1) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						// The reported Result uses 0 for success, while the server result uses 1.
						retResult.setSuccess(0);
					} else {
						errorCode = result.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "修改官方消息订阅状态异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			// Event MODIFY_OFFICIAL_SUBSCRIBE also carries the requested state, so the listener knows which change was
			// attempted even on failure.
			Global.instance().callSdkListener(SdkListenerContant.MODIFY_OFFICIAL_SUBSCRIBE, retResult, mSubscrbe);
		}
		return result;
	}

	@Override
	protected void onPostExecute(MTalkResult result) {
	}
}
