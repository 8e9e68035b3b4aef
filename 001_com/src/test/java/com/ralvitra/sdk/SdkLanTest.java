package com.ralvitra.sdk;

import static com.ralvitra.sdk.SdkRecorder.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AddedDeviceInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.util.AddDeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.DeviceStandIn;

/** The SDK on the LAN, with the device stand-in: search, LAN link, Wi-Fi set-up. */
@RunWith(RobolectricTestRunner.class)
public class SdkLanTest extends SdkTestBase {

    /**
     * Created anew in deviceOnTheLan for each test; tests set its public fields (silent, joining,
     * joinType) to steer its answers and read back ssid, password and setupPackets.
     */
    private DeviceStandIn device;

    @Before
    public void deviceOnTheLan() throws Exception {
        onWifi(activity);
        // Started against the same CloudServer; the order test later reads the ordered value back
        // from cloud.devices.
        device = DeviceStandIn.start(server);
        device.reset();
    }

    @Test
    public void searchFindsTheDevice() {
        // onStartSearchLanDevice has no Result, so the SearchedLanDevice sits at index 1 rather
        // than 2.
        sdk.startSearchLanDevices(0);
        SearchedLanDevice found = (SearchedLanDevice) recorder.await("onStartSearchLanDevice")[1];
        sdk.stopSearchLanDevices();
        assertEquals("D0000001", found.getId());
        assertEquals("127.0.0.1", found.getIp());
    }

    @Test
    public void lanLinkCarriesQueriesAndOrders() {
        sdk.connectLanDevice("D0000001", "127.0.0.1");
        // A "0" code alone is not enough: the test then waits for DEVICE_LAN_ONLINE before
        // querying, so the query goes over a link reported as up.
        assertEquals("0", result(recorder.await("onConnectLanDevice")).getErrorCode());
        // Only the online state at index 2 passes the check; any other onDeviceOnOffline events
        // already recorded are skipped.
        recorder.await("onDeviceOnOffline", e -> e[2] == RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE);

        // device() sets only id and pid; value() scans the returned DvidStatus list for dvid "8".
        sdk.queryDeviceStatus(device("D0000001", "0"));
        assertEquals("250", value(((DeviceStatus) recorder.await("onQueryDeviceStatus")[2])
                .getDeviceDvidStatuslist(), "8"));
        // Orders dvid "5" to "1"; the check skips response messages and keeps the first one with
        // isRespMsg false, whose sender must be DEVICE.
        sdk.sendOrder(device("D0000001", "0"), "5", "1");
        ReceivedDeviceMessage post = (ReceivedDeviceMessage) recorder.await("onReceiveDeviceMessage",
                e -> !((ReceivedDeviceMessage) e[2]).isRespMsg())[2];
        assertEquals(RalvitraSDKConstant.DataSender.DEVICE, post.getDataSender());
        assertEquals("1", value(post.getDvidStatusList(), "5"));
        // The ordered value must also show up in the cloud's record for the device, not only in
        // the pushed message.
        assertEquals("1", cloud.devices.get("D0000001").values.get("5"));

        // With silent set, the test waits up to 45000 ms, longer than await's 20000 ms default,
        // for DEVICE_LAN_OFFLINE.
        device.silent = true;
        recorder.await("onDeviceOnOffline", 45000,
                e -> e[2] == RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_OFFLINE);
    }

    @Test
    public void refusedLanLinkIsReported() {
        sdk.connectLanDevice("D0000002", "127.0.0.2");
        assertEquals("-14", result(recorder.await("onConnectLanDevice")).getErrorCode());
    }

    @Test
    public void smartWifiSetUp() {
        // The success event carries an AddedDeviceInfo at index 2 whose id, type and pin must
        // match the cloud's record, and the device must have received the SSID and password.
        sdk.setDeviceWiFi("HomeWiFi", "wifi-pass", "noScan", RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART);
        Object[] event = recorder.await("onSetDeviceWiFi");
        assertEquals("0", result(event).getErrorCode());
        AddedDeviceInfo added = (AddedDeviceInfo) event[2];
        assertTrue(cloud.devices.containsKey(added.getDeviceId()));
        assertEquals("400000000001", added.getDeviceType());
        assertEquals(cloud.devices.get(added.getDeviceId()).pin, added.getDevicePin());
        assertEquals("HomeWiFi", device.ssid);
        assertEquals("wifi-pass", device.password);

        // Cleared so the second await cannot return the earlier successful onSetDeviceWiFi.
        recorder.events.clear();
        // With joinType changed and joining on, the same call must now report error code -8.
        device.joinType = "500000000001";
        device.joining = true;
        sdk.setDeviceWiFi("HomeWiFi", "wifi-pass", "noScan", RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART);
        assertEquals("-8", result(recorder.await("onSetDeviceWiFi")).getErrorCode());
    }

    @Test
    public void cancelStopsTheSetUp() throws Exception {
        // With joining false, the test counts the device's setupPackets to see whether sending
        // stops after cancel.
        device.joining = false;
        int before = device.setupPackets;
        sdk.setDeviceWiFi("HomeWiFi", "wifi-pass", "noScan", RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART);
        Wait.until("set-up packets", () -> device.setupPackets > before);
        sdk.setDeviceWiFiCancle();
        // One second passes after cancel; the count taken then must not grow over the next 1.5 s,
        // and no callback may have been recorded at all.
        Thread.sleep(1000);
        int after = device.setupPackets;
        Thread.sleep(1500);
        assertEquals(after, device.setupPackets);
        assertTrue(recorder.events.isEmpty());
    }

    @Test
    public void accessPointSetUpWithoutTheDeviceAccessPoint() {
        // An empty scan list, so no access point is found; AddDeviceUtil is built directly and
        // startAP must report -6 through onSetDeviceWiFi.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        new AddDeviceUtil(activity, "HomeWiFi", "wifi-pass", "noScan").startAP();
        assertEquals("-6", result(recorder.await("onSetDeviceWiFi")).getErrorCode());
    }

    @Test
    public void easyLinkSetUp() {
        // The same smart call with "101000000001" in place of "noScan" must still succeed,
        // register the device in the cloud and deliver the password.
        sdk.setDeviceWiFi("HomeWiFi", "wifi-pass", "101000000001", RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART);
        Object[] event = recorder.await("onSetDeviceWiFi");
        assertEquals("0", result(event).getErrorCode());
        assertTrue(cloud.devices.containsKey(((AddedDeviceInfo) event[2]).getDeviceId()));
        assertEquals("wifi-pass", device.password);
    }
}
