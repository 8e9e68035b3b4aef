/*
 * Query location for the weather request. The service's city name is stored on it after a
 * successful parse.
 */
package com.sw.sh.weather.thinkpage.sdk;

/**
 * 要查询的地点（"纬度:经度"或城市名），查询后带有城市名
 */
public class TPCity {

	private final String location;
	private String name;

	public TPCity(String location) {
		this.location = location;
	}

	String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public String description() {
		// Without a name it returns just the location. With name "X" and location "30:120" it
		// gives "X(30:120)".
		return name == null ? location : name + "(" + location + ")";
	}
}
