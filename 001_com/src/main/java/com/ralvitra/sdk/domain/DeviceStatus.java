/*
 * Builds a device's state snapshot from a JSON status object in the constructor. Each entry of
 * "values" that holds both "dvid" and "value" becomes a DvidStatus in the list, and the integers
 * "otaStatus" and "otaProgress" fill the update fields. There are no setters, so the object is
 * fixed once built, apart from the list, which the getter returns live.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus {
	private String mDeviceId;
	private List<DvidStatus> mDeviceDvidStatuslist = new ArrayList<DvidStatus>();
	private RalvitraSDKConstant.ModuleUpdateStatus mOtaStatus;
	private int mOtaProgress;
	
	public DeviceStatus(String did, JSONObject statusJSONObject) {
		mDeviceId = did;
		
		// A JSONException ends parsing at that point; fields filled before it keep their values
		// and the rest keep their defaults (empty list, null status, progress 0).
		try {
			if (statusJSONObject != null) {
				if (statusJSONObject.has("values")) {
					JSONArray statusArray = statusJSONObject.getJSONArray("values");
					JSONObject statusObject;
					DvidStatus dvidStatus;
					for (int i = 0; i < statusArray.length(); i++) {
						statusObject = (JSONObject) statusArray.get(i);
						// Entries missing either key are skipped without notice, so the list can
						// be shorter than the array.
						if (statusObject.has("dvid") && statusObject.has("value")) {
							dvidStatus = new DvidStatus();
							dvidStatus.setDvid(statusObject.getString("dvid"));
							dvidStatus.setValue(statusObject.getString("value"));
							
							mDeviceDvidStatuslist.add(dvidStatus);
						}
					}
				}
				
				if (statusJSONObject.has("otaStatus")) {
					// Codes 1 to 8 map in order from START_DOWNLOAD to UPGRADE_FAIL, so 6 gives
					// UPGRADING; any other code leaves the status null.
					switch (statusJSONObject.getInt("otaStatus")) {
					case 1:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.START_DOWNLOAD;
						break;
					case 2:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOADING;
						break;
					case 3:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_SUCCESS;
						break;
					case 4:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.DOWNLOAD_FAIL;
						break;
					case 5:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.START_UPGRADE;
						break;
					case 6:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADING;
						break;
					case 7:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS;
						break;
					case 8:	
						mOtaStatus = RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_FAIL;
						break;
					}
				}
				
				if (statusJSONObject.has("otaProgress")) {
					mOtaProgress = statusJSONObject.getInt("otaProgress");
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public List<DvidStatus> getDeviceDvidStatuslist() {
		return mDeviceDvidStatuslist;
	}

	public RalvitraSDKConstant.ModuleUpdateStatus getOtaStatus() {
		return mOtaStatus;
	}

	public int getOtaProgress() {
		return mOtaProgress;
	}
	

}
