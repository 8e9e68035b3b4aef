/*
 * Fetches the setup guide pages for a device model through HttpManager callbacks and hands them to
 * the SDK listener GET_DEVICE_GUIDE_INFO. start stores the model in a shared DeviceGuideInfo and
 * requests Constant.BASE_DEVICE_INTRO_URL followed by a slash and the model. onSuccess parses the
 * JSON data array into DeviceGuide entries added to that same object, and onFailure reports the
 * general error with it.
 */
package com.ralvitra.sdk.connect;

import android.text.Html;

import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.HttpManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备的引导页信息
 */
public class GetDeviceGuideInfoTask implements ICallback<String> {
	
	private static final String TAG = GetDeviceGuideInfoTask.class.getSimpleName();
	
	/**
	 * Guides are only ever appended to this object's list, so each successful reply on one
	 * instance adds to what is already there.
	 */
	private DeviceGuideInfo mGuideInfo = new DeviceGuideInfo();
	
	/**
	 * 描述：请求设备型号对应的引导页信息
	 * @param deviceMode 设备型号
	 */
	public void start(String deviceMode) {
		
		Log.i(TAG, "开始获取设备引导页信息：" + deviceMode, true);
		String url = Constant.BASE_DEVICE_INTRO_URL + "/" + deviceMode;
		mGuideInfo.setDeviceModel(deviceMode);
		HttpParam param = new HttpParam(url, RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE, this);
		HttpManager.load(param);
	}
	
	@Override
	public void onSuccess(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		String errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
		Result retResult = new Result();
		
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			if (jsonObject != null) {
				if (jsonObject.has("success")) {
					int success = jsonObject.getInt("success");
					// Success is recorded before the array is walked. A JSON error inside an entry
					// therefore still reports no error, with only the guides parsed up to that
					// point.
					if (success == 1 && jsonObject.has("data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						retResult.setSuccess(0);
						errorCode = SDKErrorCode.SDK_ERROR_NONE;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject deviceGuideJson = jsonArray.getJSONObject(i);
							DeviceGuideInfo.DeviceGuide guide = new DeviceGuideInfo.DeviceGuide();
							// Each field is optional, and a missing key leaves that setter
							// uncalled for this guide.
							if (deviceGuideJson.has("desc")) {
								// desc is parsed as HTML and flattened to plain text, so tags are
								// dropped and entities such as &amp; become characters.
								guide.setDescription(Html.fromHtml(deviceGuideJson.getString("desc")).toString());
							}
							
							if (deviceGuideJson.has("title")) {
								guide.setTitle(deviceGuideJson.getString("title"));
							}
							
							if (deviceGuideJson.has("image")) {
								guide.setPictureUrl(deviceGuideJson.getString("image"));
							}
							
							// index is copied as given; guides are stored in array order, not
							// sorted by it.
							if (deviceGuideJson.has("index")) {
								guide.setIndex(deviceGuideJson.getInt("index"));
							}
							
							mGuideInfo.getDeviceGuideList().add(guide);
						}
					} else {
						if (jsonObject.has("errorcode")) {
							errorCode = jsonObject.getString("errorcode");
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "获取设备引导页信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		
		retResult.setErrorCode(errorCode);
		// Listener GET_DEVICE_GUIDE_INFO is called after parsing, with the same guide object on every path.
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_INFO, retResult, mGuideInfo);
	}
	
	@Override
	public void onFailure(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_INFO, retResult, mGuideInfo);
	}


	@Override
	public void onProgress(String result, RalvitraSDKConstant.FileDownloadType downloadType) {
		
	}


}
