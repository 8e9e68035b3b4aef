/*
 * Robolectric tests for RalvitraSDK's cloud calls, from messages, device users and groups to
 * module upgrades, guides, feedback, history data and the catalog loaded at start. Each test
 * either changes the Cloud held by the CloudServer (adding users, binding devices, publishing
 * messages or firmware) or calls the SDK, then waits on the SdkRecorder for the callback and
 * checks both its payload and the Cloud state. Most tests call login() first, which leaves the
 * recorder empty, and the helpers host() and deviceList() clear it again so their await cannot
 * match an older event.
 */
package com.ralvitra.sdk;

import static com.ralvitra.sdk.SdkRecorder.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.AppStartPageInfo;
import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.DeviceGuidePicture;
import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DevicePermissionChangedNotification;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.OfflineMessages;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.Cloud;

/** The SDK's other cloud calls, each through RalvitraSDK to the cloud stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class SdkServiceTest extends SdkTestBase {

    /**
     * Second account for the sharing tests; the cloud stores Cloud.md5 of OTHER_PASSWORD, while
     * login(OTHER, OTHER_PASSWORD) passes the plain password to the SDK.
     */
    private static final String OTHER = "13900000002";
    private static final String OTHER_PASSWORD = "pass456";

    /** A second user who shares D0000001 with the seeded one. */
    private void otherUserOnFirstDevice() {
        Cloud.User other = cloud.addUser(OTHER, Cloud.md5(OTHER_PASSWORD));
        // This nickname is what the permission-change notification must carry later in
        // deviceUsersAndHostTransfer.
        other.nickname = "小红";
        cloud.bind(other, cloud.devices.get("D0000001"));
    }

    private DeviceUsersInfo.DeviceUser host(String did) {
        // Cleared first so await returns this query's answer and not one from an earlier host()
        // call; returns null if no user on the list is host.
        recorder.events.clear();
        sdk.queryDeviceUsersInfo(did);
        for (DeviceUsersInfo.DeviceUser user : ((DeviceUsersInfo) recorder.await("onQueryDeviceUsersInfo")[2])
                .getDeviceUserList()) {
            if (user.isHost()) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void offlineAndOfficialMessages() throws Exception {
        login();
        // The subscription is set while logged in; the test later expects official summaries in
        // the offline list and the setting to be stored on the cloud's user.
        sdk.officialMessageSubscribe(true);
        assertEquals(true, recorder.await("onOfficialMessageSubscribe")[2]);
        sdk.userLogout();
        // Waits until the server has dropped the seed user's connection, so the report and the
        // notice that follow arrive while the user is offline.
        Wait.until("the log-out", () -> !server.connected(Cloud.SEED_USER));

        // A report of dvid 9 as 240 and an official notice, both published with the user away,
        // must come back through queryOffLineMessages after the next login.
        server.report("D0000001", "9", "240");
        String msgid = server.publishOfficial("停电通知", "明天9点停电");
        login();
        sdk.queryOffLineMessages();
        OfflineMessages offline = (OfflineMessages) recorder.await("onQueryOfflineMessages")[2];
        assertEquals("D0000001", offline.getDeviceMessageList().get(0).getDeviceId());
        assertEquals("240", value(offline.getDeviceMessageList().get(0).getDvidStatusList(), "9"));
        assertEquals("停电通知", offline.getOfficialSummaryMsgList().get(0).getTitle());

        sdk.getOfficialMessageDetail(msgid);
        OfficialMessageDetail detail = (OfficialMessageDetail) recorder.await("onGetOfficialMessageDetail")[2];
        assertEquals("停电通知", detail.getTitle());
        assertEquals("明天9点停电", detail.getContent());

        // While logged in and subscribed, a new notice arrives by itself through
        // onReceiveOfficialMessage.
        server.publishOfficial("来电通知", "已恢复供电");
        assertEquals("来电通知", ((OfficialMessageSummary) recorder.await("onReceiveOfficialMessage")[2]).getTitle());
        // Cleared so the next await cannot return the earlier subscribe event, whose value is
        // true.
        recorder.events.clear();
        sdk.officialMessageSubscribe(false);
        assertEquals(false, recorder.await("onOfficialMessageSubscribe")[2]);
        // The unsubscription must also be stored on the cloud's record of the seed user.
        assertFalse(cloud.users.get(Cloud.SEED_USER).subscribe);
    }

    @Test
    public void deviceUsersAndHostTransfer() throws Exception {
        otherUserOnFirstDevice();
        login();
        assertEquals(Cloud.SEED_USER, host("D0000001").getName());
        // OtherPhone, built from the second account, is used below to send a raw transfer command
        // as that user.
        OtherPhone other = new OtherPhone(OTHER, OTHER_PASSWORD);

        sdk.deviceHostTransfer("D0000001", OTHER);
        // After the transfer the other user must be listed as host.
        assertEquals(0, result(recorder.await("onTransferDeviceHost")).getSuccess());
        assertEquals(OTHER, host("D0000001").getName());

        // The new host hands D0000001 back with a transfer command; the SDK user must get a
        // TRANSFER notification with the sender's nickname and be host again.
        other.send(new JSONObject().put("cmd", "transfer").put("mid", "3").put("did", "D0000001")
                .put("to", Cloud.SEED_USER));
        DevicePermissionChangedNotification notify = (DevicePermissionChangedNotification) recorder
                .await("onDevicePermissionChangedNotify")[2];
        assertEquals(RalvitraSDKConstant.NotifyMessageType.TRANSFER, notify.getType());
        assertEquals("小红", notify.getNickName());
        assertEquals(Cloud.SEED_USER, host("D0000001").getName());
    }

    @Test
    public void deviceGroups() {
        login();
        // The new group holds D0000002; its id comes from the first onDeviceGroupOperate event,
        // and the save and rename are then sent back to back with only the MODIFY event awaited.
        sdk.addDeviceGroup("卧室", Arrays.asList("D0000002"), null);
        int id = ((DeviceGroupOperateInfo) recorder.await("onDeviceGroupOperate")[2]).getGroupId();
        sdk.saveDeviceGroup(id, Arrays.asList("D0000002", "D0000001"));
        sdk.modifyDeviceGroupName(id, "主卧");
        recorder.await("onDeviceGroupOperate", e -> ((DeviceGroupOperateInfo) e[2]).getOptType()
                == RalvitraSDKConstant.DeviceGroupOptType.MODIFY);
        DeviceListInfo list = deviceList();
        // Index 1 because one group already sits at index 0, as the size of 1 after deletion
        // shows.
        assertEquals("主卧", list.getDeviceGroupList().get(1).getName());
        // The saved order, D0000002 then D0000001, must be kept as given.
        assertEquals(Arrays.asList("D0000002", "D0000001"), list.getDeviceGroupList().get(1).getDidList());

        sdk.deleteDeviceGroup(id);
        recorder.await("onDeviceGroupOperate", e -> ((DeviceGroupOperateInfo) e[2]).getOptType()
                == RalvitraSDKConstant.DeviceGroupOptType.DELETE);
        assertEquals(1, deviceList().getDeviceGroupList().size());
    }

    @Test
    public void deviceOrder() {
        login();
        // Ranks for a group and two devices; the reloaded list must show G0000001 at 1 and
        // D0000001 at 3.
        Map<String, Integer> order = new HashMap<>();
        order.put("G0000001", 1);
        order.put("D0000002", 2);
        order.put("D0000001", 3);
        sdk.ReorderDevice(order);
        assertEquals(0, result(recorder.await("onReorderDevice")).getSuccess());
        DeviceListInfo list = deviceList();
        assertEquals(1, find(list, "G0000001").getOrderNo());
        assertEquals(3, find(list, "D0000001").getOrderNo());
    }

    @Test
    public void shareCodeBindsAnotherUser() {
        cloud.addUser(OTHER, Cloud.md5(OTHER_PASSWORD));
        login();
        sdk.getDeviceShareCode("D0000002");
        DeviceShareCode code = (DeviceShareCode) recorder.await("onGetDeviceShareCode")[2];
        // A 32-character code with a bitmap; the first user then logs out so the second can log in
        // on the same SDK.
        assertEquals(32, code.getDeviceShareCode().length());
        assertNotNull(code.getDeviceShareCodeBitmap());
        sdk.userLogout();

        login(OTHER, OTHER_PASSWORD);
        // The second user binds by the code and must then find D0000002 in their own device list.
        sdk.bindDeviceByShareCode(code.getDeviceShareCode());
        assertEquals(0, result(recorder.await("onBindDevice")).getSuccess());
        assertNotNull(find(deviceList(), "D0000002"));
    }

    @Test
    public void moduleVersionsAndUpgrade() throws Exception {
        login();
        sdk.queryAllDevicesModuleVersionInfo();
        DevicesModuleVersionInfo all = (DevicesModuleVersionInfo) recorder.await("onQueryAllDevicesModuleVersionInfo")[2];
        // Three entries; the third holds a sub-device, S0000001, in its module version list.
        assertEquals(3, all.getDevicesModuleVersionList().size());
        assertEquals("S0000001", all.getDevicesModuleVersionList().get(2).getSubDeviceModuleVersionInfo().get(0).getDeviceId());

        server.publishFirmware("D0000002", "1.2");
        // onReceiveModuleUpdateMessage has no Result, so the ModuleVersionInfo pushed for firmware
        // 1.2 is at index 1.
        ModuleVersionInfo pushed = (ModuleVersionInfo) recorder.await("onReceiveModuleUpdateMessage")[1];
        assertEquals("1.2", pushed.getNewDeviceVersion());

        // The pushed info goes straight back as the upgrade request; progress events are skipped
        // until one reports UPGRADE_SUCCESS, and only then is the version queried.
        sdk.requestDeviceModuleUpgrade(pushed);
        assertEquals(0, result(recorder.await("onRequestDeviceModuleUpgrade")).getSuccess());
        recorder.await("onReceiveModuleUpdateProgress", e -> ((ModuleUpdateProgress) e[1]).getCurrentStatus()
                == RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS);

        sdk.queryDeviceModuleVersionInfo("D0000002");
        ModuleVersionInfo now = (ModuleVersionInfo) recorder.await("onQueryDeviceModuleVersion")[2];
        assertEquals("1.2", now.getDeviceVersion());
        assertEquals("D0000002", find(deviceList(), "D0000002").getId());
    }

    @Test
    public void deviceGuideAndItsPicture() {
        // No login here: the guide for type 400000000001 must have three steps, and the first
        // description is trimmed before comparing.
        sdk.getDeviceGuideInfo("400000000001");
        DeviceGuideInfo guide = (DeviceGuideInfo) recorder.await("onGetDeviceGuideInfo")[2];
        assertEquals(3, guide.getDeviceGuideList().size());
        assertEquals("400000000001 第1步：接通电源", guide.getDeviceGuideList().get(0).getDescription().trim());

        // The second step's picture must be cached under SOFT_PATH/AddPic with the URL's last path
        // segment as file name, so a URL ending in /step2.png gives AddPic/step2.png.
        String url = guide.getDeviceGuideList().get(1).getPictureUrl();
        sdk.getDeviceGuidePicture(url);
        Object[] event = recorder.await("onGetDeviceGuidePicture");
        assertEquals("0", result(event).getErrorCode());
        assertNotNull(((DeviceGuidePicture) event[2]).getPictureDrawable());
        assertTrue(new File(Constant.SOFT_PATH + "/AddPic/" + url.substring(url.lastIndexOf('/') + 1)).exists());
    }

    @Test
    public void appStartPage() {
        // No login either; the start page for "12" must succeed by both success 0 and error code
        // "0" and be cached as AdPic/start_12.png.
        sdk.getAppStartPage("12");
        Object[] event = recorder.await("onGetAppStartPage");
        assertEquals(0, result(event).getSuccess());
        assertEquals("0", result(event).getErrorCode());
        assertNotNull(((AppStartPageInfo) event[2]).getPictureDrawable().getCurrent());
        assertTrue(new File(Constant.SOFT_PATH + "/AdPic/start_12.png").exists());
    }

    @Test
    public void appLatestVersion() {
        login();
        sdk.getAppLatestVersion("12");
        AppLatestVersionInfo version = (AppLatestVersionInfo) recorder.await("onGetAppLatestVersion")[2];
        assertEquals("2.0", version.getVersion());
        assertEquals(2, version.getVersionCode());
        assertEquals("修复问题，改进体验", version.getVersionInfo());
        assertEquals("http://update.example/downfile/aws.apk", version.getDownloadUrl());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        login();
        // Events are cleared between the two feedbacks so the second await sees the DEVICE one;
        // the cloud keeps them in arrival order, so index 0 is the app feedback with about
        // "app/12".
        sdk.commitFeedbackAboutApp("12", "界面很好用", Cloud.SEED_USER);
        assertEquals(RalvitraSDKConstant.FeedbackType.APP, recorder.await("onCommitFeedback")[2]);
        recorder.events.clear();
        sdk.commitFeedbackAboutDevice("400000000001", "12", "制冷太慢", Cloud.SEED_USER);
        assertEquals(RalvitraSDKConstant.FeedbackType.DEVICE, recorder.await("onCommitFeedback")[2]);

        assertEquals("app/12", cloud.feedback.get(0).getString("about"));
        assertEquals("界面很好用", cloud.feedback.get(0).getString("content"));
        assertEquals(Cloud.SEED_USER, cloud.feedback.get(0).getString("contact"));
        assertEquals("制冷太慢", cloud.feedback.get(1).getString("content"));
        assertEquals(Cloud.SEED_USER, cloud.feedback.get(1).getString("contact"));
    }

    @Test
    public void historyDataOfARange() {
        login();
        // One day's range for dvid 9 of D0000001; the answer must hold two points, with 255 at
        // 09:00.
        DeviceHistoryDataParam param = new DeviceHistoryDataParam();
        param.setDeviceId("D0000001");
        param.setStartTime("2026-01-01 00:00:00");
        param.setEndTime("2026-01-01 23:59:59");
        param.setDvidList(Arrays.asList("9"));
        sdk.queryDeviceHistoryData(param);
        DeviceHistoryData data = (DeviceHistoryData) recorder.await("onQueryDeviceHistoryData")[2];
        Map<String, String> points = data.getDvidHistoryDataList().get(0).getTimeValueMap();
        assertEquals(2, points.size());
        assertEquals("255", points.get("2026-01-01 09:00:00"));
    }

    /** startSDK with a catalog id: the catalog zip and the error-code table, then both again by md5. */
    @Test
    public void catalogAndErrorTableAtStart() {
        // Both cached files are removed so the first pass has to fetch them, and the second pass
        // runs with them on disk.
        new File(Constant.SOFT_PATH, Constant.ERROR_FILE_NAME).delete();
        new File(Constant.SOFT_PATH, "T1.zip").delete();
        for (int start = 0; start < 2; start++) {
            recorder.events.clear();
            // The base class started the SDK with a null catalog id, so it is stopped and started
            // again with "T1" on each pass.
            sdk.stopSDK();
            sdk.startSDK(activity, "T1");
            assertEquals(0, result(recorder.await("onDownloadProductCatalogInfo")).getSuccess());
            Category catalog = sdk.getProductCatalogInfo();
            assertEquals(3, catalog.getChildren().size());
            assertEquals("400000000001", catalog.getChildren().get(0).getType());
            assertNotNull(catalog.getChildren().get(0).getIconDrawable());
            // The error table may load after the catalog callback, so it is polled until
            // WRONG_PASSWORD maps to the expected text.
            Wait.until("the error table", () -> "密码错误".equals(Errors.instance().getError(Cloud.WRONG_PASSWORD)));
        }

        // Offline at start, the zip at hand is loaded.
        String url = Constant.BASE_DEVICE_TYPES_URL;
        // A host under the reserved .invalid domain cannot be reached, so the catalog must come
        // from the T1.zip left by the passes above; the finally restores this static field for the
        // following tests.
        Constant.BASE_DEVICE_TYPES_URL = "http://offline.invalid/v1.0/device/types";
        try {
            recorder.events.clear();
            sdk.stopSDK();
            sdk.startSDK(activity, "T1");
            assertEquals(0, result(recorder.await("onDownloadProductCatalogInfo")).getSuccess());
            assertEquals(3, sdk.getProductCatalogInfo().getChildren().size());
        } finally {
            Constant.BASE_DEVICE_TYPES_URL = url;
        }
    }
}
