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
 * Changes the user's password in the background. Callers learn the outcome only from SDK listener
 * event MODIFY_PASSWORD, since onPostExecute does nothing.
 */
public class ModifyPwdTask extends AsyncTask<String, Void, MTalkResult> {

	private static final String TAG = ModifyPwdTask.class.getSimpleName();

	@Override
	protected MTalkResult doInBackground(String... params) {
		MTalkResult result = null;
		// Stays "-2" if params[0] is null, the call returns null, or it throws.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			if (params[0] != null) {
				Log.i(TAG, "开始修改用户密码", true);
				result = UserUtil.editPassword(params[0], params[1]);
				if(result != null) {
					int success = result.getSuccess();
					if(success == 1) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						retResult.setSuccess(0);
					} else {
						errorCode = result.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "修改用户密码异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so event MODIFY_PASSWORD always fires.
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.MODIFY_PASSWORD, retResult);
		}
		return result;
	}

	@Override
	protected void onPostExecute(MTalkResult result) {
	}
}
