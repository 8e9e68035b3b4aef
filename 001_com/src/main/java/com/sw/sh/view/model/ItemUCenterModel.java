/*
 * Holds one user-center menu entry. Its icon resource id doubles as the entry's identity.
 */
package com.sw.sh.view.model;

/**
 * 用户中心菜单项：图标（也用来区分菜单项）和文字
 */
public class ItemUCenterModel {

	private Integer id;
	private String name;

	public ItemUCenterModel(Integer iconId, String name) {
		this.id = iconId;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
