/*
 * Wraps one SQLite database, sh_db, that holds the device, room, scene and default-room tables.
 * The first getInstance creates a single shared instance and its DatabaseHelper, and every call
 * then reopens the writable database into the static mDb. The query, insert, delete, update and
 * SQL methods all run against that mDb. The helper creates all four tables on first open and seeds
 * default_room, and on a version change it drops and recreates them. clearData and getDb go
 * through the helper instead of mDb, and close releases the helper so that the next getInstance
 * builds a fresh one.
 */
package com.sw.sh.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.R;

public class SmartHouseDatabase {
	private static final String TAG = "SmartHouseDatabase";
	/**
	 * Shared by every caller. instance and mOpenHelper are set by the first getInstance, and mDb
	 * is refreshed by each getInstance call.
	 */
	private static SmartHouseDatabase instance = null;
	private static DatabaseHelper mOpenHelper;
	private static SQLiteDatabase mDb;
	
	private static final String DATABASE_NAME = "sh_db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, which loses the stored data.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Private, so instances come only from getInstance, and the helper is built from the Context
	 * of the first call only.
	 */
	private SmartHouseDatabase(Context context) {
		mOpenHelper = new DatabaseHelper(context);
	}
		
	/**
	 * Synchronized so that concurrent first calls build only one instance and helper. The Context
	 * is used only when instance is null. Later calls ignore it but still call
	 * getWritableDatabase, which opens the database, running onCreate or onUpgrade when needed.
	 * Because the instance methods read mDb, this must run before them.
	 */
	public static synchronized SmartHouseDatabase getInstance(Context context) {   
        if (instance == null) {   
        	instance = new SmartHouseDatabase(context);
        }
        
        mDb = mOpenHelper.getWritableDatabase();
        
        return instance;
     }  
	
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}

	/**
	 * Static, but it reads mOpenHelper, which stays null until getInstance has run once. It
	 * returns a database from the helper rather than the cached mDb.
	 */
	public static SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper
				.getReadableDatabase();
	}
	
	/**
	 * Clears instance so the next getInstance builds a new helper. mDb still refers to the closed
	 * database until that call.
	 */
	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}
	
	/**
	 * 清除设备、房间和场景数据
	 */
	public void clearData() {
		// The three deletes run as separate statements with no transaction, so a failure partway
		// through leaves the earlier tables already emptied. default_room is not touched, so its
		// seeded rows stay.
		SQLiteDatabase db = getDb(true);
		db.execSQL(new StringBuffer("DELETE FROM ").append(DeviceTable.TABLE_NAME).toString());
		db.execSQL(new StringBuffer("DELETE FROM ").append(RoomTable.TABLE_NAME).toString());
		db.execSQL(new StringBuffer("DELETE FROM ").append(SceneTable.TABLE_NAME).toString());
		
	}
	
	public boolean isExists(String tableName, String whereClause, String[] whereArgs) {
		 boolean rs = false;
		 // The alias sl is what getColumnIndex looks up below, so the two must change together.
		 StringBuffer sb = new StringBuffer(" COUNT(*) AS sl");
		 // A COUNT(*) query returns one row even when nothing matches, so the count decides the
		 // result. For example, whereClause "roomID=?" with args {"2"} matching three devices
		 // gives sl = 3 and true, and matching none gives sl = 0 and false. A null whereClause
		 // counts every row.
		 Cursor cursor = mDb.query(tableName, new String[] {sb.toString()}, whereClause, whereArgs, null, null, null);
		 if (cursor != null && cursor.getCount() > 0) {
			 while(cursor.moveToNext()) {
				 int sl = cursor.getInt(cursor.getColumnIndex("sl"));
				 if (sl > 0) {
					 rs = true;
					 break;
				 }
			 }
		 }
		 if (cursor != null) {
			 cursor.close();
		 }
		return rs;
	}
	
	/**
	 * query data
	 */
	public Cursor query(String tableName, String[] columns, String where, String[] whereArgs) {
        // The caller owns the returned cursor and must close it. No grouping or ordering is
        // applied.
        return mDb.query(tableName, columns , where, whereArgs, null, null, null);
    }
	
	/**
	 * Placeholders in sql are bound from selectionArgs in order, and the caller closes the cursor.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDb.rawQuery(sql, selectionArgs);
	}
	
	public long insert(String table, ContentValues content) {
		// Returns the new row's ID, or -1 if the insert fails.
		return mDb.insert(table, null, content);
	}
	
	public int delete(String table, String where, String[] whereValue) {
		// Returns the number of rows removed. A null where deletes every row.
		return mDb.delete(table, where, whereValue);
	}
	
	public int update(String table, String[] updateFields, String[] updateValues, String where, String[] whereValue) {
		// Each field is paired with the value at the same index, and every value is stored as a
		// string. updateValues needs at least as many entries as updateFields or the loop throws
		// ArrayIndexOutOfBoundsException, and extra values are ignored. For example, fields
		// {"name"}, values {"Lamp"}, where "_id=?" and args {"3"} set the name of row 3 and return
		// 1.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < updateFields.length; i++) {
			cv.put(updateFields[i], updateValues[i]);
		}
		
		return mDb.update(table, cv, where, whereValue);
	}
	
	public void excuteSql(String sql, Object[] bindArgs) {
		// For statements that return no rows; bindArgs fill the ? placeholders in order.
		mDb.execSQL(sql, bindArgs);
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {  	     
        public DatabaseHelper(Context context) {  
        	// Chains to the full constructor with the fixed name, version 1 and a null factory,
        	// which selects the default cursor factory.
        	this(context, DATABASE_NAME, DATABASE_VERSION);  
        }  
  
        public DatabaseHelper(Context context, String name, int version) {  
        	this(context, name, null, version);  
        }  
  
        public DatabaseHelper(Context context, String name,  
                SQLiteDatabase.CursorFactory factory, int version) {  
        	super(context, name, factory, version);  
        }  
		
		/**
		 * Runs when sh_db does not exist yet, and again from onUpgrade. The four tables must be
		 * created before initDefaultRoom inserts into default_room.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			LogUtil.d(TAG, "create db");
			//场景表
        	db.execSQL(SceneTable.CREATE_TABLE);
        	//房间表
        	db.execSQL(RoomTable.CREATE_TABLE);
        	//设备表
        	db.execSQL(DeviceTable.CREATE_TABLE);
        	//默认房间表
        	db.execSQL(DefaultRoomTable.CREATE_TABLE);
        	
        	initDefaultRoom(db);
		}
		
		/**
		 * 初始化默认房间
		 * */
		public void initDefaultRoom(SQLiteDatabase db) {
			// All 14 inserts run inside one transaction. If any insert throws,
			// setTransactionSuccessful is skipped, endTransaction in finally rolls every insert
			// back, and the exception reaches the caller. Each row holds a name, the integer
			// drawable resource ID from R and the matching file name. _id is left out, so when
			// this is called from onCreate the rows get ids 1 to 14 in insertion order.
			try {
				db.beginTransaction();
				StringBuffer sb = null;
				// The room name and the file name are quoted SQL literals, while the resource ID
				// is appended as a bare integer.
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'客厅',").append(R.drawable.room_kt).append(",'room_kt.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'餐厅',").append(R.drawable.room_ct).append(",'room_ct.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'卧室',").append(R.drawable.room_ws).append(",'room_ws.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'书房',").append(R.drawable.room_sf).append(",'room_sf.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'卫生间',").append(R.drawable.room_wsj).append(",'room_wsj.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'厨房',").append(R.drawable.room_cf).append(",'room_cf.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'婴儿房',").append(R.drawable.room_yef).append(",'room_yef.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'办公室',").append(R.drawable.room_bgs).append(",'room_bgs.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'健身房',").append(R.drawable.room_jsf).append(",'room_jsf.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'休息室',").append(R.drawable.room_xxs).append(",'room_xxs.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'会议室',").append(R.drawable.room_hys).append(",'room_hys.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'教室',").append(R.drawable.room_js).append(",'room_js.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'语音室',").append(R.drawable.room_yys).append(",'room_yys.png')");
				db.execSQL(sb.toString());
				sb = new StringBuffer("insert into ").append(DefaultRoomTable.TABLE_NAME)
						.append(" (").append(DefaultRoomTable.FIELD_ROOM_NAME).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB).append(",")
						.append(DefaultRoomTable.FIELD_ROOM_THUMB_NAME)
						.append(") values(")
						.append("'衣物间',").append(R.drawable.room_ywj).append(",'room_ywj.png')");
				db.execSQL(sb.toString());
				
				// Reached only after all 14 inserts succeed; without it, endTransaction would
				// discard them.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		
		@Override
		public synchronized void close() {
			LogUtil.d(TAG, "Close Database.");
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			LogUtil.d(TAG, "Open Database.");
			super.onOpen(db);
		}

		/**
		 * oldVersion and newVersion are ignored, so any version change drops all four tables and
		 * recreates them. Devices, rooms and scenes are lost, and default_room is seeded again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtil.d(TAG, "Upgrade Database.");
			dropAllTables(db);
			this.onCreate(db);
		}
		
		/**
		 * IF EXISTS keeps a table that was never created from failing the drop.
		 */
		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL(new StringBuffer("DROP TABLE IF EXISTS ").append(DeviceTable.TABLE_NAME).toString());
			db.execSQL(new StringBuffer("DROP TABLE IF EXISTS ").append(RoomTable.TABLE_NAME).toString());
			db.execSQL(new StringBuffer("DROP TABLE IF EXISTS ").append(SceneTable.TABLE_NAME).toString());
			db.execSQL(new StringBuffer("DROP TABLE IF EXISTS ").append(DefaultRoomTable.TABLE_NAME).toString());
		}
	}
}
