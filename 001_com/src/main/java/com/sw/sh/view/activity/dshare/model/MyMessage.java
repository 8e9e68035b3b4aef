/*
 * Immutable pair of a sharer's name and the share string it sent.
 */
package com.sw.sh.view.activity.dshare.model;

/**
 * 局域网上找到的一份共享：共享者名称和共享的设置
 */
public class MyMessage {

	private final String name;
	private final String msg;

	public MyMessage(String name, String msg) {
		this.name = name;
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}
}
