/*
 * Holds one server backup record: its id, content string and creation time as given by the caller.
 */
package com.sw.sh.view.model;

/**
 * 服务器上的一个备份
 */
public class ItemBackupModel {

	private int id;
	private String content;
	private String createTime;

	public ItemBackupModel(int id, String content, String createTime) {
		this.id = id;
		this.content = content;
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
