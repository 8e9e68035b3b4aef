/*
 * Supplies server base addresses through static getters, one for each service: the main API,
 * version update, and three weather steps. Every getter returns its stored value unchanged.
 */
package com.sw.sh;

public class UrlConst {
	/** 设置 app.api.url 可改变服务地址 */
	private static final String API_BLOCK = System.getProperty("app.api.url", "http://203.0.113.10:8080/aws/AppServlet");

	private static final String VERSION_UPDATE_BLOCK = "http://update.example/downfile/version.txt";

	// ===============================天气类================================
	private static final String WEATHER_STEP_IP = "http://61.4.185.48:81/g/";
	private static final String WEATHER_STEP_CITY = "http://www.weather.com.cn/data/cityinfo/";
	private static final String WEATHER_STEP_SK = "http://www.weather.com.cn/data/sk/";

	// ===========================接口============================

	/**
	 * 热水器接口
	 */
	public static String getApiBlock() {
		return API_BLOCK;
	}

	// ===========================天气接口============================

	/**
	 * 天气接口取ip
	 */
	public static String getWeatherStepIp() {
		return WEATHER_STEP_IP;
	}

	/**
	 * 天气接口取city
	 */
	public static String getWeatherStepCity() {
		return WEATHER_STEP_CITY;
	}

	/**
	 * 天气接口取天气、气温
	 */
	public static String getWeatherStepSk() {
		return WEATHER_STEP_SK;
	}

	// ===========================更新接口============================
	/**
	 * 更新接口
	 */
	public static String getUpdateBlock() {
		return VERSION_UPDATE_BLOCK;
	}

}
