/*
 * Converts the scene, room and device tables to one JSON string and back, so a home setup can be
 * sent to another phone. getBackupInfo reads each table into model lists, then nests them: each
 * scene becomes a place holding its rooms, each room lists the uuids of its devices, and a
 * separate uuidInfo map keeps each device's uuid and passcode. setBackupInfo reverses this inside
 * one transaction: it empties the three tables, inserts the devices, then renumbers scenes and
 * rooms from 1 and attaches devices to rooms by mac. Its input is the string that getBackupInfo
 * produces.
 */
package com.sw.sh.view.activity.backup.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sw.sh.DefaultConst;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.model.ItemDeviceModel;
import com.sw.sh.view.model.ItemRoomModel;
import com.sw.sh.view.model.ItemSceneModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupCommon {

	/**
	 * Returns an empty string when there are no scenes or when building the JSON fails. Rooms and
	 * devices alone produce nothing, because the output is built only when the scene list is
	 * non-empty.
	 */
	public static String getBackupInfo(Context mContext) {
		JSONObject rsJson = null;
		try {
			List<ItemSceneModel> sceneList = new ArrayList<ItemSceneModel>();
			List<ItemRoomModel> roomList = new ArrayList<ItemRoomModel>();
			List<ItemDeviceModel> deviceList = new ArrayList<ItemDeviceModel>();
			ItemSceneModel model = null;
			ItemRoomModel modelRoom = null;
			ItemDeviceModel modelDevice = null;

			Cursor cursorScene = SmartHouseDatabase
					.getInstance(mContext).query("scene",new String[] {"_id","name"}, null, null);
			if (null != cursorScene && cursorScene.getCount() > 0) {
				while (cursorScene.moveToNext()) {
					// Only _id and name are read from the scene table; the third constructor
					// argument is left null.
					model = new ItemSceneModel(cursorScene.getInt(cursorScene
							.getColumnIndex("_id")), cursorScene
							.getString(cursorScene.getColumnIndex("name")),null);
					sceneList.add(model);
				}
			}
			cursorScene.close();

			Cursor cursorRoom = SmartHouseDatabase
					.getInstance(mContext).query("room",
							new String[] { "_id", "room_name", "thumb_name", "sceneID" }, null,
							null);
			if (null != cursorRoom && cursorRoom.getCount() > 0) {
				while (cursorRoom.moveToNext()) {
					// The fixed values 0.0, false and 0 fill fields the backup does not carry.
					// Only the id, name, thumb name and owning sceneID are used below.
					modelRoom = new ItemRoomModel(cursorRoom.getInt(cursorRoom
							.getColumnIndex("_id")), cursorRoom
							.getString(cursorRoom.getColumnIndex("room_name")),
							0.0, false, 0, cursorRoom.getString(cursorRoom.getColumnIndex("thumb_name")) ,cursorRoom.getInt(cursorRoom.getColumnIndex("sceneID")));

					roomList.add(modelRoom);
				}
			}
			cursorRoom.close();

			// The roomID<>0 filter drops devices that are not placed in a room, so they appear in
			// neither uuidArray nor uuidInfo.
			Cursor cursorDevice = SmartHouseDatabase
					.getInstance(mContext)
					.query("device",new String[] { "_id", "name", "roomID","did" ,"passcode" },
							"roomID<>0", null);
			if (null != cursorDevice && cursorDevice.getCount() > 0) {
				while (cursorDevice.moveToNext()) {
					modelDevice = new ItemDeviceModel(cursorDevice
							.getInt(cursorDevice.getColumnIndex("_id")),
							cursorDevice.getString(cursorDevice
									.getColumnIndex("did")), cursorDevice
									.getString(cursorDevice.getColumnIndex("name")),
							cursorDevice.getInt(cursorDevice.getColumnIndex("roomID")),cursorDevice.getString(cursorDevice.getColumnIndex("passcode"))
							);
					deviceList.add(modelDevice);
				}
			}
			cursorDevice.close();

			if (null != sceneList && sceneList.size() > 0) {
				rsJson = new JSONObject();
				// placeIndex, wifiInfo, v and os are written for the receiver, but setBackupInfo
				// reads only placeArray and uuidInfo.
				rsJson.put("placeIndex", 0);
				rsJson.put("wifiInfo", new JSONObject());
				rsJson.put("v", Util.getAppVersionCode(mContext));
				rsJson.put("os", "Android " + Util.getSysVersion());

				JSONArray sceneArray = null;
				JSONObject deviceObject = null;
				JSONObject sceneObject = null;
				String uuid = "";
				String pwd = "";
				String sceneName = "";
				String roomName = "";
				String imgName = "";
				int roomId;
				int sceneId;
				JSONArray roomArray = null;
				JSONObject roomObject = null;
				
				sceneArray = new JSONArray();
				deviceObject = new JSONObject();
				sceneId = 0;
				sceneObject = null;
				sceneName = "";

				// Rooms are matched to scenes by sceneID and devices to rooms by roomID, using
				// nested scans over the lists. A room whose sceneID matches no scene is therefore
				// left out of the output.
				for (ItemSceneModel sceneModel : sceneList) {
					sceneObject = new JSONObject();
					sceneId = sceneModel.getId();
					sceneName = sceneModel.getName();
					sceneObject.put("placeName", sceneName);
					roomArray = new JSONArray();
					roomObject = null;
					roomName = "";
					imgName = "";
					roomId = 0;

					for (ItemRoomModel roomModel : roomList) {
						if (roomModel.getRoomSceneId() == sceneId) {
							roomName = roomModel.getName();
							imgName = roomModel.getImgName();
							roomId = roomModel.getId();
							roomObject = new JSONObject();
							roomObject.put("roomName", roomName);
							roomObject.put("icon", imgName);
							JSONArray deviceArray = new JSONArray();
							for (ItemDeviceModel deviceModel : deviceList) {
								if (deviceModel.getRoomID() == roomId) {
									uuid = deviceModel.getMac();
									pwd = deviceModel.getPasscode();
									deviceArray.put(uuid);
									// uuidInfo is keyed by uuid, so two devices with the same uuid
									// leave one entry holding the later passcode, while both still
									// appear in their rooms' uuidArray.
									deviceObject.put(uuid, new JSONObject()
											.put("uuid", uuid).put("pwd", pwd));
								}
							}
							roomObject.put("uuidArray", deviceArray);
							roomArray.put(roomObject);
						}
					}
					sceneObject.put("roomArray", roomArray);
					sceneArray.put(sceneObject);
				}
				rsJson.put("placeArray", sceneArray);
				rsJson.put("uuidInfo", deviceObject);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Example of the shape:
		// {"placeArray":[{"placeName":..,"roomArray":[{"roomName":..,"icon":..,"uuidArray":[u]}]}],"uuidInfo":{u:{"uuid":u,"pwd":..}}}.
		return rsJson == null ? "" : rsJson.toString();
	}

	/**
	 * Replaces the local scene, room and device rows with the contents of a getBackupInfo string.
	 * Null or empty input returns before the database is opened.
	 */
	public static void setBackupInfo(String backupInfo) {
		if (null == backupInfo|| "".equals(backupInfo)) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = SmartHouseDatabase.getDb(true);
			db.beginTransaction();

			// All three tables are cleared before any insert, so restored rows never mix with the
			// old ones.
			db.execSQL("DELETE FROM device");
			db.execSQL("DELETE FROM room");
			db.execSQL("DELETE FROM scene");
			try {
				JSONObject backupObj = new JSONObject(backupInfo);
				
				JSONArray sceneArr = backupObj.optJSONArray("placeArray");
				JSONObject deviceObj = backupObj.optJSONObject("uuidInfo");
				
				// 恢复设备数据
				Iterator<?> deviceIter = deviceObj.keys();
				JSONObject subJson;
				while (deviceIter.hasNext()) {
					String uuid = deviceIter.next().toString();
					subJson = deviceObj.optJSONObject(uuid);
					ContentValues cvDevice = new ContentValues();
					// mac and did both receive the backup's uuid: rooms below find their devices
					// through mac, and getBackupInfo exports devices through did. An inserted
					// device has no roomID until its room is processed.
					cvDevice.put("mac", subJson.optString("uuid"));
					cvDevice.put("did", subJson.optString("uuid"));
					cvDevice.put("passcode", subJson.optString("pwd"));
					
					db.insert("device", null, cvDevice);
				}
				
				// 恢复场景数据
				if (sceneArr.length() > 0) { 
					// roomID keeps counting across all scenes, while scene ids are i + 1. For
					// example, scenes with 2 and 3 rooms become scenes 1 and 2, with rooms 1–2 in
					// scene 1 and rooms 3–5 in scene 2.
					int roomID = 0;
					for (int i = 0; i < sceneArr.length(); i++) {
						JSONObject sceneItem = sceneArr.optJSONObject(i);
						ContentValues cvScene = new ContentValues();
						cvScene.put("name", sceneItem.optString("placeName"));
						cvScene.put("_id", i + 1);
						db.insert("scene", null, cvScene);
						
						JSONArray roomArr = sceneItem.optJSONArray("roomArray");
						if (roomArr.length() > 0) { //有房间
							for (int j = 0; j < roomArr.length(); j++) {
								roomID++;
								JSONObject roomItem = roomArr.getJSONObject(j);
								JSONArray uuidArr = roomItem.optJSONArray("uuidArray");
								//room 
								ContentValues cvRoom = new ContentValues();
								cvRoom.put("room_name", roomItem.optString("roomName"));
								cvRoom.put("thumb_name", roomItem.optString("icon"));
								// The backup carries only the icon name; thumb is looked up from
								// that name in DefaultConst.RoomThumbMap.
								cvRoom.put("thumb", DefaultConst.RoomThumbMap.get(roomItem.optString("icon")));
								cvRoom.put("sceneID", i + 1);
								cvRoom.put("_id", roomID);
								
								db.insert("room", null, cvRoom);
								// Each listed uuid sets roomID on the device row whose mac equals
								// it. A uuid with no device row updates nothing, and a uuid listed
								// in two rooms ends up in the later room.
								for (int z = 0; z < uuidArr.length(); z++) {
									String uuid = uuidArr.optString(z);
									ContentValues cvDevice = new ContentValues();
									cvDevice.put("roomID", roomID);
									db.update("device", cvDevice, "mac=?", new String[] {uuid});
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A backup that does not parse changes nothing: the deletes are rolled back.
				return;
			}
			// Marks the work for commit; endTransaction then commits it, or rolls everything back
			// if this line was not reached.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
