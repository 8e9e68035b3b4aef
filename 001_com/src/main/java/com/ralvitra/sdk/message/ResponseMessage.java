/*
 * Reply holder with no setters for data and md5; Errors fills it from server JSON through Gson
 * reflection.
 */
package com.ralvitra.sdk.message;

public class ResponseMessage extends Message {
	private String data = null;
	private String md5 = null;
	private String fileName = null;

	public String getData() {
		return data;
	}

	public String getMd5() {
		return md5;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
