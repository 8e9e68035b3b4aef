/*
 * Sharer side of LAN share discovery. connectSocket binds the request port. broadCast then blocks
 * the calling thread, receiving requests and forwarding each finder's IP and name to
 * DeviceSetShareActivity. sendUdpData sends data to a finder's reply port. broadCast returns only
 * once disconnectSocket closes the socket.
 */
package com.sw.sh.view.activity.dshare.udp;

import android.os.Message;

import com.sw.sh.view.activity.dshare.DeviceSetShareActivity;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 共享方：在局域网上等待查找共享的请求，把请求者的IP交给页面，再把共享发给它
 */
public class UDPServer {

	/** 共享方收请求的端口 */
	public static final int SERVER_PORT = 9898;

	private final DeviceSetShareActivity mActivity;
	private DatagramSocket mSocket;

	private UDPServer(DeviceSetShareActivity activity) {
		mActivity = activity;
	}

	public static UDPServer newInstance(DeviceSetShareActivity activity) {
		return new UDPServer(activity);
	}

	public boolean connectSocket() {
		try {
			// Rebinds only when there is no open socket, so repeated calls keep the current one.
			if (mSocket == null || mSocket.isClosed()) {
				mSocket = new DatagramSocket(SERVER_PORT);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 接收查找共享的请求，直到断开；每个请求通知页面（what=1，obj={请求者IP, 请求者名称}）
	 */
	public void broadCast() {
		// A request longer than 4096 bytes is truncated. Its JSON then fails to parse and the
		// request is ignored.
		byte[] buffer = new byte[4096];
		while (mSocket != null && !mSocket.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				mSocket.receive(packet);
				JSONObject request = new JSONObject(new String(packet.getData(), 0, packet.getLength(), "UTF-8"));
				if ("AppLocalNetManager_FIND_SERVER".equals(request.optString("key"))) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = new String[] { packet.getAddress().getHostAddress(), request.optString("name") };
					mActivity.sendMessage(msg);
				}
			} catch (Exception e) {
				// 断开或收到无法识别的数据
			}
		}
	}

	/** 把数据发给查找共享的一方 */
	public void sendUdpData(String data, InetAddress sendTo) {
		try {
			byte[] bytes = data.getBytes("UTF-8");
			// The target port is the finder's CLIENT_PORT, which is where UDPClient's receive
			// thread listens.
			mSocket.send(new DatagramPacket(bytes, bytes.length, sendTo, UDPClient.CLIENT_PORT));
		} catch (Exception e) {
			// 共享已停止
		}
	}

	public void disconnectSocket() {
		if (mSocket != null) {
			mSocket.close();
		}
	}
}
