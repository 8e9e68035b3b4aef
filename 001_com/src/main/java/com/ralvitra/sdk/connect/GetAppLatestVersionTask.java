/*
 * Fetches the newest Android release information for an app id on a background thread and reports
 * it to the SDK listener GET_APP_LATEST_VERSION. doInBackground builds the request address from
 * the id and calls HttpUtil.getLatestVersionInfo. On success it copies the version, code, note and
 * download URL into an AppLatestVersionInfo, which goes to the listener beside the Result.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.MTalkResult;
import com.ralvitra.sdk.domain.MTalkResultVersion;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.HttpUtil;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

/**
 * 获取应用的最新版本信息
 */
public class GetAppLatestVersionTask extends AsyncTask<String, Void, MTalkResult> {
	
	private static final String TAG = GetAppLatestVersionTask.class.getSimpleName();
	
	/**
	 * 描述：后台线程，请求服务器，获取app最新版本信息
	 */
	@Override
	protected MTalkResult doInBackground(String... params) {
		MTalkResultVersion mtalkResult = null;
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result result = new Result();
		// This stays null unless the server reports success, so the listener receives null on
		// every failure path.
		AppLatestVersionInfo latestVersionInfo = null;
		
		try {
			if (params[0] != null) {
				Log.i(TAG, "开始获取app最新版本信息", true);
				// For an id abc the address is Constant.APP_VERSION_INFO followed by abc/android.
				String appStartUrl = Constant.APP_VERSION_INFO + params[0] + "/android";
				mtalkResult = HttpUtil.getLatestVersionInfo(appStartUrl);
				if (mtalkResult != null) {
					// Success 1 maps to Result success 0 and fills the info object; other values
					// only pass on the server's error code.
					if (mtalkResult.getSuccess() == 1) {
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						result.setSuccess(0);
						latestVersionInfo = new AppLatestVersionInfo();
						latestVersionInfo.setVersion(mtalkResult.getVersion());
						latestVersionInfo.setVersionCode(mtalkResult.getCode());
						latestVersionInfo.setVersionInfo(mtalkResult.getNote());
						latestVersionInfo.setDownloadUrl(mtalkResult.getUrl());
					} else {
						errorCode = mtalkResult.getErrorcode();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "获取app最新版本信息异常："
					+ e.getMessage(), true);
			e.printStackTrace();
		} finally {
			result.setErrorCode(errorCode);
			// Listener GET_APP_LATEST_VERSION is always called, even when params[0] is null, and then reports "-2".
			Global.instance().callSdkListener(SdkListenerContant.GET_APP_LATEST_VERSION, result, latestVersionInfo);
		}
		
		return mtalkResult;
	}
	
	
	@Override
	protected void onPostExecute(MTalkResult result) {
		
	}
}
