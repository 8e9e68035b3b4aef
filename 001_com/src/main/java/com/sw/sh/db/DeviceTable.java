/*
 * Names the device table and its columns and builds the statement that creates it. The helper runs
 * that statement when the database is first created, and TABLE_COLUMNS gives a projection of every
 * column.
 */
package com.sw.sh.db;

import android.provider.BaseColumns;

public class DeviceTable implements BaseColumns{

	public static final String TAG = DeviceTable.class.getSimpleName();
	public static final String TABLE_NAME = "device";
	public static final String FIELD_DEVICE_NAME = "name";
	public static final String FIELD_DEVICE_ROOM_ID = "roomID";
	public static final String FIELD_DEVICE_DID = "did";
	public static final String FIELD_DEVICE_PASSCODE = "passcode";
	public static final String FIELD_DEVICE_MAC = "mac";
	public static final String FIELD_DEVICE_ERROR = "error";
	
	/**
	 * roomID and error default to 0, so an insert that leaves them out stores 0 rather than null.
	 */
	public static final String CREATE_TABLE = new StringBuffer("create table ").append(TABLE_NAME)
			.append(" (")
			.append(_ID).append(" integer primary key,")
			.append(FIELD_DEVICE_NAME).append(" varchar(20),")
			.append(FIELD_DEVICE_ROOM_ID).append(" integer DEFAULT 0,")
			.append(FIELD_DEVICE_DID).append(" varchar(50),")
			.append(FIELD_DEVICE_PASSCODE).append(" varchar(50),")
			.append(FIELD_DEVICE_MAC).append(" varchar(50),")
			.append(FIELD_DEVICE_ERROR).append(" integer DEFAULT 0")
			.append(")")
			.toString();
	
	/**
	 * Same order as the create statement, with _ID first.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_DEVICE_NAME, FIELD_DEVICE_ROOM_ID, FIELD_DEVICE_DID, FIELD_DEVICE_PASSCODE, FIELD_DEVICE_MAC, FIELD_DEVICE_ERROR};
	
}
