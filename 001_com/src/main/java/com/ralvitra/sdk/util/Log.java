package com.ralvitra.sdk.util;

import java.io.FileWriter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK log. A line logged with keep = true is also appended to LOG_PATH/DEBUG_LOG_FILE_NAME.
 */
public final class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, boolean keep) {
		i(tag, msg);
		keep("I", tag, msg, keep);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, boolean keep) {
		e(tag, msg);
		keep("E", tag, msg, keep);
	}

	public static void d(String tag, String msg, boolean keep) {
		android.util.Log.d(tag, String.valueOf(msg));
		keep("D", tag, msg, keep);
	}

	private static synchronized void keep(String level, String tag, String msg, boolean keep) {
		// The log folder is known once the SDK has its context (Constant reads the locale).
		if (!keep || Global.instance().getContext() == null) {
			return;
		}
		try {
			File dir = new File(Constant.LOG_PATH);
			dir.mkdirs();
			FileWriter writer = new FileWriter(new File(dir, Constant.DEBUG_LOG_FILE_NAME), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + level
					+ "/" + tag + ": " + msg + "\n");
			writer.close();
		} catch (Exception e) {
			android.util.Log.e("Log", "写日志失败：" + e.getMessage());
		}
	}
}
