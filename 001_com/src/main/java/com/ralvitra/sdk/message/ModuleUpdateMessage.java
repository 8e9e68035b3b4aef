/*
 * Carries the "pushrom" firmware-upgrade message in both directions. On receipt, handle fills one
 * reused ModuleVersionInfo from the JSON and passes it to listener DEVICE_MODULE_UPDATE. For
 * sending, getJson packs the cloud and module target versions with mid, did and to. Addressing
 * comes from the Device given to the constructor: getDidOrGid, which setDid also runs, writes to
 * and did from it.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备固件升级消息
 * 提供设备固件升级相关消息处理与消息生成
 *
 */
public class ModuleUpdateMessage extends Message implements Serializable
{

    private static final long serialVersionUID = -8940058166696216842L;
    public static final String TAG = ModuleUpdateMessage.class.getSimpleName();


    /**
     * 云端可升级到的版本
     */
    private String newCloudVersion;
    /**
     * 设备可升级到的版本
     */
    private String newModuleVersion;


    
    /**
     * 升级通知实例
     */
    private ModuleVersionInfo mUpdateInfo = new ModuleVersionInfo();
    
    /**
     * Optional. When it is null, getDidOrGid leaves to and did untouched, so they must be set
     * directly.
     */
    private Device device;
    
    /**
     * 构造函数
     */
    public ModuleUpdateMessage()
    {
    	this.cmd = "pushrom";
    	
    }
    
    public ModuleUpdateMessage(Device device)
	{
    	this.cmd = "pushrom";
    	this.device = device;
	}

    /**
     * 消息接收处理函数
     * 接收到升级通知， 返回升级通知相关信息
     * @param json 升级通知相关信息
     * @return
     */
	@Override
	public boolean handle(JSONObject json) {
        // Stays false unless initFromJson returns without a JSONException.
        boolean retValue = false;
        
        try {
            //设备固件升级通知消息数据部分
            mUpdateInfo.initFromJson(json);
            retValue = true;
        } catch (JSONException e) {
			Log.e(TAG, "设备固件升级消息处理异常：" + e.getMessage(), true);
            e.printStackTrace();
		} finally {
            // Called in finally, so listener DEVICE_MODULE_UPDATE fires even when parsing throws; mUpdateInfo
            // may then be only partly filled and handle returns false.
            Global.instance().callSdkListener(SdkListenerContant.DEVICE_MODULE_UPDATE, mUpdateInfo);
		}

		return retValue;
	}
	
	/**
	 * 消息发送函数
	 * 生成升级通知请求
	 * @return
	 */
	@Override
	public String getJson() 
	{
        // Keys and values are matched by position. cmd is written as the literal "pushrom", and
        // any field still unset is passed as null.
        return Util.getJsonString(new String[] {"cmd", "mid", "version", "modVersion", "did", "to"},
        							              new Object[] {"pushrom", mid, newCloudVersion, newModuleVersion, did, to});
	}
	
	/**
	 * For a sub-device the request goes to its parent (pid), with did naming the sub-device.
	 * Otherwise it goes straight to the device, and did is left as it was.
	 */
	public void getDidOrGid(){
		if(device != null){
			if(device.isSubDevice()){
				this.to = device.getPid();
				this.did = device.getId();
			}else{
				this.to = device.getId();
			}
		}
	}

    public String getNewCloudVersion() {
        return newCloudVersion;
    }

    public void setNewCloudVersion(String newCloudVersion) {
        this.newCloudVersion = newCloudVersion;
    }

    public String getNewModuleVersion() {
        return newModuleVersion;
    }

    public void setNewModuleVersion(String newModuleVersion) {
        this.newModuleVersion = newModuleVersion;
    }

    @Override
    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
        // Runs after the assignment, so a Device given at construction wins. For a sub-device the
        // passed did is replaced by the device id; for a plain device it is kept and to becomes
        // the device id.
        getDidOrGid();
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public void setMid(String mid) {
        this.mid = mid;
    }
	
	/**
	 * 消息超时处理
	 */
	@Override
	public void timeout() {
	}



}
