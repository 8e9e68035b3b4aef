/*
 * Keeps a map from error code to message text, loaded from a properties file on the sd card and
 * refreshed from the server. initErrors reads any local file first. Then, if the network is up, it
 * either downloads the file or asks the server for its md5 to compare. The answers come back
 * through onSuccess and onFailure on the HttpManager worker thread, and each path ends by reading
 * the file into mErrorsMap.
 */
package com.ralvitra.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvitra.sdk.connect.ICallback;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.message.ResponseMessage;
import com.ralvitra.sdk.service.HttpManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

public class Errors implements ICallback<String> {
	private static final String TAG = Errors.class.getSimpleName();
	private static Errors mErrors = null;
	private Properties mErrorsMap;
	
	private Errors() {
		mErrorsMap = new Properties();
	}
	
	/**
	 * Created on the first call and reused after that.
	 */
	public static Errors instance() {
		if (mErrors == null) {
			mErrors = new Errors();
		}
		
		return mErrors;
	}
	
	/** 加载错误码对照表 */
	private void load() {
		HttpParam httpinfoParam = new HttpParam(
				Constant.ERROR_LOAD_URL, RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE,
				this);
		HttpManager.load(httpinfoParam);
	}
	
	/** 加载错误码对照表MD5 */
	private void loadMd5() {
		HttpParam httpinfoParam = new HttpParam(
				Constant.ERROR_LOAD_URL + "/" + "md5",
				RalvitraSDKConstant.FileDownloadType.MD5_REQ_CODE, this);
		HttpManager.load(httpinfoParam);
	}
	
	public void initErrors() {
		// Reading first gives getError a table at once, before any network reply.
		if (FileUtil.sdcardFileExist("", Constant.ERROR_FILE_NAME)) {
			readErrors();
		}

		if (!NetworkUtil.isNetworkAvailable(Global.instance().getContext())) {
			return;
		}

		if (!FileUtil.sdcardFileExist("", Constant.ERROR_FILE_NAME)) {
			Log.i(TAG, "本地没有错误码对照表，开始下载", true);
			load();
		} else {
			Log.i(TAG, "本地有错误码对照表，开始与服务器进行比对", true);
			loadMd5();
		}
	}
	
	private void readErrors() {
		InputStream inputStream = null;
		try {
			inputStream = FileUtil.readSdcardFile("", Constant.ERROR_FILE_NAME);
			// Falls back to the zh_CN table when the locale's file cannot be opened.
			if (inputStream == null) {
				inputStream = FileUtil.readSdcardFile("", "cloudwindow_"
						+ "zh_CN.properties");
			}
			if (inputStream != null) {
				// Properties.load adds to the existing map, so a reread replaces the values of
				// codes it holds and keeps codes it lacks.
				mErrorsMap.load(inputStream);
			}
		} catch (IOException e) {
			Log.e(TAG, "加载错误码对照表异常" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getError(String errorCode) {
		Log.i(TAG, "errorCode:" + errorCode);
		String error = null;
		if (!TextUtils.isEmpty(errorCode) && mErrorsMap != null) {
			Object err = mErrorsMap.get(errorCode);
			if (err != null) {
				try {
					// Properties按ISO-8859-1读入，转回UTF-8文本
					error = new String(((String) err).getBytes("ISO-8859-1"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "根据错误码读取错误信息异常" + e.getMessage(), true);
				}
			}
		}

		return error;
	}
	
	@Override
	public void onProgress(String result, RalvitraSDKConstant.FileDownloadType callCode) {
		
	}

	@Override
	public void onSuccess(String result, RalvitraSDKConstant.FileDownloadType callCode) {
		// The reply is parsed as JSON for success and md5, whichever request it answers.
		ResponseMessage responseMessage = new Gson().fromJson(result,
				ResponseMessage.class);

		if (callCode == RalvitraSDKConstant.FileDownloadType.MD5_REQ_CODE) {
			if (responseMessage.getSuccess() == 1) {
				String localFileMd5 = Util.md5(FileUtil.readSdcardFileContent("",
						Constant.ERROR_FILE_NAME), 32);
				// A match keeps the local file and rereads it; a mismatch starts a full download,
				// whose reply comes back as FILE_REQ_CODE.
				if (localFileMd5.equals(responseMessage.getMd5())) {
					Log.i(TAG, "错误码对照表与服务器相同", true);
					readErrors();
				} else {
					Log.i(TAG, "错误码对照表与服务器不同，重新下载", true);
					load();
				}
			} else {
				Log.e(TAG, "与服务器比对错误码对照表出差，使用已有的", true);
				readErrors();
			}
		} else if (callCode == RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE) {
			if (responseMessage.getSuccess() == 1) {
				Log.i(TAG, "错误码对照表下载成功", true);
			} else {
				Log.e(TAG, "错误码对照表下载失败", true);
			}
			// Reread whether or not the download reported success, so whatever file is now on the
			// card is used.
			readErrors();
		}
	}

	@Override
	public void onFailure(String result, RalvitraSDKConstant.FileDownloadType callCode) {
		// A failed md5 check falls back to the local file; a failed download leaves the map as it
		// was.
		if (callCode == RalvitraSDKConstant.FileDownloadType.MD5_REQ_CODE) {
			Log.e(TAG, "与服务器比对错误码对照表出差，使用已有的", true);
			readErrors();
		} else if (callCode == RalvitraSDKConstant.FileDownloadType.FILE_REQ_CODE) {
			Log.e(TAG, "错误码对照表下载失败", true);
		}
	}
}
