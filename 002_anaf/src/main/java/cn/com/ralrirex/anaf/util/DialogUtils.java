/*
 * Shows toasts from any thread and keeps at most one shared progress dialog. showLoading always
 * closes the previous dialog, and closeLoading clears the reference.
 */
package cn.com.ralrirex.anaf.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示和加载框
 */
public final class DialogUtils {

	/**
	 * Bound to the main looper, so posted toasts run on the UI thread even when showToast is
	 * called from a worker.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The only dialog reference, shared by all pages. A new showLoading replaces the previous
	 * dialog.
	 */
	private static ProgressDialog loading;

	/**
	 * 可在任意线程调用
	 */
	public static void showToast(final Context context, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Unlike showToast, this does not post to mainHandler, so it runs on the calling thread.
	 */
	public static void showLoading(Activity activity, String msg, boolean cancelable,
			DialogInterface.OnCancelListener listener) {
		closeLoading();
		loading = new ProgressDialog(activity);
		loading.setMessage(msg);
		loading.setCancelable(cancelable);
		// Even a cancelable dialog closes only through back, not through a tap outside it, which
		// then calls listener.
		loading.setCanceledOnTouchOutside(false);
		loading.setOnCancelListener(listener);
		loading.show();
	}

	/**
	 * 没有显示加载框时什么也不做
	 */
	public static void closeLoading() {
		if (loading != null) {
			try {
				loading.dismiss();
			} catch (Exception e) {
				// the page that owned it is already gone
			}
			// Cleared even when dismiss fails, so the next call starts fresh.
			loading = null;
		}
	}
}
