package com.ralvitra.sdk.domain;

/**
 * The app version reply; Gson fills the fields from the JSON keys of the same names.
 */
public class MTalkResultVersion extends MTalkResult {

	private String version;
	private int code;
	private String note;
	private String url;

	public String getVersion() {
		return version;
	}

	public int getCode() {
		return code;
	}

	public String getNote() {
		return note;
	}

	public String getUrl() {
		return url;
	}
}
