/*
 * Holds one process-wide SDK instance and at most one registered listener in static fields.
 * RalvitraSDK(context) starts the SDK on first use and otherwise only updates its Context.
 * SetSdkListener swaps in a new listener. Reset stops the SDK, waits for the message thread to
 * end, then builds a new instance and attaches the saved listener again.
 */
package com.sw.sh.util.sdk;

import android.content.Context;

import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.service.MessageManager;

public class SDKManager {
	
    static public final int APP_ID=12;
	private static RalvitraSDK ralvitraSDK;
	private static RalvitraSDKListener ralvitraSDKListener;
	
    public static RalvitraSDK SetSdkListener(Context context,RalvitraSDKListener listener) {
        RalvitraSDK(context);
        // The old listener is detached before the new one is stored, so it stops getting callbacks
        // from this SDK.
        RemoveSdkListener();
        ralvitraSDKListener=listener;
        ralvitraSDK.setSdkListener(ralvitraSDKListener);
        return ralvitraSDK;
    }
    
    public static void RemoveSdkListener() {
        if (ralvitraSDK == null || ralvitraSDKListener == null) {
            return;
        }
        ralvitraSDK.removeSdkListener(ralvitraSDKListener);
        ralvitraSDKListener=null;
    }
    
    /**
     * 保证sdk可以在其它界面可以获取到MachtalkSDK实例
     */
    public static RalvitraSDK RalvitraSDK(Context context) {
        if (ralvitraSDK == null) {
            ralvitraSDK=RalvitraSDK.getInstance();
            ralvitraSDK.startSDK(context,null);
        } else {
            ralvitraSDK.setContext(context);
        }
        return ralvitraSDK;
    }

    public static RalvitraSDK Reset(Context context) {
        if (ralvitraSDK != null) {
            ralvitraSDK.stopSDK();
            // Polls every 500 ms until MessageManager reports its thread has ended. This blocks
            // the calling thread, and an interrupt is only printed, so the wait goes on.
            while (MessageManager.instance().isAlive()) {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared so the call below builds and starts a fresh instance instead of reusing the
            // stopped one.
            ralvitraSDK = null;
        }
        // The listener field survives the stop, so it is attached to the new instance; without
        // one, the SDK is only restarted.
        if (ralvitraSDKListener!=null) {
            ralvitraSDK = SetSdkListener(context, ralvitraSDKListener);
        } else {
            ralvitraSDK=RalvitraSDK(context);
        }
        return ralvitraSDK;
    }

}
