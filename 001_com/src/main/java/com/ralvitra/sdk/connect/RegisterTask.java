/*
 * Registers a new user in the background from the first User parameter and reports the outcome
 * only through SDK listener event USER_REGISTER, along with the username. Any exception is logged,
 * and the event still fires with whatever error code was set last.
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

public class RegisterTask extends AsyncTask<User, Void, MTalkResult> {

	private static final String TAG = RegisterTask.class.getSimpleName();

	@Override
	protected MTalkResult doInBackground(User...params) {
		MTalkResult result = null;
		// Left as no-response when params[0] is null or regUser returns null.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		// Stays null when params[0] is null, and is passed to event USER_REGISTER either way.
		String userId = null;
		Result retResult = new Result();
		try {
			if (params[0] != null) {
				userId = params[0].getUsername();
				Log.i(TAG, "开始注册用户：" + userId, true);
				result = UserUtil.regUser(params[0]);
				if(result != null) {
					int success = result.getSuccess();
					// Success needs both success == 1 and a non-null API key; a success reply
					// without a key falls through to the server's error code.
					if(success == 1 && result.getAPIKey() != null) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						retResult.setSuccess(0);
					} else {
						errorCode = result.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "注册用户异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// Runs even on exception, so event USER_REGISTER always fires.
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.USER_REGISTER, retResult, userId);
		}
		// Returns the raw server result, or null if none arrived; onPostExecute ignores it.
		return result;
	}

	@Override
	protected void onPostExecute(MTalkResult result) {
	}
}
