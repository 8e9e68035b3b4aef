/*
 * One forecast day: wind text and low and high temperature.
 */
package com.sw.sh.weather.thinkpage.sdk;

/**
 * 一天的预报
 */
public class TPWeatherFuture {
	public String wind;
	public int temperatureLow;
	public int temperatureHigh;
}
