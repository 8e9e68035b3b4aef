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

	/**
	 * Throws ClassCastException if the configured class does not implement this interface.
	 */
	public static IPageFillter lookupPageFillter() {
		Object tag = createByClassName("pageFillterClass");
		if (tag != null) {
			return (IPageFillter) tag;
		}
		return new FPageFillter();
	}
	
	public static INetCacheManage lookupNetCacheManage() {
		Object tag = createByClassName("netCacheManageClass");
		if (tag != null) {
			return (INetCacheManage) tag;
		}
		return new FNetCacheManage();
	}
	
	public static INetConnector lookupNetConnector() {
		INetConnector taget = null;
		Object tag = createByClassName("netConnectorClass");
		if (tag != null) {
			taget = (INetConnector) tag;
		}else {
			taget = new FNetConnector();
		}
		
		// AnologDataConnector overrides any configured or default connector.
		return ConfigKey.isUseAnologData() ? new AnologDataConnector() : taget;
	}
	
	/**
	 * An empty config value or any reflection failure gives null, so callers fall back to their
	 * default.
	 */
	private static Object createByClassName(String configKeyclazz) {
		String clazz = FrameWorkInit.getConfig(configKeyclazz);
		if (!TextUtils.isEmpty(clazz)) {
			try {
				return Class.forName(clazz).newInstance();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

}
