/*
 * Sends an edited User to the server on a background thread and reports the outcome to the SDK
 * listener EDIT_USER_INFO. doInBackground passes the first parameter to UserUtil.editUserInfo,
 * maps the reply onto a Result, and returns the raw reply.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

/**
 * 修改账户信息
 */
public class EditUserInfoTask extends AsyncTask<User, Void, MTalkResult> {
	
	private static final String TAG = EditUserInfoTask.class.getSimpleName();
	
	/**
	 * 描述：后台线程，修改用户信息
	 * @param params 修改后的用户信息
	 */
	@Override
	protected MTalkResult doInBackground(User... params) {
		MTalkResult result = null;
		// This stays the no-response code when params[0] is null, the reply is null or the call
		// throws.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			if (params[0] != null) {
				Log.i(TAG, "开始修改用户信息：" + params[0].getUsername(), true);
				result = UserUtil.editUserInfo(params[0]);
				if (result != null) {
					// A server success of 1 maps to Result success 0 and the no-error code;
					// otherwise the server's error code is copied.
					if (result.getSuccess() == 1) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						retResult.setSuccess(0);
					} else {
						errorCode = result.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "修改用户信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// Listener EDIT_USER_INFO fires in finally on every path, on the background thread.
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.EDIT_USER_INFO, retResult);
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(MTalkResult result) {
		
	}
}
