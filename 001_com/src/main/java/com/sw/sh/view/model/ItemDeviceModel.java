/*
 * Holds one locally recorded device for backup. Only its MAC, room id and passcode are readable
 * from outside.
 */
package com.sw.sh.view.model;

/**
 * 本地记录的设备（备份用）
 */
public class ItemDeviceModel {

	private int id;
	private String mac;
	private String name;
	private int roomID;
	private String passcode;

	public ItemDeviceModel(int id, String mac, String name, int roomID, String passcode) {
		this.id = id;
		this.mac = mac;
		this.name = name;
		this.roomID = roomID;
		this.passcode = passcode;
	}

	public String getMac() {
		return mac;
	}

	public int getRoomID() {
		return roomID;
	}

	public String getPasscode() {
		return passcode;
	}
}
