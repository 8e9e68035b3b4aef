package cn.com.ralrirex.anaf.util;

import android.util.Log;

/**
 * Static wrapper over android.util.Log. isShowLog gates every level except e, which always logs.
 */
public class LogUtil {
	public static String TAG = "LogUtil";

	/**
	 * Mutable global switch. Setting it false silences v, d, i and w, but error output still goes
	 * through.
	 */
	public static boolean isShowLog = true;

	public static void v(String msg) {
		if (isShowLog) {
			Log.v(TAG, buildMessage(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (isShowLog) {
			Log.v(tag, buildMessage(msg));
		}
	}

	/**
	 * The Throwable overloads pass msg straight to Log and skip buildMessage.
	 */
	public static void v(String msg, Throwable thr) {
		if (isShowLog) {
			Log.v(TAG, msg, thr);
		}
	}

	public static void d(String msg) {
		if (isShowLog) {
			Log.d(TAG, buildMessage(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isShowLog) {
			Log.d(tag, buildMessage(msg));
		}
	}

	public static void d(String msg, Throwable thr) {

		if (isShowLog) {
			Log.d(TAG, msg, thr);
		}
	}

	public static void i(String msg) {
		if (isShowLog) {
			Log.i(TAG, buildMessage(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isShowLog) {
			Log.i(tag, buildMessage(msg));
		}
	}

	public static void i(String msg, Throwable thr) {
		if (isShowLog) {
			Log.i(TAG, msg, thr);
		}
	}

	public static void e(String msg) {
		Log.e(TAG, buildMessage(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, buildMessage(msg));
	}

	public static void e(String msg, Throwable thr) {
		Log.e(TAG, msg, thr);
	}

	public static void w(String msg) {
		if (isShowLog) {
			Log.w(TAG, buildMessage(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (isShowLog) {
			Log.w(tag, buildMessage(msg));
		}
	}

	public static void w(String msg, Throwable thr) {
		if (isShowLog) {
			Log.w(TAG, msg, thr);
		}
	}

	public static void w(Throwable thr) {
		if (isShowLog) {
			Log.w(TAG, thr);
		}
	}

	/**
	 * Returns msg unchanged. It is the single place to format all plain-message logs.
	 */
	private static String buildMessage(String msg) {
		return msg;
	}
}
