package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.ICallback;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;

/**
 * One request for HttpManager: a GET of url whose result goes to the callback. A file reply is
 * saved under SOFT_PATH, in the folder path when one is given.
 */
public class HttpParam {

	private String mUrl;
	private RalvitraSDKConstant.FileDownloadType mCallCode;
	private ICallback<String> mCallback;
	private String mPath;
	private String mFileName;
	private int mNumber;
	private boolean mNeedApikey = false;

	public HttpParam(String url, RalvitraSDKConstant.FileDownloadType callCode, ICallback<String> callback) {
		this(url, callCode, callback, null);
	}

	public HttpParam(String url, RalvitraSDKConstant.FileDownloadType callCode, ICallback<String> callback,
			String path) {
		this.mUrl = url;
		this.mCallCode = callCode;
		this.mCallback = callback;
		this.mPath = path;
	}

	public String getUrl() {
		return mUrl;
	}

	public RalvitraSDKConstant.FileDownloadType getCallCode() {
		return mCallCode;
	}

	public ICallback<String> getCallback() {
		return mCallback;
	}

	/** Folder under SOFT_PATH; null is SOFT_PATH itself. */
	public String getPath() {
		return mPath;
	}

	public String getFileName() {
		return mFileName;
	}
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public int getNumber() {
		return mNumber;
	}
	public void setNumber(int number) {
		this.mNumber = number;
	}

	/** Every request is a GET. */
	public String getMethod() {
		return null;
	}

	/** A GET has no form parameters. */
	public String getJsonParams() {
		return null;
	}

	public boolean isNeedApikey() {
		return mNeedApikey;
	}
	public void setNeedApikey(boolean needApikey) {
		this.mNeedApikey = needApikey;
	}

	/** The "key" header is always sent, as HttpUtil.get and post send it. */
	public boolean isNeedKey() {
		return true;
	}

	/** A file that is already there is downloaded again. */
	public boolean isExsitNoDown() {
		return false;
	}

	/** 0: the file goes to the sd card under SOFT_PATH. */
	public int getSave() {
		return 0;
	}
}
