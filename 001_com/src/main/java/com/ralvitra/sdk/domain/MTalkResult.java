/*
 * Carries the outcome of a user request: a success flag, an API key, an error message and code,
 * and the user's UserInfo.
 */
package com.ralvitra.sdk.domain;

public class MTalkResult {

	/**
	 * The default 0 equals RESPONSE_SUCCESS_FAILED, so a result counts as failed until
	 * setSuccess(1) is called; this is the reverse of Result, where 0 means success.
	 */
	private int success = 0;// 请求结果,0：错误；1：成功
	private String APIKey = null;// 用户apikey
	private String msg = null;// 错误消息
	private String errorcode = null;// 错误消息code
	private UserInfo user = null;// 用户信息

	public final static int RESPONSE_SUCCESS_FAILED = 0;
	public final static int RESPONSE_SUCCESS_OK = 1;

	public MTalkResult() {

	}

	public String getErrorcode() {
		return errorcode;
	}

	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getAPIKey() {
		return APIKey;
	}

	public void setAPIKey(String aPIKey) {
		APIKey = aPIKey;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
