/*
 * Fetches device history data on an AsyncTask worker thread through UserUtil. It passes the
 * outcome to the listener from that thread, and the data object is null on failure.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.UserUtil;

/**
 * 获取设备历史数据异步执行类，
 * 
 */
public class GetDeviceHistoryDataTask extends AsyncTask<DeviceHistoryDataParam, Void, Void> {

	private static final String TAG = GetDeviceHistoryDataTask.class.getSimpleName();

	@Override
	protected Void doInBackground(DeviceHistoryDataParam... params) {
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		DeviceHistoryData result = null;
		try {
		    Log.i(TAG, "开始获取设备历史数据", true);
			// The finally block reports event GET_DEVICE_HISTORY_DATA once in every case: data found ("0"), null result
			// or an exception ("-1").
			result = UserUtil.getDeviceHistoryData(params[0]);
			// A null result is not an error in itself; it leaves SDK_ERROR_GENERAL in place.
			if (result != null) {
				errorCode = SDKErrorCode.SDK_ERROR_NONE;
				retResult.setSuccess(0);
			}
		} catch (Exception e) {
		    Log.e(TAG, "获取设备历史数据异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_HISTORY_DATA, retResult, result);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

}
