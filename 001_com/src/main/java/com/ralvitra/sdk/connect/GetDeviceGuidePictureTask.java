/*
 * Resolves a guide picture URL to a Drawable, either at once from the file cached under
 * DEVICE_ADD_PIC_PATH or after HttpManager downloads it there. A call to start either fires the
 * listener itself or hands off to onSuccess or onFailure, which fire it. mPictureName and
 * mGuidePicture carry state from start to those callbacks, so start must run first.
 */
package com.ralvitra.sdk.connect;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.DeviceGuidePicture;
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
 * Fetches a device guide picture, preferring a copy cached under "AddPic" and downloading it
 * otherwise; the result is reported once per start through listener event GET_DEVICE_GUIDE_PICTURE.
 */
public class GetDeviceGuidePictureTask implements ICallback<String> {

	private static final String TAG = GetDeviceGuidePictureTask.class.getSimpleName();

	/**
	 * File name taken from the URL in start; onSuccess reads the downloaded file back by this
	 * name.
	 */
	private String mPictureName;
	
	/**
	 * Holds the requested URL and, on success, the Drawable; this same object goes to the listener
	 * whatever the outcome.
	 */
	private DeviceGuidePicture mGuidePicture = new DeviceGuidePicture();

	public void start(String pictureUrl) {
		// Cleared only when a download is started, because the callbacks then report the result
		// instead.
		boolean canReturn = true;
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		mGuidePicture.setPictureUrl(pictureUrl);
	    Log.i(TAG, "开始获取设备引导页图片：" + pictureUrl, true);
		// A null URL skips both branches and reports SDK_ERROR_GENERAL at once, with a null
		// picture URL.
		if (pictureUrl != null) {
			mPictureName = FileUtil.getFileName(pictureUrl);
			if (FileUtil.sdcardFileExist(Constant.DEVICE_ADD_PIC_PATH, mPictureName)) {
				Drawable pictureDrawable = FileUtil.loadImg(Constant.DEVICE_ADD_PIC_PATH, mPictureName);
				// A cached file that fails to load is reported as SDK_ERROR_GENERAL; no download
				// is tried.
				if (pictureDrawable != null) {
					mGuidePicture.setPictureDrawable(pictureDrawable);
					errorCode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(0);
				}
			} else {
				// The fourth argument is the same directory that onSuccess later loads the file
				// from.
				HttpParam param = new HttpParam(pictureUrl, RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE, this, Constant.DEVICE_ADD_PIC_PATH);
				HttpManager.load(param);
				canReturn = false;
			}
		}
		if (canReturn) {
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_PICTURE, retResult, mGuidePicture);
		}
	}

	@Override
	public void onSuccess(String result, RalvitraSDKConstant.FileDownloadType type) {
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		try {
			JSONObject json = new JSONObject(result);
			if (json != null && json.has("success")) {
				int success = json.getInt("success");
				// success == 1 means the file is now on disk; any other value takes the server's
				// errorcode when present, else SDK_ERROR_GENERAL stays.
				if (success == 1) {
					Drawable pictureDrawable = FileUtil.loadImg(Constant.DEVICE_ADD_PIC_PATH, mPictureName);
					if (pictureDrawable != null) {
						mGuidePicture.setPictureDrawable(pictureDrawable);
						retResult.setSuccess(0);
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
					}
				} else {
					if (json.has("errorcode")) {
						errorCode = json.getString("errorcode");
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "获取设备引导页图片异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		retResult.setErrorCode(errorCode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_PICTURE, retResult, mGuidePicture);
	}

	@Override
	public void onFailure(String result, RalvitraSDKConstant.FileDownloadType type) {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_PICTURE, retResult, mGuidePicture);
	}

	@Override
	public void onProgress(String result, RalvitraSDKConstant.FileDownloadType type) {
		
	}
	
}
