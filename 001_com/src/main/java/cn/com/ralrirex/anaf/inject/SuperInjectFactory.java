package cn.com.ralrirex.anaf.inject;

import android.text.TextUtils;

import cn.com.ralrirex.anaf.control.ConfigKey;
import cn.com.ralrirex.anaf.control.FrameWorkInit;

/** 框架依赖注入工厂，实现了几个默认实现类，可通过配置文件配置来更换默认实现 */
public class SuperInjectFactory {

	public static IPageFillter lookupPageFillter() {
		Object tag = createByClassName(ConfigKey.pageFillterClass);
		if (tag != null) {
			return (IPageFillter) tag;
		}
		return new FPageFillter();
	}
	
	public static INetCacheManage lookupNetCacheManage() {
		Object tag = createByClassName(ConfigKey.netCacheManageClass);
		if (tag != null) {
			return (INetCacheManage) tag;
		}
		return new FNetCacheManage();
	}
	
	public static INetConnector lookupNetConnector() {
		Object tag = createByClassName(ConfigKey.netConnectorClass);
		INetConnector connector;
		if (tag != null) {
			connector = (INetConnector) tag;
		} else {
			connector = new FNetConnector();
		}
			
		// Fake data overrides any connector, including a configured one, although the configured
		// class has still been instantiated.
		if (ConfigKey.isUseAnologData()) {
			return new AnologDataConnector();
		}
		return connector;
	}
	
	/**
	 * Returns null when no class is configured, the class is missing, or instantiation fails. The
	 * caller then falls back to its default. Every lookup creates a new instance.
	 */
	private static Object createByClassName(String configKeyclazz) {
		String clazz = FrameWorkInit.getConfig(configKeyclazz);
		if (!TextUtils.isEmpty(clazz)) {
			try {
				return Class.forName(clazz).newInstance();
			} catch (Exception e) {
			}
		}
		return null;
	}
}
