/*
 * Gets weather for the device's IP address through the JuheData API. The work runs on an AsyncTask
 * worker thread that keeps a Looper running until the request's callback finishes. mErrorCode and
 * mRetResult are shared by doInBackground and the anonymous DataCallBack, which sets them before
 * it calls the listener.
 */
package com.ralvitra.sdk.connect;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取天气信息异步执行类，根据ip地址
 * 
 */
public class GetWeatherInfoTask extends AsyncTask<Context, Void, Void> {

	private static final String TAG = GetWeatherInfoTask.class.getSimpleName();

	/**
	 * Taken from params[0] so that reqWeather can pass it to JuheData.
	 */
	private Context mContext;
	
	/**
	 * Starts as SDK_ERROR_SERVER_NO_RESPONSE. The callbacks overwrite it with SDK_ERROR_NONE, the
	 * API's error_code or the HTTP status.
	 */
	private String mErrorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
	
    private Result mRetResult = new Result();

    /** The worker thread's looper, which runs until the reply is handled */
    private Looper mLooper;
	
	@Override
	protected Void doInBackground(Context... params) {
		mContext = params[0];
		try {
		    Log.i(TAG, "开始天气信息", true);
			// A null IP reports SDK_ERROR_SERVER_NO_RESPONSE at once and never prepares a Looper.
			String ip = Util.getClientIp();
			if (ip != null) {
				// prepare() must come before reqWeather so this worker thread has a looper when
				// the request is issued. loop() then blocks here, processing that looper's
				// messages, until onFinish quits it.
				Looper.prepare();
				mLooper = Looper.myLooper();
				reqWeather(ip);
				Looper.loop();
			} else {
				mRetResult.setErrorCode(mErrorCode);
				Global.instance().callSdkListener(SdkListenerContant.GET_WEATHER_INFO, mRetResult, null);
			}
		} catch (Exception e) {
		    Log.e(TAG, "获取天气信息异常：" + e.getMessage(), true);
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	/**
	 * 根据ip地址请求天气信息
	 */
	private void reqWeather(String ip) {
		// The parameters are the client IP and a format field.
		Parameters params = new Parameters();
		params.add("ip", ip);
		params.add("format", 2);
		
		String url = Constant.JUHE_WEATHER_INFO_SERVER;
		
		JuheData.executeWithAPI(mContext, Constant.JUHE_APIID_WEATHER, url, "get", params, new DataCallBack() {
			
			@Override
            public void onSuccess(int statusCode, String responseString) {
                if (statusCode == 200) {
                	Log.i(TAG, "weather=" + responseString, true);
        			try {
                        JSONObject json = new JSONObject(responseString);
                        // error_code 0 is success. A reply without "result" still succeeds, and
                        // the listener gets a null weather object.
                        int errorCode = json.getInt("error_code");
						if (errorCode == 0) {
							JSONObject weather = null;
							if (json.has("result")) {
								weather = json.getJSONObject("result");
							}
							mErrorCode = SDKErrorCode.SDK_ERROR_NONE;
							mRetResult.setSuccess(0);
							mRetResult.setErrorCode(mErrorCode);
							Global.instance().callSdkListener(SdkListenerContant.GET_WEATHER_INFO, mRetResult, weather);
						} else {
							// A nonzero API code becomes the error string; for example, 10001 is
							// reported as "10001".
							mErrorCode = Integer.toString(errorCode);
							mRetResult.setErrorCode(mErrorCode);
							Global.instance().callSdkListener(SdkListenerContant.GET_WEATHER_INFO, mRetResult, null);
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not the expected JSON reports "-2".
                        mRetResult.setErrorCode(mErrorCode);
                        Global.instance().callSdkListener(SdkListenerContant.GET_WEATHER_INFO, mRetResult, null);
                    }
                } else {
                    // A non-200 status goes through onFailure with a null throwable; for example,
                    // status 500 is reported as "500", with the body as the error message.
                    onFailure(statusCode, responseString, null);
                }
            }

            @Override
            public void onFinish() {
            	Log.i(TAG, "request weather finish", true);
            	// The reply has been handled, so the worker thread's loop can end.
            	mLooper.quit();
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                mErrorCode = Integer.toString(statusCode);
                mRetResult.setErrorCode(mErrorCode);
                mRetResult.setErrorMessage(responseString);
                Global.instance().callSdkListener(SdkListenerContant.GET_WEATHER_INFO, mRetResult, null);
                Log.e(TAG, "request weather fail, statusCode=" + statusCode + " responseString=" + responseString, true);
            }
			
		});
	}

}
