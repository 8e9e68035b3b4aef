/*
 * Lazily created singleton whose methods pass device commands (WiFi setup, binding, unbinding,
 * device list, description, status and orders) straight to the SDK instance held by SDKManager.
 * Each method hands over its own Context, so SDKManager can start the SDK on first use or refresh
 * its Context. None of the methods returns a value.
 */
package com.sw.sh.util.sdk;

import android.content.Context;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Device;

/**
 * 消息管理
 */
public class MessageCenter {
    
    private static MessageCenter mCenter;
    
    /**
     * On the path through getInstance the field is still null here, so init runs exactly once, for
     * the first instance.
     */
    private MessageCenter(Context c) {
        if (mCenter == null) {
            init(c);
        }
    }

    /**
     * Not synchronized. The first call keeps its Context, and later calls return the cached
     * instance and ignore their argument.
     */
    public static MessageCenter getInstance(Context c) {
        if (mCenter == null) {
            mCenter = new MessageCenter(c);
        }
        return mCenter;
    }

    private void init(Context c) {
    }
    
    public void csetDeviceWiFi(Context context, String ssid, String auth) {
        // Smart WiFi configuration with no scanned code; both modes are picked by the SDK
        // constants passed here.
        SDKManager.RalvitraSDK(context).setDeviceWiFi(ssid, auth, RalvitraSDKConstant.NO_SCAN_CODE, RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART);
    }
    
    public void cbindDevice(Context context, String deviceId, String pinCode, String desc) {
        SDKManager.RalvitraSDK(context).bindDevice(deviceId, pinCode, desc);
    }
    
    public void cunbindDevice(Context context, Device dev, RalvitraSDKConstant.UnbindType type, String accessId) {
        SDKManager.RalvitraSDK(context).unbindDevice(dev,type, accessId);
    }
    
    public void cqueryDeviceList(Context context) {
        SDKManager.RalvitraSDK(context).queryDeviceList();
    }

    public void cqueryDeviceDescription(Context context, String deviceId) {
        SDKManager.RalvitraSDK(context).queryDeviceDescription(deviceId);
    }
    
    public void cqueryDeviceStatus(Context context, Device device) {
        SDKManager.RalvitraSDK(context).queryDeviceStatus(device);
    }
    
    public void csendOrder(Context context, Device device, String orderId, String iEntityJson) {
        SDKManager.RalvitraSDK(context).sendOrder(device, orderId, iEntityJson);
    }
}
