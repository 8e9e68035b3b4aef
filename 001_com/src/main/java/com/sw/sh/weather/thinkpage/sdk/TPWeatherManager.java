/*
 * Weather client. Each fetchAllWeather call builds the query URL, runs an HTTP GET on its own new
 * thread, reads the whole body and parses the first result into a TPWeather. The delegate is
 * always called back on the main thread through mHandler: OnRequestSuccess for parsed data,
 * OnRequestFailure for a status message, an HTTP code or an exception text. Exactly one callback
 * is posted per call.
 */
package com.sw.sh.weather.thinkpage.sdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 天气服务的客户端：GET all.json?key&location&language&unit&aqi，返回
 * {"results":[{"location":{"name"},"now":{"text","code","temperature"},"daily":[{"wind","low","high"}]}]}，
 * 出错时为{"status":"原因"}
 */
public class TPWeatherManager {

	private static final String API = "http://api.thinkpage.cn/v3/weather/all.json";
	/**
	 * Applies to both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 15000;

	public enum TPWeatherReportLanguage {
		kSimplifiedChinese("zh-Hans");

		final String code;

		TPWeatherReportLanguage(String code) {
			this.code = code;
		}
	}

	public enum TPTemperatureUnit {
		kCelsius("c");

		final String code;

		TPTemperatureUnit(String code) {
			this.code = code;
		}
	}

	public enum TPAirQualitySource {
		kAQIAll("all");

		final String code;

		TPAirQualitySource(String code) {
			this.code = code;
		}
	}

	private final String mKey;
	private final TPWeatherManagerDelegate mDelegate;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread wherever the request thread is.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public TPWeatherManager(String apiKey, TPWeatherManagerDelegate delegate) {
		mKey = apiKey;
		mDelegate = delegate;
	}

	/**
	 * 查询实况和预报，结果回调给delegate
	 */
	public void fetchAllWeather(final TPCity city, final TPWeatherReportLanguage language,
			final TPTemperatureUnit unit, final TPAirQualitySource aqi) {
		new Thread("TPWeather") {
			@Override
			public void run() {
				try {
					// The key and location are URL-encoded because a location such as "lat:lon" or
					// a city name can hold reserved characters. The enum codes are fixed literals.
					String url = API + "?key=" + URLEncoder.encode(mKey, "UTF-8") + "&location="
							+ URLEncoder.encode(city.getLocation(), "UTF-8") + "&language=" + language.code
							+ "&unit=" + unit.code + "&aqi=" + aqi.code;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int status = conn.getResponseCode();
					// For 4xx and 5xx responses the error body is read instead, so the service's
					// "status" message can still be reported.
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Stops at end of stream (-1). The null check covers a response with no error
					// body, which then parses as empty and lands in the catch.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					if (!json.has("results")) {
						// Prefers the service's status text. Without one it reports the code, for
						// example "HTTP 403".
						fail(city, json.optString("status", "HTTP " + status));
						return;
					}
					// Only the first entry of results is used.
					final TPWeather weather = parse(city, json.getJSONArray("results").getJSONObject(0));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDelegate.OnRequestSuccess(city, weather);
						}
					});
				} catch (Exception e) {
					// Network, timeout and JSON errors all end here as their toString text.
					fail(city, e.toString());
				}
			}
		}.start();
	}

	private void fail(final TPCity city, final String error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDelegate.OnRequestFailure(city, error);
			}
		});
	}

	private static TPWeather parse(TPCity city, JSONObject result) throws JSONException {
		TPWeather weather = new TPWeather();
		// Sets the name on the caller's own TPCity, so the object passed in gains the name.
		city.setName(result.getJSONObject("location").optString("name"));
		weather.city = city;
		JSONObject now = result.optJSONObject("now");
		if (now != null) {
			weather.currentWeather = new TPWeather.TPCurrentWeather();
			// optInt returns 0 for a missing field, so absent values read as 0, not as an error.
			weather.currentWeather.temperature = now.optInt("temperature");
			weather.currentWeather.text = now.optString("text");
			weather.currentWeather.code = now.optInt("code");
		}
		JSONArray daily = result.optJSONArray("daily");
		if (daily != null && daily.length() > 0) {
			weather.futureWeathers = new TPWeatherFuture[daily.length()];
			for (int i = 0; i < daily.length(); i++) {
				JSONObject day = daily.getJSONObject(i);
				TPWeatherFuture future = new TPWeatherFuture();
				future.wind = day.optString("wind");
				future.temperatureLow = day.optInt("low");
				future.temperatureHigh = day.optInt("high");
				weather.futureWeathers[i] = future;
			}
		}
		return weather;
	}
}
