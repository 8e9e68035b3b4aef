/*
 * Callback for weather requests. TPWeatherManager posts both methods to the main thread.
 */
package com.sw.sh.weather.thinkpage.sdk;

/**
 * 天气请求的结果，在主线程回调
 */
public interface TPWeatherManagerDelegate {
	void OnRequestSuccess(TPCity city, TPWeather weather);

	void OnRequestFailure(TPCity city, String errorString);
}
