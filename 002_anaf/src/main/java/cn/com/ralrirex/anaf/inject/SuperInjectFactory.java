/*
 * Supplies the framework's page filter, net cache manager and net connector. Each lookup reads a
 * class name from the framework config and builds it by reflection through createByClassName. If
 * that yields null, the lookup falls back to a built-in default.
 */
package cn.com.ralrirex.anaf.inject;

import android.text.TextUtils;

import cn.com.ralrirex.anaf.control.ConfigKey;
import cn.com.ralrirex.anaf.control.FrameWorkInit;

/**
 * <p>
 * <li>描述：超级注入工厂类</li>
 * 
 */
public class SuperInjectFactory {

	public static IPageFillter lookupPageFillter() {
		Object instance = createByClassName(ConfigKey.pageFillterClass);
		if (instance != null) {
			return (IPageFillter) instance;
		}
		return new FPageFillter();
	}
	
	public static INetCacheManage lookupNetCacheManage() {
		Object instance = createByClassName(ConfigKey.netCacheManageClass);
		if (instance != null) {
			return (INetCacheManage) instance;
		}
		return new FNetCacheManage();
	}
	
	public static INetConnector lookupNetConnector() {
		INetConnector connector = null;
		Object instance = createByClassName(ConfigKey.netConnectorClass);
		if (instance != null) {
			connector = (INetConnector) instance;
		}else {
			connector = new FNetConnector();
		}
		
		// The AnologDataConnector check comes after the configured connector is built, so when it
		// is on, that connector is created and then dropped.
		return ConfigKey.isUseAnologData() ? new AnologDataConnector() : connector;
	}
	
	private static Object createByClassName(String configKey) {
		String clazz = FrameWorkInit.getConfig(configKey);
		if (!TextUtils.isEmpty(clazz)) {
			try {
				// Any exception, such as an unknown class or no public no-argument constructor,
				// gives null, and the caller then uses its default.
				return Class.forName(clazz).newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

}
