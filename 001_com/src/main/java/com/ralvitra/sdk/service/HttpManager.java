/*
 * Runs each HTTP request on its own thread and reports the string result to the request's callback
 * on that thread.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.util.HttpUtil;
import com.ralvitra.sdk.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpManager {
	private static final String TAG = HttpManager.class.getSimpleName();
	private static List<String> loadingList = Collections.synchronizedList(new ArrayList<String>());
	private static int number = 0;

	public static synchronized void load(final HttpParam httpParam) {	
		// A URL already in flight is dropped without calling its callback, so one URL has at most
		// one live request.
		if(loadingList.contains(httpParam.getUrl())) {
			Log.i(TAG, httpParam.getUrl() + ":网络传输中...");
			return;
		}
		
		// Each accepted request gets the next number from a shared counter, for example 0 and then
		// 1.
		httpParam.setNumber(number++);
		loadingList.add(httpParam.getUrl());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = HttpUtil.httpRequest(httpParam, httpParam.getNumber());
				if (result != null) {
					if (httpParam.getCallback() != null) {
						httpParam.getCallback().onSuccess(result, httpParam.getCallCode());
					}	
				} else {
					Log.e(TAG, "Http请求异常");
					if (httpParam.getCallback() != null) {
						httpParam.getCallback().onFailure(result, httpParam.getCallCode());
					}
				}
				// Removed only after the callback returns, so a retry of the same URL from inside
				// the callback is refused as a duplicate.
				loadingList.remove(httpParam.getUrl());
			}
		}, "HttpManager").start();
	}
}
