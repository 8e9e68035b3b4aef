/*
 * Holds a room's id, name, icon resource, icon name and scene id. Status and degree start at false
 * and 0 and are filled in later through setters. The constructors chain, each adding one field to
 * the previous one.
 */
package com.sw.sh.view.model;

/**
 * 房间：名称、图标及其设备的汇总状态
 */
public class ItemRoomModel {

	private int id;
	private String name;
	private int imgId;
	private String imgName;
	private int roomSceneId;
	/** true：房间内设备都关着 */
	private boolean status;
	/** 测量温度，-99以下表示未知 */
	private int degree;

	/**
	 * @param value 房间的值
	 * @param selected 是否选中
	 */
	public ItemRoomModel(int id, String name, double value, boolean selected, int imgId) {
		this.id = id;
		this.name = name;
		this.imgId = imgId;
	}

	public ItemRoomModel(int id, String name, double value, boolean selected, int imgId, String imgName) {
		this(id, name, value, selected, imgId);
		this.imgName = imgName;
	}

	public ItemRoomModel(int id, String name, double value, boolean selected, int imgId, String imgName,
			int roomSceneId) {
		this(id, name, value, selected, imgId, imgName);
		// Rooms built through the shorter constructors keep roomSceneId at 0.
		this.roomSceneId = roomSceneId;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getImgId() {
		return imgId;
	}

	public String getImgName() {
		return imgName;
	}

	public int getRoomSceneId() {
		return roomSceneId;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}
}
