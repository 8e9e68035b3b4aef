/*
 * Shared setup for the SDK tests: before each test it starts the CloudServer, resets its Cloud to
 * the seed data, marks external storage as mounted, builds an Activity and starts RalvitraSDK with
 * the SdkRecorder as listener. After each test it takes the recorder off, logs out and closes the
 * database. Subclasses use its helpers to build Device objects, pick a dvid's value from a status
 * list, query the device list, find a device by id, fake a Wi-Fi connection and log in.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DvidStatus;
import com.sw.sh.db.SmartHouseDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;

import standin.Cloud;
import standin.CloudServer;

/** Each SDK test: the cloud stand-in back at its seed, the SDK started on a new activity. */
public abstract class SdkTestBase {

    protected CloudServer server;
    protected Cloud cloud;
    protected RalvitraSDK sdk;
    /**
     * A fresh recorder per test, since JUnit builds a new instance of the test class for each test
     * method.
     */
    protected SdkRecorder recorder = new SdkRecorder();
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        // CloudServer.start runs before every test; reset puts the Cloud back to its seed data so
        // tests do not see each other's changes.
        server = CloudServer.start();
        cloud = server.cloud;
        cloud.reset();
        // The phone has its SD card in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
        sdk = RalvitraSDK.getInstance();
        sdk.setContext(activity);
        // Started with a null catalog id; catalogAndErrorTableAtStart restarts it with "T1" once
        // the recorder is set.
        sdk.startSDK(activity, null);
        sdk.setSdkListener(recorder);
    }

    @After
    public void stopSdk() {
        // The SDK comes from getInstance and outlives the test, so this test's recorder is taken
        // off it and the user logged out before the next setup.
        sdk.removeSdkListener(recorder);
        sdk.userLogout();
        SmartHouseDatabase.getInstance(activity).close();
    }

    /**
     * Only id and pid are set, which is all the LAN status query and order in SdkLanTest pass.
     */
    protected static Device device(String id, String pid) {
        Device device = new Device();
        device.setId(id);
        device.setPid(pid);
        return device;
    }

    /**
     * Returns the first status with that dvid, or null if none, so a missing dvid fails the
     * caller's assertEquals instead of throwing.
     */
    protected static String value(List<DvidStatus> values, String dvid) {
        for (DvidStatus status : values) {
            if (status.getDvid().equals(dvid)) {
                return status.getValue();
            }
        }
        return null;
    }

    protected DeviceListInfo deviceList() {
        // Cleared first so the await returns this query's list and not one from an earlier call.
        recorder.events.clear();
        sdk.queryDeviceList();
        return (DeviceListInfo) recorder.await("onQueryDeviceList")[2];
    }

    /**
     * Returns null when the id is absent; callers that call a method on the result then throw
     * NullPointerException.
     */
    protected static Device find(DeviceListInfo list, String id) {
        for (Device device : list.getDeviceList()) {
            if (device.getId().equals(id)) {
                return device;
            }
        }
        return null;
    }

    /** The phone is on the Wi-Fi "HomeWiFi" with the address 127.0.0.1. */
    public static void onWifi(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager now reports a connected TYPE_WIFI network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("HomeWiFi");
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Logs the seeded user in and waits for the long connection. */
    protected void login() {
        login(Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        // Cleared after the login too, so the test starts with no events, the onUserLogin
        // included.
        recorder.events.clear();
    }

    protected void login(String user, String password) {
        recorder.events.clear();
        // The 12 is passed as given; the login must succeed with error code "0" before the caller
        // goes on.
        sdk.userLogin(user, password, 12);
        assertEquals("0", SdkRecorder.result(recorder.await("onUserLogin")).getErrorCode());
    }
}
