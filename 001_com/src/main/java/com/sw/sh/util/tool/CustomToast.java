/*
 * Shows at most one toast at a time, from any thread: each call runs on the main thread, where the
 * held toast is cancelled before a new one replaces it.
 */
package com.sw.sh.util.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 全局唯一的提示：新的提示替换正在显示的，可在任意线程调用
 */
public class CustomToast {

	private static Toast mToast;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void makeText(final Context context, final String text, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				// Uses the application context, so the held toast does not keep the caller's
				// activity alive.
				mToast = Toast.makeText(context.getApplicationContext(), text, duration);
				mToast.show();
			}
		});
	}

	public static void cancelToast() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
			}
		});
	}

	private static void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mHandler.post(runnable);
		}
	}
}
