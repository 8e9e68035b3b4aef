/*
 * Holds details of an app's latest version: a version name, a numeric version code, description
 * text and a download URL, through plain accessors.
 */
package com.ralvitra.sdk.domain;

public class AppLatestVersionInfo {
	
	/**
	 * These fields are package-private, so classes in this package can also read them directly.
	 */
	String mVersion;
	int mVersionCode;
	String mVersionInfo;
	String mDownloadUrl;
	
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		mVersion = version;
	}
	public int getVersionCode() {
		return mVersionCode;
	}
	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}
	public String getVersionInfo() {
		return mVersionInfo;
	}
	public void setVersionInfo(String versionInfo) {
		mVersionInfo = versionInfo;
	}
	public String getDownloadUrl() {
		return mDownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}
}
