/*
 * Fetches the logged-in user's info on a worker thread and passes the UserInfo, or null, to the
 * listener.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UserInfo;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.UserUtil;

/**
 * 获取用户信息异步执行类，
 * 
 */
public class GetUserInfoTask extends AsyncTask<String, Void, MTalkResult> {

	private static final String TAG = GetUserInfoTask.class.getSimpleName();

	@Override
	protected MTalkResult doInBackground(String... params) {
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		UserInfo user = null;
		MTalkResult result = null;
		try {
		    Log.i(TAG, "开始获取用户信息", true);
			result = UserUtil.getUserInfo();
			// A null reply keeps SDK_ERROR_SERVER_NO_RESPONSE. A reply whose success is not 1
			// passes on the server's errorcode, and user stays null.
			if (result != null) {
				if (result.getSuccess() == 1) {
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
					user = result.getUser();
				} else {
					errorCode = result.getErrorcode();
				}
			}
		} catch (Exception e) {
		    Log.e(TAG, "获取用户信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			// user is non-null only on the success branch above.
			Global.instance().callSdkListener(8, retResult, user);
		}
		// Returned to AsyncTask, but onPostExecute does nothing with it.
		return result;
	}

	@Override
	protected void onPostExecute(MTalkResult result) {
	}

}
