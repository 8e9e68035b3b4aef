/*
 * Loads an app's start-page picture through HttpManager callbacks. start records the app id in a
 * shared AppStartPageInfo and queues a request that names this object as its callback and
 * Constant.APP_AD_PIC_PATH as its file location. onSuccess parses the JSON reply, loads the named
 * image from that folder and notifies GET_APP_START_PAGE, while onFailure sends the general error
 * with the same info object.
 */
package com.ralvitra.sdk.connect;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.AppStartPageInfo;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.HttpManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app的启动页信息
 */
public class GetAppStartPageTask implements ICallback<String> {
	
	/**
	 * Callback-driven, not an AsyncTask. Listener GET_APP_START_PAGE fires from onSuccess or onFailure on whatever
	 * thread HttpManager uses.
	 */
	private static final String TAG = GetAppStartPageTask.class.getSimpleName();
	
	private AppStartPageInfo mStartPageInfo = new AppStartPageInfo();
	
	/**
	 * 描述：请求appid对应的启动页信息
	 */
	public void start(String appId) {
		Log.i(TAG, "开始获取app启动页信息", true);
		String appStartUrl = Constant.HTTP_SERVER + Constant.START_IMG + appId;
		mStartPageInfo.setAppId(appId);
		HttpParam param = new HttpParam(appStartUrl, RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE, this,
				Constant.APP_AD_PIC_PATH);
		HttpManager.load(param);
	}
	
	@Override
	public void onSuccess(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		// The general error is kept on malformed JSON, a missing success field, or an image that
		// cannot be loaded.
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				if (jsonObject.has("success")) {
					int success = jsonObject.getInt("success");
					// Success also needs fileName. A reply with success 1 but no fileName takes
					// the else branch and reports the server errorcode if one is present.
					if (success == 1 && jsonObject.has("fileName")) {
						String pageFileName = jsonObject.getString("fileName");
						// The image is read from APP_AD_PIC_PATH under the returned name. If
						// loading gives null, the general error stands even though the server
						// reported success.
						Drawable pictureDrawable = FileUtil.loadImg(Constant.APP_AD_PIC_PATH, pageFileName);
						if (pictureDrawable != null) {
							mStartPageInfo.setPictureDrawable(pictureDrawable);
							retResult.setSuccess(0);
							errorCode = SDKErrorCode.SDK_ERROR_NONE;
						}
					} else {
						if (jsonObject.has("errorcode")) {
							errorCode = jsonObject.getString("errorcode");
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "获取app启动页信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		
		retResult.setErrorCode(errorCode);
		Global.instance().callSdkListener(SdkListenerContant.GET_APP_START_PAGE, retResult, mStartPageInfo);
	}
	
	@Override
	public void onFailure(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		Global.instance().callSdkListener(SdkListenerContant.GET_APP_START_PAGE, retResult, mStartPageInfo);
	}


	@Override
	public void onProgress(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		
	}


}
