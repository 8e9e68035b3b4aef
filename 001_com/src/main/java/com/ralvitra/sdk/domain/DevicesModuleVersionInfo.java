/*
 * Collects ModuleVersionInfo entries for several devices in insertion order.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

public class DevicesModuleVersionInfo {
	private List<ModuleVersionInfo> mModuleVersionList = new ArrayList<ModuleVersionInfo>();

	public DevicesModuleVersionInfo() {
		
	}
	
	public List<ModuleVersionInfo> getDevicesModuleVersionList() {
		return mModuleVersionList;
	}
	
	/**
	 * Null entries are dropped, so this method never adds null.
	 */
	public void addModuleVersion(ModuleVersionInfo moduleInfo) {
		if (moduleInfo != null) {
			mModuleVersionList.add(moduleInfo);
		}
	}
}
