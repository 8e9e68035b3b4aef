/*
 * Runs network requests one at a time on a background NetThread. pushRequest queues a Session when
 * the network is available, shows a shared loading dialog and wakes the thread; the thread polls,
 * calls the injected connector's openUrl, and stores either the response or the exception's name
 * and message. A Handler then calls the listener and closes the dialog if that session's request
 * is the one the dialog tracks. The thread waits on the manager's monitor when the queue is empty,
 * and pushRequest notifies it only when isWaiting is set.
 */
package cn.com.ralrirex.anaf.model.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.com.ralrirex.anaf.control.IResponseListener;
import cn.com.ralrirex.anaf.inject.SuperInjectFactory;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.util.DialogUtils;
import cn.com.ralrirex.anaf.util.LogUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 请求队列
 */
public class NetQueueManage {

	// Pushed on the UI thread, polled on the network thread
	private ConcurrentLinkedQueue<Session> requestQueue;

	private static NetQueueManage instance;

	private NetThread netThread;

	/**
	 * Constructing NetThread here also creates its Handler, binding responses to the Looper of the
	 * thread that first calls getInstance.
	 */
	private NetQueueManage() {
		requestQueue = new ConcurrentLinkedQueue<Session>();
		netThread = new NetThread();
		netThread.start();
	}

	public static NetQueueManage getInstance() {
		if (instance == null)
			instance = new NetQueueManage();

		return instance;
	}

	private boolean isWaiting = false;

	private boolean toRun = true;

	/**
	 * The request the open dialog is tracked by, or null when none; a later request takes it over,
	 * so the dialog closes when that later request is answered.
	 */
	private MyBean cancelLoadingResquest;

	public void cleanLoading() {
		DialogUtils.closeLoading();
		cancelLoadingResquest = null;
	}

	private void showLoading(final MyBean request) {
		// Request flags: "_@isShowLoading" (default true) enables the dialog, "_@info" is its text
		// and "_@canDismiss" whether it can be cancelled.
		if (request.getBoolean("_@isShowLoading", true)) {
			// A dialog opens only when none is tracked; otherwise the existing one stays and
			// tracking moves to this request.
			if (cancelLoadingResquest == null) {
				// When the current page is nested in a parent activity, the dialog is attached to
				// the parent.
				Activity parent = PageManage.getCurrentPage().getParent();
				if (parent == null) {
					parent = PageManage.getCurrentPage();
				} else {
					LogUtil.i("newnet","showLoading用外层activity"+parent.getClass().getSimpleName());
				}
				DialogUtils.showLoading(parent, request.getString("_@info", "加载中…"),
						request.getBoolean("_@canDismiss", true), new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								// Cancelling marks the request and stops tracking it; the Handler
								// shown still calls the listener when the request finishes.
								request.putBoolean("_@isCansel", true);
								cancelLoadingResquest = null;
							}
						});
			}
			cancelLoadingResquest = request;
		}
	}

	/**
	 * 请求远程数据
	 * @param request
	 * @param context
	 * @param listener
	 */
	public void pushRequest(final MyBean request, Context context, final IResponseListener listener) {
		// Offline, nothing is queued and no dialog is shown; the listener gets a null response and
		// an error message.
		if (NetUtil.isNetworkAvailable(context)) {

			Session req = new Session(context, request, listener);
			requestQueue.offer(req);

			showLoading(req.request);

			// Same monitor the thread waits on, so isWaiting is read consistently with the wait.
			synchronized (this) {
				if (isWaiting) { // 如果在休息，唤醒
					notifyAll();

					LogUtil.i("net", "数据线程被唤醒");
				}
			}
		} else if (listener != null) {
			listener.onResponse(null, "无法访问网络！");
		}
	}

	private class Session {
		/** 网络请求 */
		MyBean request;
		/** 响应 */
		String response;
		/** 异常 */
		String exceptionClassName;
		/** 上下文 */
		Context context;
		/** 请求返回监听 */
		IResponseListener listener;

		public Session(Context context, MyBean request, IResponseListener listener) {
			this.context = context;
			this.request = request;
			this.listener = listener;
		}
	}

	private class NetThread extends Thread {

		public NetThread() {
		}

		@Override
		public void run() {
			while (toRun) {
				if (requestQueue.size() > 0) {

					Session session = requestQueue.poll();
					try {
						// Any exception is captured as "class:message" and the response stays
						// null, so the listener gets exactly one of the two for a failure.
						session.response = SuperInjectFactory.lookupNetConnector().openUrl(session.request,
								session.context);
					} catch (Exception e) {
						e.printStackTrace();
						session.exceptionClassName = e.getClass().getName() + ":" + e.getMessage();
					}

					Message msg = new Message();
					msg.obj = session;
					handler.sendMessage(msg);
				} else {
					synchronized (NetQueueManage.this) {
						LogUtil.i("net", "数据线程睡觉");
						isWaiting = true;
						try {
							// A request pushed since the check above finds the thread not yet
							// waiting, so it is looked for again under the lock.
							if (requestQueue.isEmpty()) {
								NetQueueManage.this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							// On interrupt a new NetThread replaces the field and starts, while
							// this thread also goes on looping because toRun is unchanged.
							netThread.interrupt();
							netThread = null;
							netThread = new NetThread();
							netThread.start();
						}
						isWaiting = false;
					}
				}
			}
		}

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Session session = (Session) msg.obj;
				if (session.listener != null) {
					session.listener.onResponse(session.response, session.exceptionClassName);
				}
				// Identity comparison: only the request the dialog currently tracks closes it, so
				// an earlier request finishing leaves a newer dialog open.
				if (session.request == cancelLoadingResquest) {
					DialogUtils.closeLoading();
					cancelLoadingResquest = null;
				}
			}
		};
	}
}
