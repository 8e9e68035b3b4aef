/*
 * Keeps the configuration map given at startup and builds the image cache directory that Utills
 * reads through imgPath. Because Utills builds its paths from imgPath, init must run first.
 */
package cn.com.ralrirex.anaf.control;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

/**
 * 框架初始化：保存配置（见ConfigKey），确定图片缓存目录
 */
public final class FrameWorkInit {

	/** 图片文件缓存目录，以路径分隔符结尾 */
	public static String imgPath;

	private static Map<String, String> config;

	/**
	 * @param config ConfigKey中的键对应的值，可为null（全部使用默认实现）
	 */
	public static void init(Context context, Map<String, String> config) {
		// Stored before the lookup below, because getConfig reads this field.
		FrameWorkInit.config = config;
		String folder = getConfig(ConfigKey.imageCacheSDFolder);
		if (TextUtils.isEmpty(folder)) {
			folder = "images";
		}
		// For example, with package com.x and no folder configured, the directory is <external
		// storage>/Android/data/com.x/images.
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/"
				+ context.getPackageName() + "/" + folder);
		dir.mkdirs();
		// The trailing separator lets callers append a bare file name, as Utills.getBmpFromFile
		// does.
		imgPath = dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 未初始化或未配置时返回null
	 */
	public static String getConfig(String key) {
		return config == null ? null : config.get(key);
	}
}
