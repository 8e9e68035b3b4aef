/*
 * Groups the set-up steps of one device model: the outer object names the model and owns an
 * ordered list of steps, and each nested step carries its index, title, text and picture URL.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The set-up guide of a device model: its steps.
 */
public class DeviceGuideInfo {

	private String mDeviceModel;
	/**
	 * Starts empty and has no setter, so steps are added through the list that the getter returns.
	 */
	private List<DeviceGuide> mDeviceGuideList = new ArrayList<DeviceGuide>();

	public String getDeviceModel() {
		return mDeviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.mDeviceModel = deviceModel;
	}

	public List<DeviceGuide> getDeviceGuideList() {
		return mDeviceGuideList;
	}

	/**
	 * One step of the guide.
	 */
	public static class DeviceGuide {

		/**
		 * Step number as set by the caller; nothing here sorts the list by it or checks it against
		 * the list position.
		 */
		private int mIndex;
		private String mTitle;
		private String mDescription;
		private String mPictureUrl;

		public int getIndex() {
			return mIndex;
		}
		public void setIndex(int index) {
			this.mIndex = index;
		}

		public String getTitle() {
			return mTitle;
		}
		public void setTitle(String title) {
			this.mTitle = title;
		}

		public String getDescription() {
			return mDescription;
		}
		public void setDescription(String description) {
			this.mDescription = description;
		}

		public String getPictureUrl() {
			return mPictureUrl;
		}
		public void setPictureUrl(String pictureUrl) {
			this.mPictureUrl = pictureUrl;
		}
	}
}
