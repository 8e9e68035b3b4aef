/*
 * Wraps android.util.Log in static methods for each level, which share one switch (isShowLog) and
 * one default tag (TAG). The v, d, i and w methods return early when the switch is false, but the
 * e methods always log. Text-only messages pass through buildMessage, while the Throwable
 * overloads hand msg straight to Log.
 */
package cn.com.ralrirex.anaf.util;

import android.util.Log;

/**
 * 
 * 日志打印工具<br>
 */
public class LogUtil {
	
	/**
	 * This field is public and mutable, so assigning it changes the tag for every overload without
	 * a tag argument from then on.
	 */
	public static String TAG = "LogUtil";

	/**
	 * Setting this to false silences v, d, i and w but not e.
	 */
	public static boolean isShowLog = true;

	public static void v(String msg) {
		if (!isShowLog)
			return;
		Log.v(TAG, buildMessage(msg));
	}

	public static void v(String tag, String msg) {
		if (!isShowLog)
			return;
		Log.v(tag, buildMessage(msg));
	}

	public static void v(String msg, Throwable tr) {
		if (!isShowLog)
			return;
		Log.v(TAG, msg, tr);
	}

	public static void d(String msg) {
		if (!isShowLog)
			return;
		Log.d(TAG, buildMessage(msg));
	}

	public static void d(String tag, String msg) {
		if (!isShowLog)
			return;
		Log.d(tag, buildMessage(msg));
	}

	public static void d(String msg, Throwable tr) {
		if (!isShowLog)
			return;
		Log.d(TAG, msg, tr);
	}

	public static void i(String msg) {
		if (!isShowLog)
			return;
		Log.i(TAG, buildMessage(msg));
	}

	public static void i(String tag, String msg) {
		if (!isShowLog)
			return;
		Log.i(tag, buildMessage(msg));
	}

	public static void i(String msg, Throwable tr) {
		if (!isShowLog)
			return;
		Log.i(TAG, msg, tr);
	}

	/**
	 * There is no isShowLog check here, so errors are logged even when the other levels are
	 * switched off.
	 */
	public static void e(String msg) {
		Log.e(TAG, buildMessage(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, buildMessage(msg));
	}

	public static void w(String msg) {
		if (!isShowLog)
			return;
		Log.w(TAG, buildMessage(msg));
	}

	public static void w(String tag, String msg) {
		if (!isShowLog)
			return;
		Log.w(tag, buildMessage(msg));
	}

	public static void w(String msg, Throwable tr) {
		if (!isShowLog)
			return;
		Log.w(TAG, msg, tr);
	}

	public static void w(Throwable tr) {
		if (!isShowLog)
			return;
		Log.w(TAG, tr);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	/**
	 * This is the single hook for text-only messages and returns them unchanged; editing it
	 * affects every String-only overload.
	 */
	private static String buildMessage(String msg) {
		return msg;
	}


}
