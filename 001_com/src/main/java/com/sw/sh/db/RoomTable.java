/*
 * Names the room table and its columns and builds its create statement. Unlike default_room, the
 * name column here is room_name, the thumbnail column is thumb, and each row also carries an
 * integer sceneID.
 */
package com.sw.sh.db;

import android.provider.BaseColumns;

public class RoomTable implements BaseColumns{
	public static final String TAG = RoomTable.class.getSimpleName();
	public static final String TABLE_NAME = "room";
	public static final String FIELD_ROOM_NAME = "room_name";
	public static final String FIELD_ROOM_THUMB = "thumb";
	public static final String FIELD_ROOM_SCENE_ID = "sceneID";
	public static final String FIELD_ROOM_THUMB_NAME = "thumb_name";
	
	public static final String CREATE_TABLE = new StringBuffer("create table ")
		.append(TABLE_NAME)
		.append(" (")
		.append(_ID).append(" integer primary key,")
		.append(FIELD_ROOM_NAME).append(" varchar(20),")
		.append(FIELD_ROOM_THUMB).append(" integer,")
		.append(FIELD_ROOM_SCENE_ID).append(" integer,")
		.append(FIELD_ROOM_THUMB_NAME).append(" varchar(20)").append(")").toString();
	
	/**
	 * Lists all five columns in create-statement order, for use as a query projection.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_ROOM_NAME, FIELD_ROOM_THUMB, FIELD_ROOM_SCENE_ID, FIELD_ROOM_THUMB_NAME};
}
