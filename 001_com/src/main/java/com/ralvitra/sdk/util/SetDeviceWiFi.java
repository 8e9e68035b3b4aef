/*
 * Holds only a log tag taken from the class's simple name.
 */
package com.ralvitra.sdk.util;

public class SetDeviceWiFi {

    public static final String TAG = SetDeviceWiFi.class.getSimpleName();

}
