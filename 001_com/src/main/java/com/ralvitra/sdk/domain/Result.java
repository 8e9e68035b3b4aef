/*
 * Records whether an operation succeeded, with an error code and message; a new Result starts as
 * FAILED.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.util.Errors;

public class Result {
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	
	private int mSuccess = FAILED;//请求结果,0：成功；1：错误
	private String mErrorCode;//错误消息code
	private String mErrorMsg;//错误消息

	
	public Result() {
		
	}
	
	public void setSuccess(int success) {
		mSuccess = success;
	}
	
	/**
	 * A non-null code also replaces the message with the text Errors looks up for it, so call
	 * setErrorMessage afterwards to keep a custom message; a null code leaves the message
	 * untouched.
	 */
	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
		
		if (errorCode != null) {
			Errors errors = Errors.instance();
			mErrorMsg = errors.getError(errorCode);
		}
	}
	
	public void setErrorMessage(String errorMsg) {
		mErrorMsg = errorMsg;
	}
	
	public int getSuccess() {
		return mSuccess;
	}
	
	public String getErrorCode() {
		return mErrorCode;
	}
	
	public String getErrorMessage() {
		return mErrorMsg;
	}
}
