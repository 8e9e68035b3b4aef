/*
 * Fetches the device list and the groups: the request uses command getDevs. handle flattens the
 * reply's devlist into Device objects and its group array into Group objects, then hands both in
 * one DeviceListInfo to listener GET_DEVICE_LIST. A list stays null when its key is absent, so the
 * listener can tell "not sent" from "empty". Parsing runs whether or not success is 1; success
 * only marks the Result.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.Group;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListMessage extends Message {
	private static final String TAG = DeviceListMessage.class.getSimpleName();
	
	public DeviceListMessage(){
		cmd = "getDevs";
	}
	
	@Override
	public boolean handle(JSONObject msg) {
		boolean retValue = false;
		
		DeviceListInfo deviceListInfo = new DeviceListInfo();
		List<Device> deviceList = null;
		List<Group> deviceGroupList = null;
		
		Result retResult = new Result();
		
		try {

			retValue = super.handle(msg);
			
			if(1==success) {
				retResult.setSuccess(0);
			}
			
			if (msg.has("devlist") || msg.has("group")) {
				
				if(msg.has("devlist"))
				{
					deviceList = new ArrayList<Device>();
					
					// 设备
					JSONArray array = msg.getJSONArray("devlist");
					for(int i=0; i<array.length(); i++){
						JSONObject device = (JSONObject) array.get(i);
						// Entries lacking online or model are skipped; version is read with
						// getString, so an entry without it throws and ends parsing, leaving the
						// listener whatever was added before.
						if(device.has("online") && device.has("model")) {
							Device dev = new Device();
							
							String model = device.getString("model");
							boolean online = device.getBoolean("online");
							String version = device.getString("version");
							dev.setType(model);
							dev.setOnline(online);
							dev.setVersion(version);
							int orderNo = device.optInt("orderNo");
							dev.setOrderNo(orderNo);
							// A did/dname entry is a plain device, a gid/gname entry is a gateway,
							// and an entry with neither is dropped; orderNo defaults to 0 and is
							// set only on top-level entries.
							if(device.has("did") && device.has("dname")){
								String did = device.getString("did");
								String dname = device.getString("dname");
								dev.setId(did);
								dev.setName(dname);
								dev.setPid(RalvitraSDKConstant.DEVICE_NORMAL);
								deviceList.add(dev);
							}else if(device.has("gid") && device.has("gname")) {
								
								String gid = device.getString("gid");
								String gname = device.getString("gname");
								dev.setId(gid);
								dev.setName(gname);
								dev.setPid(RalvitraSDKConstant.DEVICE_GATEWAY);
								deviceList.add(dev);
								
								// Sub-devices follow their gateway in the same flat list, with the
								// gateway's gid as pid; for example, gateway g1 with one
								// sub-device d1 yields [g1 with pid DEVICE_GATEWAY, d1 with pid
								// g1].
								if(device.has("devs")){
									JSONArray subArray = device.getJSONArray("devs");
									for(int j=0; j<subArray.length(); j++){
										Device subDevice = new Device();
										JSONObject subDev = (JSONObject) subArray.get(j);
										// A sub-device needs all four keys, and its version is
										// read with getString, as at the top level.
										if(subDev.has("online") && subDev.has("model") && subDev.has("did") && subDev.has("dname")){
											String subModel = subDev.getString("model");
											boolean subOnline = subDev.getBoolean("online");
											String subVersion = subDev.getString("version");
											subDevice.setType(subModel);
											subDevice.setOnline(subOnline);
											subDevice.setVersion(subVersion);
											String subDid = subDev.getString("did");
											String subName = subDev.getString("dname");
											subDevice.setId(subDid);
											subDevice.setName(subName);
											subDevice.setPid(device.getString("gid"));
											deviceList.add(subDevice);
										}
									}
								}
							}
						}
					}
					
				}
				
				if (msg.has("group")) {
					
					deviceGroupList = new ArrayList<Group>();
					
					JSONArray groupArray = msg.getJSONArray("group");
					for (int i = 0; i < groupArray.length(); ++i)
					{
						JSONObject groupObject = groupArray.getJSONObject(i);
						Group group = new Group();
						// Every group object is added, even one lacking id, name or dids; missing
						// fields keep the Group defaults.
						if (groupObject.has("id"))
						{
							group.setGroupId(groupObject.getInt("id"));
						}
						if (groupObject.has("name"))
						{
							group.setName(groupObject.getString("name"));
						}
						if (groupObject.has("dids"))
						{
							List<String> didList = new ArrayList<String>();
							JSONArray dids = groupObject.getJSONArray("dids");
							for (int j = 0; j < dids.length(); ++j)
							{
								didList.add(dids.getString(j));
							}
							group.setDidList(didList);
						}
						deviceGroupList.add(group);
					}
				}

			}
		} catch (JSONException e) {
			Log.e(TAG, "获取设备列表异常：" + e.getMessage(), true);
			e.printStackTrace();
		} finally {
			retResult.setErrorCode(errorcode);
			// Set in finally, so an exception still delivers the lists built so far.
			deviceListInfo.setDeviceList(deviceList);
			deviceListInfo.setDeviceGroupList(deviceGroupList);
			Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_LIST, retResult, deviceListInfo);
		}

		return retValue;
	}
	
	@Override
	public void timeout() {
		// super.timeout runs first, then listener GET_DEVICE_LIST gets "-4" with null list info.
		super.timeout();
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_LIST, retResult, null);
	}
	
}
