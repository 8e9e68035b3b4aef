/*
 * Starts password recovery on a background thread by passing the first three string parameters, in
 * order, to UserUtil.findPwd, then reports the mapped Result to the SDK listener FIND_PASSWORD.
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

/**
 * 找回密码
 */
public class FindPwdTask extends AsyncTask<String, Void, MTalkResult> {
	
	private static final String TAG = FindPwdTask.class.getSimpleName();
	
	/**
	 * 描述：后台线程，找回密码
	 */
	@Override
	protected MTalkResult doInBackground(String... params) {
		MTalkResult result = null;
		// This code is reported when findPwd returns null or throws. That includes fewer than
		// three parameters, because the resulting index error is caught too.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			Log.i(TAG, "开始找回密码", true);
			result = UserUtil.findPwd(params[0], params[1], params[2]);
			if (result != null) {
				// Server success 1 becomes Result success 0, and any other value forwards the
				// server's error code.
				if (result.getSuccess() == 1) {
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
				} else {
					errorCode = result.getErrorcode();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "找回密码异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			// Listener FIND_PASSWORD is called on every path, including exceptions.
			Global.instance().callSdkListener(SdkListenerContant.FIND_PASSWORD, retResult);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(MTalkResult result) {
		
	}
}
