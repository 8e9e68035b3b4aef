/*
 * Turns each broadcast it receives into a fresh connectivity check and passes the yes/no result to
 * the single registered listener, if one is set.
 */
package com.sw.sh.util.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络连接变化的广播接收者，把是否联网告诉监听者
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	public interface NetworkConnectListener {
		void IsConnected(boolean connected);
	}

	private NetworkConnectListener mListener;

	public void setNetworkConnectListener(NetworkConnectListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			// The connection state is read from the system at this moment, not taken from the
			// intent's extras.
			mListener.IsConnected(Util.isNetworkConnected(context));
		}
	}
}
