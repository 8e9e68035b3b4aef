/*
 * Collects app-wide helpers: one shared loading dialog, connectivity and current Wi-Fi name
 * checks, screen and density sizes, and the app and system versions. The dialog is held in a
 * static field. startProgressDialog shows it on the caller's thread, while stopProgressDialog
 * posts the dismissal to the main thread, so only one dialog is tracked at a time.
 */
package com.sw.sh.util.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * 应用工具类
 */
public class Util {

	private static ProgressDialog mProgressDialog;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示全局唯一的加载框
	 */
	public static void startProgressDialog(Context context) {
		// A dialog that is still showing is kept, so repeated calls do not stack dialogs.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		// Needs the main thread and an activity context, because the dialog is created and shown
		// here directly.
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage("加载中…");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/**
	 * 关闭加载框，可在任意线程调用
	 */
	public static void stopProgressDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					try {
						mProgressDialog.dismiss();
					} catch (Exception e) {
						// 所在页面已关闭
					}
					// Cleared even when dismiss fails, so the next start creates a new dialog.
					mProgressDialog = null;
				}
			}
		});
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 is returned when the package lookup fails.
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 本机名称（局域网分享时显示给对方） */
	public static String getMbileName() {
		return Build.MODEL;
	}

	/**
	 * 当前连接的wifi名称，未连接wifi时为""
	 */
	public static String getCurentWifiSSID(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing connection, or one that is not Wi-Fi, returns "" before Wi-Fi is queried.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
			return "";
		}
		WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
		// Android reports UNKNOWN_SSID when the name cannot be read, so that also maps to "".
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return "";
		}
		return ssid.replace("\"", "");
	}
}
