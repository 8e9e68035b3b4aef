/*
 * Requests a device's share code over HTTP and renders it as a 2D-code Bitmap with CodeUtil. start
 * fills in the device id and issues the request, and HttpManager then calls onSuccess or
 * onFailure. Both callbacks report GET_DEVICE_SHARE_CODE with the shared mDeviceShareCode.
 */
package com.ralvitra.sdk.connect;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.HttpManager;
import com.ralvitra.sdk.util.CodeUtil;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备分享码异步执行类，
 * 
 */
public class GetDeviceShareCodeTask implements ICallback<String> {

	private static final String TAG = GetDeviceShareCodeTask.class.getSimpleName();

	/**
	 * Gets its device id in start and its code and bitmap in onSuccess; onFailure passes it on
	 * with only the id set.
	 */
	private DeviceShareCode mDeviceShareCode = new DeviceShareCode();

	public void start(String deviceId) {
		Log.i(TAG, "开始获取设备分享码：" + deviceId, true);
		// The device id is appended to the path as is, so a null id becomes the text "null" in the
		// URL.
		String url = Constant.HTTP_SERVER + Constant.GET_SHARE_CODE + deviceId;
		mDeviceShareCode.setDeviceId(deviceId);
		HttpParam param = new HttpParam(url, RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE, this);
		param.setNeedApikey(true);
		HttpManager.load(param);
	}

	@Override
	public void onSuccess(String result, RalvitraSDKConstant.FileDownloadType type) {
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		try {
			JSONObject json = new JSONObject(result);
			if (json != null && json.has("success")) {
				int success = json.getInt("success");
				// If success is 1 but "sk" is missing, the else branch runs and takes the server
				// errorcode if present.
				if (success == 1 && json.has("sk")) {
					String shareCode = json.getString("sk");
					if (shareCode != null) {
						mDeviceShareCode.setDeviceShareCode(shareCode);
						Bitmap bitmap = CodeUtil.create2DCode(shareCode);
						// A null bitmap still counts as success; the listener gets the code text
						// without an image.
						if (bitmap != null) {
							mDeviceShareCode.setDeviceShareCodeBitmap(bitmap);
						}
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
			Log.e(TAG, "获取设备分享码异常：" + e.getMessage(), true);
			e.printStackTrace();
		} catch (WriterException e) {
			Log.e(TAG, "获取设备分享码异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		retResult.setErrorCode(errorCode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_SHARE_CODE, retResult, mDeviceShareCode);
	}

	@Override
	public void onFailure(String result, RalvitraSDKConstant.FileDownloadType type) {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_SHARE_CODE, retResult, mDeviceShareCode);
	}
	
	@Override
	public void onProgress(String result, RalvitraSDKConstant.FileDownloadType type) {
		
	}

}
