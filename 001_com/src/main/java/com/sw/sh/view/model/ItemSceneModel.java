/*
 * Holds a scene's database id and display name.
 */
package com.sw.sh.view.model;

/**
 * 场景
 */
public class ItemSceneModel {

	private int id;
	private String name;

	/**
	 * @param thumb 场景图标
	 */
	public ItemSceneModel(int id, String name, String thumb) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
