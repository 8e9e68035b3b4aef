/*
 * Result holder for one city: current conditions and per-day forecasts. Fields are filled directly
 * by TPWeatherManager.parse.
 */
package com.sw.sh.weather.thinkpage.sdk;

/**
 * 一个城市的天气：实况和逐日预报
 */
public class TPWeather {

	/** 实况 */
	public static class TPCurrentWeather {
		public int temperature;
		public String text;
		/** 天气现象代码，也是天气图标的名字 */
		public int code;
	}

	public TPCity city;
	public TPCurrentWeather currentWeather;
	/**
	 * Stays null when the response has no daily entries.
	 */
	public TPWeatherFuture[] futureWeathers;
}
