/*
 * Callback that HttpManager requests report to; each method gets the payload and the download
 * type.
 */
package com.ralvitra.sdk.connect;

public interface ICallback<T> {
	public void onSuccess(T result, RalvitraSDKConstant.FileDownloadType type);

	public void onFailure(T result, RalvitraSDKConstant.FileDownloadType type);
	
	public void onProgress(T result, RalvitraSDKConstant.FileDownloadType type);
}
