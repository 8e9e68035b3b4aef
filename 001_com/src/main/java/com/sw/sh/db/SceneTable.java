/*
 * Names the scene table and builds its create statement. Here thumb is text, where the room tables
 * store it as an integer.
 */
package com.sw.sh.db;

import android.provider.BaseColumns;

public final class SceneTable implements BaseColumns{
	public static final String TAG = SceneTable.class.getSimpleName();
	public static final String TABLE_NAME = "scene";
	public static final String FIELD_SCENE_NAME = "name";
	public static final String FIELD_SCENE_THUMB = "thumb";
	
	public static final String CREATE_TABLE = new StringBuffer("create table ")
		.append(TABLE_NAME)
		.append(" (")
		.append(_ID).append(" integer primary key,")
		.append(FIELD_SCENE_NAME).append(" varchar(20),")
		.append(FIELD_SCENE_THUMB).append(" varchar(100)").append(")").toString();
	
	/**
	 * Every column, with _ID first.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_SCENE_NAME, FIELD_SCENE_THUMB};
}
