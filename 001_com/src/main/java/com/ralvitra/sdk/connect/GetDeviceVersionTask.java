/*
 * Looks up module version information for a device id on a worker thread. It reports the outcome
 * through the GET_DEVICE_MODULE_VERSION listener event and passes null info on failure.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

/**
 * 获取设备版本信息异步执行类，
 * 
 */
public class GetDeviceVersionTask extends AsyncTask<String, Void, ModuleVersionInfo> {

	private static final String TAG = GetDeviceVersionTask.class.getSimpleName();

	@Override
	protected ModuleVersionInfo doInBackground(String... params) {
		// "-2" remains for a null device id, a null result or an exception. In every case finally
		// reports event GET_DEVICE_MODULE_VERSION once.
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		ModuleVersionInfo result = null;
		try {
			// A null id makes no request and goes straight to the finally report.
			if (params[0] != null) {
			    Log.i(TAG, "开始获取设备版本信息：" + params[0], true);
				result = UserUtil.getDeviceVersionByMsgDid(params[0]);
				if (result != null) {
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
				}
			}
		} catch (Exception e) {
		    Log.e(TAG, "获取设备版本信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_MODULE_VERSION, retResult, result);
		}
		// The value is also returned, but the empty onPostExecute ignores it, so the listener is
		// the only consumer.
		return result;
	}

	@Override
	protected void onPostExecute(ModuleVersionInfo result) {
	}

}
