/*
 * Holds a guide picture's URL together with a Drawable for it; the drawable stays null until it is
 * set, and nothing here loads it from the URL.
 */
package com.ralvitra.sdk.domain;

import android.graphics.drawable.Drawable;

public class DeviceGuidePicture {
	
	private String mPictureUrl;
	private Drawable mPictureDrawable = null;
	
	public String getPictureUrl() {
		return mPictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		mPictureUrl = pictureUrl;
	}
	
	public Drawable getPictureDrawable() {
		return mPictureDrawable;
	}
	public void setPictureDrawable(Drawable pictureDrawable) {
		mPictureDrawable = pictureDrawable;
	}
}
