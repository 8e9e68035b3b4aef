/*
 * Finder side of LAN share discovery. connectSocket binds the reply port and starts a background
 * thread that forwards each JSON reply tagged as a server reply to ShareSelectActivity. broadCast
 * sends a request over that same socket to the sharer's port. disconnectSocket closes the socket,
 * which ends the thread. broadCast relies on mSocket, so connectSocket must have succeeded first.
 */
package com.sw.sh.view.activity.dshare.udp;

import android.os.Message;

import com.sw.sh.view.activity.dshare.ShareSelectActivity;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 查找方：在局域网上广播查找共享的请求，把共享方的回复交给页面
 */
public class UDPClient {

	/** 查找方收回复的端口 */
	public static final int CLIENT_PORT = 9899;

	private final ShareSelectActivity mActivity;
	private DatagramSocket mSocket;

	private UDPClient(ShareSelectActivity activity) {
		mActivity = activity;
	}

	public static UDPClient newInstance(ShareSelectActivity activity) {
		return new UDPClient(activity);
	}

	/**
	 * 打开端口并开始接收回复；每个回复通知页面（what=1，obj={共享方IP, 名称, 共享的设置}）
	 */
	public boolean connectSocket() {
		try {
			// A repeated call while the socket is open returns true without binding again or
			// starting a second thread.
			if (mSocket != null && !mSocket.isClosed()) {
				return true;
			}
			final DatagramSocket socket = new DatagramSocket(CLIENT_PORT);
			socket.setBroadcast(true);
			mSocket = socket;
			new Thread() {
				@Override
				public void run() {
					// 65507 bytes is the largest UDP payload over IPv4, so no reply is cut short.
					byte[] buffer = new byte[65507];
					// Closing the socket makes receive throw; the catch swallows it and the loop
					// condition then ends the thread.
					while (!socket.isClosed()) {
						try {
							DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
							socket.receive(packet);
							JSONObject reply = new JSONObject(new String(packet.getData(), 0, packet.getLength(),
									"UTF-8"));
							// Datagrams without this key are dropped, as are those that fail JSON
							// parsing.
							if ("AppLocalNetManager_IS_SERVER".equals(reply.optString("key"))) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = new String[] { packet.getAddress().getHostAddress(), reply.optString("name"),
										reply.optString("shareStr") };
								mActivity.sendMessage(msg);
							}
						} catch (Exception e) {
							// 断开或收到无法识别的数据
						}
					}
				}
			}.start();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 向局域网广播（地址为设置 share.broadcast.address） */
	public void broadCast(String data) {
		try {
			byte[] bytes = data.getBytes("UTF-8");
			mSocket.send(new DatagramPacket(bytes, bytes.length,
					InetAddress.getByName(System.getProperty("share.broadcast.address", "255.255.255.255")),
					UDPServer.SERVER_PORT));
		} catch (Exception e) {
			// 已断开
		}
	}

	public void disconnectSocket() {
		if (mSocket != null) {
			mSocket.close();
		}
	}
}
