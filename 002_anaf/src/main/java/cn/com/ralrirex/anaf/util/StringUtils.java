/*
 * Checks several strings at once. A null counts as empty, and no arguments give true.
 */
package cn.com.ralrirex.anaf.util;

import android.text.TextUtils;

public final class StringUtils {

	/**
	 * 全部不为空时返回true
	 */
	public static boolean areNotEmpty(String... values) {
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}
}
