/*
 * Runs a check of whether a user can register on a background thread and reports the outcome to
 * the SDK listener CHECK_IS_REGISTERED. doInBackground passes its three string parameters, in
 * order, to UserUtil.isUserCanRegister and maps the reply onto a Result. It sends the second
 * parameter along with that Result so the listener can tell which user was checked.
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

public class CheckUserTask extends AsyncTask<String, Void, MTalkResult> {
	
	private static final String TAG = CheckUserTask.class.getSimpleName();
	
	/**
	 * 描述：后台检查用户是否可注册
	 */
	@Override
	protected MTalkResult doInBackground(String... params) {
		MTalkResult result = null;
		// This code is kept when the call is skipped, returns null or throws; only a server reply
		// replaces it.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			Log.i(TAG, "开始检查用户是否注册：" + params[1], true);
			// The second and third parameters must both be non-null, otherwise no request is sent
			// and the no-response code is reported.
			if (params[1] != null && params[2] != null) {
				result = UserUtil.isUserCanRegister(params[0], params[1], params[2]);
				if (result != null) {
					// A server success of 1 becomes Result success 0 with the no-error code, and
					// any other value passes on the server's own error code.
					if (result.getSuccess() == 1) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						retResult.setSuccess(0);
					} else {
						errorCode = result.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "检查用户是否注册异常" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so listener CHECK_IS_REGISTERED is always notified from the
			// background thread.
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.CHECK_IS_REGISTERED, retResult, params[1]);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(MTalkResult result) {
		
	}
}
