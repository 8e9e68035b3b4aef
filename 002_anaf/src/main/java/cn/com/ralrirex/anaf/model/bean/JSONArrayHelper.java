/*
 * Appends pages of JSON items onto one array in place, returning itself so calls can be chained.
 */
package cn.com.ralrirex.anaf.model.bean;

import org.json.JSONArray;

/**
 * 在原JSONArray上追加数据（分页列表合并）
 */
public class JSONArrayHelper {

	private final JSONArray array;

	public JSONArrayHelper(JSONArray array) {
		this.array = array;
	}

	/**
	 * 把other的每一项追加到原数组末尾，other可为null
	 */
	public JSONArrayHelper addAll(JSONArray other) {
		// If either array is null, nothing happens and the helper is still returned.
		if (array != null && other != null) {
			for (int i = 0; i < other.length(); i++) {
				array.put(other.opt(i));
			}
		}
		return this;
	}
}
