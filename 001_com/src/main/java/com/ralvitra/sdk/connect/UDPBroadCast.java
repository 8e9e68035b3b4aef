/*
 * Runs as a TimerTask that broadcasts a discovery message over UDP while Wi-Fi is connected, and
 * reports each LAN device that answers through event SEARCH_LAN_DEVICE. Each run sends the packet
 * three times, 200 ms apart, then reads replies until a 2-second receive timeout throws. The outer
 * catch logs that timeout as an error, and finally closes the socket.
 */
package com.ralvitra.sdk.connect;

import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.message.BroadcastMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.NetworkUtil;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timer task that broadcasts a discovery message and reports each LAN device that answers through
 * SDK listener event SEARCH_LAN_DEVICE.
 */
public class UDPBroadCast extends TimerTask {

	private static final String TAG = UDPBroadCast.class.getSimpleName();
	private static final int DEFAULT_PORT = 7682;
	private List<SearchedLanDevice> mLanDevices = new ArrayList<SearchedLanDevice>();
	
	@Override
	public void run() {
		// Without Wi-Fi, this run does nothing.
		if (!NetworkUtil.isWifiConnected(Global.instance().getContext())) {
			return;
		}
		mLanDevices.clear();
		DatagramSocket udpSocket = null;
		try {
			Log.i(TAG, "开始搜索设备", true);
			udpSocket = new DatagramSocket();
			
			//设置接收超时时间
			udpSocket.setSoTimeout(2000);
			
			BroadcastMessage message =  new BroadcastMessage();
			
			DatagramPacket sendPacket = new DatagramPacket( 
									message.getBytes(), 
									message.getBytes().length, 
									InetAddress.getByName(System.getProperty("sdk.broadcast.address", "255.255.255.255")), 
									DEFAULT_PORT);
			
			for (int i = 0; i < 3; i++) {
				udpSocket.send(sendPacket);
				//加延迟
				Thread.sleep(200);
			}
			
			//接收局域网设备回应的广播消息，直到接收超时
			byte[] receiveData = new byte[512];
			// The loop ends only by an exception, normally the SocketTimeoutException after 2000
			// ms without a reply.
			while (true) {

				DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
				udpSocket.receive(receivePacket);

				InetAddress sendIP = receivePacket.getAddress();
				// The sender's address is stored on the message before handle runs, so an accepted
				// device takes the address of the reply.
				message.setIp(sendIP.getHostAddress());
				
				String res = new String(receivePacket.getData(), 0, receivePacket.getLength());
				// A reply that is not a device's is skipped, and listening goes on.
				try {
					JSONObject resultJson = new JSONObject(res);
					// A device is built only when handle accepts the JSON. A missing "did" makes
					// getString throw JSONException, which the inner catch logs as unrecognised.
					// Each accepted reply raises its own event, and repeats are not filtered.
					if (message.handle(resultJson)) {
						SearchedLanDevice lanDevice = new SearchedLanDevice();
						lanDevice.setId(resultJson.getString("did"));
						lanDevice.setIp(message.getIp());
						Global.instance().callSdkListener(SdkListenerContant.SEARCH_LAN_DEVICE, lanDevice);
					}
				} catch (JSONException e) {
					Log.e(TAG, "无法识别的回应：" + res, true);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "搜索设备异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	};
}
