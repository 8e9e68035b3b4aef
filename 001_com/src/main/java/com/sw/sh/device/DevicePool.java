/*
 * Builds and refreshes SHApplication.devicePool, a map from room id string to a map from device
 * did to DeviceHeart. initAllDevice rebuilds it from the room and device tables with initial
 * state. updateDevicePool and singleRoomDevicesUpdate then attach matching entries of
 * SHApplication.sdkDevicesList, and destroyOldSdkDevices detaches them. allDeviceHandler runs the
 * detach for every room before a rebuild.
 */
package com.sw.sh.device;

import android.content.Context;
import android.database.Cursor;

import com.ralvitra.sdk.domain.Device;
import com.sw.sh.SHApplication;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.util.sdk.MessageCenter;
import com.sw.sh.util.tool.SettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicePool {

	
	/**
	 * Detaches SDK devices in every room before rebuilding, because initAllDevice clears the pool
	 * and builds fresh models. An empty pool is rebuilt too, from whatever the tables now hold.
	 */
	public static void allDeviceHandler(MessageCenter mCenter,Context mContext){
		// Returns early on a null pool, whereas initAllDevice itself assumes the pool is non-null.
		if(SHApplication.devicePool ==null){
			return;
		}
		Object[] devicePoolid =SHApplication.devicePool.keySet().toArray();
		int blockSize = devicePoolid.length;
		for(int j =0;j<blockSize;j++){
			destroyOldSdkDevices(mCenter,devicePoolid[j]);
		}
		DevicePool.initAllDevice(mContext);
	}
	
	/**
	 * 初始化所有的设备
	 */
	public static synchronized void initAllDevice(Context mContext){
		// Synchronization excludes only concurrent calls of this method; because the pool is
		// cleared first, other readers can see it empty or partly filled during the rebuild.
		SHApplication.devicePool.clear();
		List<DeviceHeart> deviceList = new ArrayList<DeviceHeart>();
		List<String> roomList = new ArrayList<String>();
		Cursor roomCursor = SmartHouseDatabase.getInstance(mContext)
				.query("room", new String[] {  
						"_id"
				},null, null);
		if(roomCursor!=null&&roomCursor.getCount()>0){
			while(roomCursor.moveToNext()){
				int rid = roomCursor.getInt(roomCursor.getColumnIndex("_id"));
				// Room ids are kept once each, as strings matching the pool keys.
				if(!roomList.contains(String.valueOf(rid))){
					roomList.add(String.valueOf(rid));
				}
			}
		}
		roomCursor.close();
		
		Cursor deviceCursor = SmartHouseDatabase.getInstance(mContext)
				.query("device", new String[] {  
						"_id", "name", "roomID",
						"did", "passcode", "mac", "error"
				},"roomID<>0", null);
		if(deviceCursor!=null&&deviceCursor.getCount()>0){
			while(deviceCursor.moveToNext()){
				int id = deviceCursor.getInt(deviceCursor.getColumnIndex("_id"));
				int roomID = deviceCursor.getInt(deviceCursor.getColumnIndex("roomID"));
		    	String name = deviceCursor.getString(deviceCursor.getColumnIndex("name"));
		        String did = deviceCursor.getString(deviceCursor.getColumnIndex("did"));
		        String passcode = deviceCursor.getString(deviceCursor.getColumnIndex("passcode"));
		        String mac = deviceCursor.getString(deviceCursor.getColumnIndex("mac"));
		        int error = deviceCursor.getInt(deviceCursor.getColumnIndex("error"));
		        
		        // State fields start from fixed initial values, and knFlag stays false until
		        // status arrives through DeviceHeart's update methods.
		        DeviceHeart model = new DeviceHeart(id, did, name, roomID, passcode, mac, -99, -99, false, -99, -99, false, "00000000", false,mContext,error,-99,"00000000");
		        deviceList.add(model);
			}
		}
		deviceCursor.close();
		// Every room gets a map, even an empty one. Devices whose roomID has no room row are
		// dropped, and if two rows in one room share a did, the later row wins.
		for(String rid:roomList){
			Map<String ,DeviceHeart> map = new HashMap<String,DeviceHeart>();
			for(DeviceHeart item:deviceList){
				if(item.getRoomID()==Integer.parseInt(rid)){
					map.put(item.getDid(), item);
				}
			}
			SHApplication.devicePool.put(rid, map);
		}
		
	}
	
	/**
	 * 更新设备池
	 * @param roomID 区别更新设备单个or所有 0-所有  rid-单个房间下的设备
	 */
	public  static void updateDevicePool(SettingManager setManager,MessageCenter mCenter,int roomID){
		// Does nothing when there are no SDK devices or the pool is empty; roomID 0 means every
		// room.
		if(SHApplication.sdkDevicesList !=null&&SHApplication.sdkDevicesList.size()>0){
			if((SHApplication.devicePool !=null && !(SHApplication.devicePool.isEmpty()))){
				//更新所有设备
				if(roomID==0){
					Object[] devicePoolid =SHApplication.devicePool.keySet().toArray();
					int blockSize = devicePoolid.length;
					for(int j =0;j<blockSize;j++){
						singleRoomDevicesUpdate(devicePoolid[j],setManager,mCenter);
					}
				}else{   //更新单个房间的设备
					if(SHApplication.devicePool.containsKey(String.valueOf(roomID))){
						// Passes an int, which the callee turns into a string with String.valueOf,
						// so it matches the String keys just as the Object keys do.
						singleRoomDevicesUpdate(roomID,setManager,mCenter);
					}
				}
			}
		}
	}
	
	/**
	 * 组更新设备
	 * @param roomID 房间id
	 */
	public static void singleRoomDevicesUpdate(Object roomID,SettingManager setManager,MessageCenter mCenter){
		//先销毁之前的sdkdevice
		destroyOldSdkDevices(mCenter,roomID);
		// 更新当前设备池里面的所有设备模型体
		for(Device sdkDevice: SHApplication.sdkDevicesList){
			// The room key must exist or containsKey throws; both calls from updateDevicePool
			// guarantee it, one via keySet and one via containsKey.
			Map<String,DeviceHeart> roomDevices = SHApplication.devicePool.get(String.valueOf(roomID));
			// Devices were detached just before, so only ones still in the SDK list get attached
			// again; attaching resets error and copies the online state.
			if(roomDevices.containsKey(sdkDevice.getId())){
				DeviceHeart heart = roomDevices.get(sdkDevice.getId());
				if ( heart.getDid().equals(sdkDevice.getId())){
					//赋值
					heart.setSDKDevice(sdkDevice);
				}else{
					//赋值为null
					heart.setSDKDevice(null);
				}
				// 将设备模型体装入设备池中对应的房间关系中
				SHApplication.devicePool.get(String.valueOf(roomID)).put(sdkDevice.getId(), heart);
			}
		}
	}
	
	/**
	 * The room must exist in the pool or this throws; detaching leaves each device's online and
	 * error values unchanged.
	 */
	public static void destroyOldSdkDevices(MessageCenter mCenter,Object roomID){
		Map<String,DeviceHeart> roomDevice = SHApplication.devicePool.get(String.valueOf(roomID));
		Object[] mArray = roomDevice.keySet().toArray();
		for(int j=0;j<mArray.length;j++){
			DeviceHeart deviceHeart = roomDevice.get(mArray[j].toString());
			if(deviceHeart.getDevice() != null){
				deviceHeart.setSDKDevice(null);
			}
		}
	}
}
