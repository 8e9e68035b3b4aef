/*
 * A HashMap with typed getters that fall back to a default when the key is missing or holds the
 * wrong type. NetUtil reads request entries from it.
 */
package cn.com.ralrirex.anaf.model.bean;

import cn.com.ralrirex.anaf.control.FK;

import java.util.HashMap;

/**
 * 通用的键值对象：请求参数、页面数据都存在这里。取不到的键返回默认值。
 */
public class MyBean extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public MyBean(int initialCapacity) {
		super(initialCapacity);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String def) {
		Object value = get(key);
		// Any non-null value is turned into text, so an Integer 5 gives "5".
		return value == null ? def : value.toString();
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int def) {
		Object value = get(key);
		// Only Number values count. A stored String "5" gives def, so getInt(key) returns 0.
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public boolean getBoolean(String key, boolean def) {
		Object value = get(key);
		// Only a stored Boolean is used. The string "true" gives def.
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	/**
	 * 没有设置缓存类型时只访问网络
	 */
	public FK.request.control.CacheType getCacheType(String key) {
		Object value = get(key);
		// A stored String such as "olnyUseCache" is not an enum value, so it also falls back to
		// noneCache.
		return value instanceof FK.request.control.CacheType ? (FK.request.control.CacheType) value
				: FK.request.control.CacheType.noneCache;
	}

	public MyBean getMyBean(String key) {
		// A missing key gives null. A value of another type makes the cast throw
		// ClassCastException.
		return (MyBean) get(key);
	}

	public void putMyBean(String key, MyBean value) {
		put(key, value);
	}
}
