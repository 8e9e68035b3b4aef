/*
 * Covers log-in, push events and device control through the SDK, against the Cloud and the socket
 * server from SdkTestBase. Each test logs in, calls the SDK, and waits on recorder events, often
 * with a predicate on the recorded event array. The server is steered directly through silence,
 * setOnline and report. The Cloud's stored device values are read to confirm what an order
 * changed.
 */
package com.ralvitra.sdk;

import static com.ralvitra.sdk.SdkRecorder.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.UnbindDeviceResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.Cloud;

/** Log-in and device control through RalvitraSDK and the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCloudTest extends SdkTestBase {

    @Test
    public void loginLogoutAndKickoff() throws Exception {
        // The wrong password is refused with WRONG_PASSWORD before any session exists.
        sdk.userLogin(Cloud.SEED_USER, "wrong1", 12);
        assertEquals(Cloud.WRONG_PASSWORD, result(recorder.await("onUserLogin")).getErrorCode());

        login();
        // A second login by the same user from OtherPhone ends this session, which is reported as
        // LOGOUT_KICKOFF.
        new OtherPhone(Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        recorder.await("onServerConnectStatusChanged",
                e -> e[1] == RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF);

        sdk.userLogout();
        recorder.await("onUserLoginOut");
    }

    @Test
    public void silentServerBreaksTheConnection() {
        login();
        // Once the server falls silent toward this user, the SDK has to notice the dead link by
        // itself. The 40 second timeout allows for that before CONNECT_BREAK is reported.
        server.silence(Cloud.SEED_USER);
        recorder.await("onServerConnectStatusChanged", 40000,
                e -> e[1] == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK);
    }

    @Test
    public void deviceListHasDevicesSubDevicesAndGroups() {
        login();
        DeviceListInfo list = deviceList();
        assertEquals(4, list.getDeviceList().size());
        // The pid values here are 0 for D0000001 and 1 for G0000001. S0000001 carries its group's
        // id and is marked as a sub-device.
        assertEquals("0", find(list, "D0000001").getPid());
        assertEquals("1", find(list, "G0000001").getPid());
        Device sub = find(list, "S0000001");
        assertEquals("G0000001", sub.getPid());
        assertTrue(sub.isSubDevice());
        assertEquals("书房空调", sub.getName());
        assertEquals("一楼", list.getDeviceGroupList().get(0).getName());
        assertEquals("D0000001", list.getDeviceGroupList().get(0).getDidList().get(0));
    }

    @Test
    public void statusAndDescription() {
        login();
        // The sub-device is addressed together with its parent, G0000001.
        sdk.queryDeviceStatus(device("S0000001", "G0000001"));
        DeviceStatus status = (DeviceStatus) recorder.await("onQueryDeviceStatus")[2];
        assertEquals("250", value(status.getDeviceDvidStatuslist(), "8"));

        sdk.queryDeviceDescription("D0000001");
        Object[] event = recorder.await("onQueryDeviceAttribute");
        assertEquals(0, result(event).getSuccess());
        DeviceAttributeInfo attributes = (DeviceAttributeInfo) event[2];
        // The description has nine data points. Index 7 has a maximum of 300.
        assertEquals(9, attributes.getDvidList().size());
        assertEquals(300, attributes.getDvidList().get(7).getDvidValueMax());
    }

    @Test
    public void orderChangesTheDevice() {
        login();
        sdk.sendOrder(device("D0000002", "0"), "1", "1");
        // An order brings two onReceiveDeviceMessage events: the response, marked isRespMsg, and
        // the device's status post. The predicates tell them apart whatever order they arrive in.
        Object[] ack = recorder.await("onReceiveDeviceMessage", e -> ((ReceivedDeviceMessage) e[2]).isRespMsg());
        assertEquals(0, result(ack).getSuccess());
        assertEquals("0", result(ack).getErrorCode());
        ReceivedDeviceMessage post = (ReceivedDeviceMessage) recorder.await("onReceiveDeviceMessage",
                e -> !((ReceivedDeviceMessage) e[2]).isRespMsg())[2];
        assertEquals("D0000002", post.getDeviceId());
        assertEquals("1", value(post.getDvidStatusList(), "1"));

        // A fresh status query also sees the new value of data point 1.
        sdk.queryDeviceStatus(device("D0000002", "0"));
        DeviceStatus status = (DeviceStatus) recorder.await("onQueryDeviceStatus")[2];
        assertEquals("1", value(status.getDeviceDvidStatuslist(), "1"));

        // An order longer than 2048 bytes goes out whole.
        String longValue = String.join("", Collections.nCopies(3000, "9"));
        sdk.sendOrder(device("D0000002", "0"), "1", longValue);
        // No callback is awaited here. The test polls the Cloud's stored value until all 3000
        // characters have arrived.
        Wait.until("the long order", () -> longValue.equals(cloud.devices.get("D0000002").values.get("1")));
    }

    @Test
    public void bindUnbindAndRename() {
        login();
        sdk.bindDevice("D0000003", "9999", "400000000001");
        // Clearing the events makes the next await see only the second bind.
        assertEquals(Cloud.WRONG_PIN, result(recorder.await("onBindDevice")).getErrorCode());
        recorder.events.clear();
        sdk.bindDevice("D0000003", "1003", "400000000001");
        assertEquals(0, result(recorder.await("onBindDevice")).getSuccess());

        sdk.modifyDeviceName(device("D0000003", "0"), "餐厅空调");
        assertEquals(0, result(recorder.await("onModifyDeviceName")).getSuccess());
        assertEquals("餐厅空调", find(deviceList(), "D0000003").getName());

        sdk.unbindDevice(device("D0000003", "0"), RalvitraSDKConstant.UnbindType.UNBIND, null);
        assertEquals(0, result(recorder.await("onUnbindDevice")).getSuccess());
        sdk.unbindDevice(device("S0000001", "G0000001"), RalvitraSDKConstant.UnbindType.UNBIND, null);
        // The predicate selects S0000001 because D0000003's onUnbindDevice event is still
        // recorded.
        Object[] unbound = recorder.await("onUnbindDevice", e -> "S0000001".equals(((UnbindDeviceResult) e[2]).getDeviceId()));
        assertEquals(0, result(unbound).getSuccess());
        DeviceListInfo list = deviceList();
        assertEquals(null, find(list, "D0000003"));
        assertEquals(null, find(list, "S0000001"));
    }

    @Test
    public void devicePushesReachTheListener() throws Exception {
        login();
        // setOnline drives an offline notice and then an online notice for D0000001. The device
        // list afterwards shows it online again.
        server.setOnline("D0000001", false);
        recorder.await("onDeviceOnOffline", e -> e[1].equals("D0000001")
                && e[2] == RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_OFFLINE);
        server.setOnline("D0000001", true);
        recorder.await("onDeviceOnOffline", e -> e[2] == RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE);
        assertTrue(find(deviceList(), "D0000001").isOnline());

        // report pushes one data point value from S0000001 with no order behind it, so it arrives
        // as a message that is not a response.
        server.report("S0000001", "9", "231");
        ReceivedDeviceMessage post = (ReceivedDeviceMessage) recorder.await("onReceiveDeviceMessage")[2];
        assertFalse(post.isRespMsg());
        assertEquals("S0000001", post.getDeviceId());
        assertEquals("231", value(post.getDvidStatusList(), "9"));
    }
}
