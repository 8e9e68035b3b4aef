/*
 * Holds the short form of an official message: an int type, its message id, a title, a URL and a
 * time string, each settable with no checks.
 */
package com.ralvitra.sdk.domain;

/**
 * The summary of an official message, as pushed or kept offline.
 */
public class OfficialMessageSummary {

	/**
	 * An int code whose range is not checked here.
	 */
	private int mType;
	private String mMsgId;
	private String mTitle;
	private String mUrl;
	private String mTime;

	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}

	public String getMsgId() {
		return mMsgId;
	}
	public void setMsgId(String msgId) {
		this.mMsgId = msgId;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}
}
