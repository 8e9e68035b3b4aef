/*
 * Pairs an app id with a start-page picture held as a Drawable, which stays null until it is set.
 */
package com.ralvitra.sdk.domain;

import android.graphics.drawable.Drawable;

public class AppStartPageInfo {
	
	private String mAppId;
	private Drawable mPictureDrawable = null;
	
	public String getAppId() {
		return mAppId;
	}
	public void setAppId(String appId) {
		mAppId = appId;
	}
	
	public Drawable getPictureDrawable() {
		return mPictureDrawable;
	}
	public void setPictureDrawable(Drawable pictureDrawable) {
		mPictureDrawable = pictureDrawable;
	}
}
