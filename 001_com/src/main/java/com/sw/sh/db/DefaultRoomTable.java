/*
 * Names the default_room table and its columns, and holds the create statement and the full column
 * list that the database helper and queries use for that table.
 */
package com.sw.sh.db;

import android.provider.BaseColumns;

public class DefaultRoomTable implements BaseColumns{
	public static final String TAG = DefaultRoomTable.class.getSimpleName();
	public static final String TABLE_NAME = "default_room";
	public static final String FIELD_ROOM_NAME = "name";
	public static final String FIELD_ROOM_THUMB = "thumbID";
	public static final String FIELD_ROOM_THUMB_NAME = "thumb_name";
	
	/**
	 * Built once when the class loads; _ID is the integer primary key and the other three columns
	 * follow it.
	 */
	public static final String CREATE_TABLE = new StringBuffer("create table ")
			.append(TABLE_NAME)
			.append(" (")
			.append(_ID).append(" integer primary key,")
			.append(FIELD_ROOM_NAME).append(" varchar(20),")
			.append(FIELD_ROOM_THUMB).append(" integer,")
			.append(FIELD_ROOM_THUMB_NAME).append(" varchar(20)").append(")").toString();
	
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_ROOM_NAME, FIELD_ROOM_THUMB, FIELD_ROOM_THUMB_NAME};
}
