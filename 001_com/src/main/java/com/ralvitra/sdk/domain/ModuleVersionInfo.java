/*
 * Describes a device's current and offered versions for both the device and its module, with
 * notes, push type and time string for each, plus nested entries for sub-devices. initFromJson
 * fills the fields from a JSON object. createSubDeviceVersionInfoFromJson parses a child object
 * into a new instance and appends it to the sub-device list. Fields whose keys are absent keep
 * their previous value, so calling initFromJson twice merges both objects.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.ModuleUpdateType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleVersionInfo {
	private String mDeviceId;
	private String mDeviceVersion;
	private String mNewDeviceVersion;
	private String mModuleVersion;
	private String mNewModuleVersion;
	private String mDeviceVersionInfo;	
	private String mModuleVersionInfo;		
	/**
	 * Both push types default to OPTIONAL, which stands when the JSON lacks the key or gives a
	 * code other than 1 or 2.
	 */
	private ModuleUpdateType mDeviceVersionType = ModuleUpdateType.OPTIONAL;
	private ModuleUpdateType mModuleVersionType = ModuleUpdateType.OPTIONAL;
	private String mDeviceVersionTime;
	private String mModuleVersionTime;
	private List<ModuleVersionInfo> mSubDeviceModuleVersionInfo = new ArrayList<ModuleVersionInfo>();
	
	
	public ModuleVersionInfo() {
		
	}
	
	public ModuleVersionInfo(String did) {
		mDeviceId = did;
	}
	
	/**
	 * A null argument does nothing; a push-type value that getInt cannot read as a number throws
	 * JSONException to the caller, and fields parsed before it stay set.
	 */
	public void initFromJson(JSONObject moduleVerInfoObject) throws JSONException {
		if (moduleVerInfoObject != null) {
			// "did" wins over "gid" when both are present; with neither, the id keeps its prior
			// value, which is null for a fresh instance.
			if (moduleVerInfoObject.has("did")) {
				mDeviceId = moduleVerInfoObject.getString("did");
			} else if (moduleVerInfoObject.has("gid")) {
				mDeviceId = moduleVerInfoObject.getString("gid");
			}
			if (moduleVerInfoObject.has("version")) {
				mDeviceVersion = moduleVerInfoObject.getString("version");
			}
			if (moduleVerInfoObject.has("newVersion")) {
				mNewDeviceVersion = moduleVerInfoObject.getString("newVersion");
			}
			if (moduleVerInfoObject.has("modVersion")) {
				mModuleVersion = moduleVerInfoObject.getString("modVersion");
			}
			if (moduleVerInfoObject.has("newModVersion")) {
				mNewModuleVersion = moduleVerInfoObject.getString("newModVersion");
			}
			if (moduleVerInfoObject.has("versionInfo")) {
				mDeviceVersionInfo = moduleVerInfoObject.getString("versionInfo");
			}
			if (moduleVerInfoObject.has("modVersionInfo")) {
				mModuleVersionInfo = moduleVerInfoObject.getString("modVersionInfo");
			}
			// versionType is reused for both push-type keys: 1 maps to OPTIONAL and 2 to
			// MANDATORY, so versionPushType 2 with modVersionPushType 3 gives MANDATORY and
			// OPTIONAL.
			int versionType;
			if (moduleVerInfoObject.has("versionPushType")) {
				versionType = moduleVerInfoObject.getInt("versionPushType");
				if (versionType == 1) {
					mDeviceVersionType = ModuleUpdateType.OPTIONAL;
				} else if (versionType == 2) {
					mDeviceVersionType = ModuleUpdateType.MANDATORY;
				}	
			}
			if (moduleVerInfoObject.has("modVersionPushType")) {
				versionType = moduleVerInfoObject.getInt("modVersionPushType");
				if (versionType == 1) {
					mModuleVersionType = ModuleUpdateType.OPTIONAL;
				} else if (versionType == 2) {
					mModuleVersionType = ModuleUpdateType.MANDATORY;
				}	
			}
			if (moduleVerInfoObject.has("versionUptime")) {
				mDeviceVersionTime = moduleVerInfoObject.getString("versionUptime");
			}
			if (moduleVerInfoObject.has("modVersionUptime")) {
				mModuleVersionTime = moduleVerInfoObject.getString("modVersionUptime");
			}
			
		}
	}
	
	/**
	 * The child is added only after initFromJson returns, so a parse failure leaves the list
	 * unchanged, and a null object adds nothing. Children go one level deep, since no nested
	 * sub-device data is read from the child.
	 */
	public void createSubDeviceVersionInfoFromJson(JSONObject subDeviceVerInfoObject) throws JSONException {
		if (subDeviceVerInfoObject != null) {
			ModuleVersionInfo info = new ModuleVersionInfo();
			info.initFromJson(subDeviceVerInfoObject);
			mSubDeviceModuleVersionInfo.add(info);
		}
	}
	
	public String getDeviceVersion() {
		return mDeviceVersion;
	}
	
	public String getNewDeviceVersion() {
		return mNewDeviceVersion;
	}
	
	public String getModuleVersion() {
		return mModuleVersion;
	}
	
	public String getNewModuleVersion() {
		return mNewModuleVersion;
	}
	
	public String getDeviceVersionInfo() {
		return mDeviceVersionInfo;
	}
	
	public String getModuleVersionInfo() {
		return mModuleVersionInfo;
	}
	
	public ModuleUpdateType getDeviceVersionType() {
		return mDeviceVersionType;
	}
	
	public ModuleUpdateType getModuleVersionType() {
		return mModuleVersionType;
	}
	
	public String getDeviceVersionTime() {
		return mDeviceVersionTime;
	}
	
	public String getModuleVersionTime() {
		return mModuleVersionTime;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	/**
	 * Returns the live list, so callers see entries added later.
	 */
	public List<ModuleVersionInfo> getSubDeviceModuleVersionInfo() {
		return mSubDeviceModuleVersionInfo;
	}
	
}
