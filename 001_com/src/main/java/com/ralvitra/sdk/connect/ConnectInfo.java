package com.ralvitra.sdk.connect;

/**
 * A connection MessageManager is to open: "server" for the cloud, or a device id on the LAN.
 */
public class ConnectInfo {

	private final String mId;
	private final String mIp;
	private final int mPort;

	public ConnectInfo(String id, String ip, int port) {
		this.mId = id;
		this.mIp = ip;
		this.mPort = port;
	}

	public String getId() {
		return mId;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}
}
