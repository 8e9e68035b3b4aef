/*
 * Carries the full body of one official message, with its id, title, time, and the company, model
 * and product it concerns. It is a plain bean with a getter and setter for each field and no
 * checks on any value.
 */
package com.ralvitra.sdk.domain;

/**
 * The full text of an official message.
 */
public class OfficialMessageDetail {

	private String mMessageId;
	private String mTitle;
	private String mContent;
	/**
	 * Kept as a string, so no time format is enforced here.
	 */
	private String mTime;
	private String mConpanyId;
	private String mModel;
	private String mProductId;

	public String getMessageId() {
		return mMessageId;
	}
	public void setMessageId(String messageId) {
		this.mMessageId = messageId;
	}

	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getContent() {
		return mContent;
	}
	public void setContent(String content) {
		this.mContent = content;
	}

	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		this.mTime = time;
	}

	public String getConpanyId() {
		return mConpanyId;
	}
	public void setConpanyId(String conpanyId) {
		this.mConpanyId = conpanyId;
	}

	public String getModel() {
		return mModel;
	}
	public void setModel(String model) {
		this.mModel = model;
	}

	public String getProductId() {
		return mProductId;
	}
	public void setProductId(String productId) {
		this.mProductId = productId;
	}
}
