/*
 * Keeps per-connection state for a SocketChannel: an id, a growing byte buffer, a list of queued
 * messages, a connected flag, and the last send and receive times. A connection counts as the
 * server's when its id equals MessageManager.SERVER_ID.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.service.MessageManager;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public class Connection {
	
	/**
	 * This default is always overwritten by the constructor.
	 */
	private String id = "0";
	private SocketChannel channel = null;
	private ArrayList<Byte> buffer = null;
	private List<Message> msgs = null;
	private boolean connected = false;
	private long lastSendTime = 0;
	private long lastRecvTime = 0;
	
	public Connection(String id, SocketChannel channel) {
		this.buffer = new ArrayList<Byte>();
		this.msgs = new ArrayList<Message>();
		this.channel = channel;
		// The receive clock starts at construction, so recvTimeout measures from creation until
		// setLastRecvTime is first called.
		lastRecvTime = System.currentTimeMillis();
		this.id = id;
	}
	
	public SocketChannel getChannel() {
		return channel;
	}
	public ArrayList<Byte> getBuffer() {
		return buffer;
	}
	public void pushBuffer(Byte buffer) {
		// Stores one boxed Byte per element.
		this.buffer.add(buffer);
	}
	public List<Message> getMsgs() {
		return msgs;
	}
	public void addMsg(Message msg) {
		// Only addMsg locks the list; the list returned by getMsgs is the same object and is not
		// locked unless its user synchronizes on it.
		synchronized (msgs) {
			msgs.add(msg);
		}
	}
	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public long getLastSendTime() {
		return lastSendTime;
	}
	
	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
	public long getLastRecvTime() {
		return lastRecvTime;
	}
	public void setLastRecvTime(long lastRecvTime) {
		this.lastRecvTime = lastRecvTime;
	}
	
	/**
	 * The argument is in milliseconds, because it is compared with a currentTimeMillis difference:
	 * for example, recvTimeout(30000) is true once more than 30 s have passed since the last
	 * receive.
	 */
	public boolean recvTimeout(int min) {
		return System.currentTimeMillis() - lastRecvTime > min;
	}
	
	public boolean isServer() {
		return this.id.equals(MessageManager.SERVER_ID);
	}
	public String getId() {
		return id;
	}
}
