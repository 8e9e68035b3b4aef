/*
 * Submits user feedback about either the app or a device model on a background thread and reports
 * to the SDK listener COMMIT_FEEDBACK. The constructor used sets the kind. The three-argument one
 * stores an empty device model and type APP, and the four-argument one stores the given model and
 * type DEVICE. doInBackground picks UserUtil.appFeedback when the model is empty, otherwise
 * UserUtil.moduleFeedback, and then maps the reply onto a Result.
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
 * 意见反馈
 */
public class FeedBackTask extends AsyncTask<String, Void, MTalkResult> {
	
	private String mContent = "";
	
	private String mContact = "";
	
	private String mDeviceModel = "";
	
	private String mAppId = "";
	
	private RalvitraSDKConstant.FeedbackType mFeedbackType;

	private static final String TAG = FeedBackTask.class.getSimpleName();
	
	public FeedBackTask (String appId, String content, String contact) {
		mAppId = appId;
		mContent = content;
		mContact = contact;
		mDeviceModel = "";
		mFeedbackType = RalvitraSDKConstant.FeedbackType.APP;
	}
	
	public FeedBackTask (String deviceModel, String appId, String content, String contact) {
		mAppId = appId;
		mContent = content;
		mContact = contact;
		mDeviceModel = deviceModel;
		mFeedbackType = RalvitraSDKConstant.FeedbackType.DEVICE;
	}
	
	/**
	 * 描述：后台线程，提交反馈内容到服务器
	 */
	@Override
	public MTalkResult doInBackground(String... params) {
		MTalkResult result = null;
		String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		Result retResult = new Result();
		try {
			// The path is chosen by the model text, not by mFeedbackType. A device task built with
			// an empty model takes the app path yet still reports DEVICE, and a null model sends
			// nothing and reports the no-response code.
			if ("".equals(mDeviceModel)) {
				Log.i(TAG, "开始提交app反馈", true);
				result = UserUtil.appFeedback(mAppId, mContact, mContent);
			} else {
				if (mDeviceModel != null) {
					Log.i(TAG, "开始提交设备反馈", true);
					result = UserUtil.moduleFeedback(mAppId, mDeviceModel, mContact, mContent);
				}
				
			}
			if (result != null) {
				// Server success 1 maps to Result success 0 and the no-error code; any other value
				// passes on the server's error code.
				if (result.getSuccess() == 1) {
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
				} else {
					errorCode = result.getErrorcode();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "提交反馈异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorCode);
			// Listener COMMIT_FEEDBACK always receives the feedback type so callers can tell app and device
			// results apart. params are ignored.
			Global.instance().callSdkListener(SdkListenerContant.COMMIT_FEEDBACK, retResult, mFeedbackType);
		}
		
		return result;
	}
	
	@Override
	public void onPostExecute(MTalkResult result) {
		
	}
}
