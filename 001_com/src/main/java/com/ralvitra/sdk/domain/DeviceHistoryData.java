/*
 * Holds recorded data for one device as one DvidHistoryData per attribute, each mapping time
 * strings to value strings.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceHistoryData {

	private String mDeviceId;
	/**
	 * Created once and has no setter, so entries are added through the list that the getter
	 * returns.
	 */
	private List<DvidHistoryData> mDvidHistoryDataList = new ArrayList<DvidHistoryData>();
	
	public static class DvidHistoryData {
		/**
		 * Integer.MIN_VALUE marks an attribute number that has not been set yet.
		 */
		private int mDvid = Integer.MIN_VALUE;
		/**
		 * Package-private and starts empty; setTimeValueMap replaces the whole map.
		 */
		Map<String, String> mTimeValueMap = new HashMap<String, String>();

		public int getDvid() {
			return mDvid;
		}

		public void setDvid(int dvid) {
			this.mDvid = dvid;
		}

		public Map<String, String> getTimeValueMap() {
			return mTimeValueMap;
		}

		public void setTimeValueMap(Map<String, String> timeValueMap) {
			this.mTimeValueMap = timeValueMap;
		}
		
	}
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String did) {
		this.mDeviceId = did;
	}
	
	public List<DvidHistoryData> getDvidHistoryDataList() {
		return mDvidHistoryDataList;
	}	
}
