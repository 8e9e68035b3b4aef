/*
 * Collects every RalvitraSDKListener callback as an Object array whose first slot is the callback
 * name and whose later slots are its arguments in order. Tests therefore read a Result at index 1
 * and the payload at index 2, or the payload at index 1 for callbacks without a Result. Callbacks
 * may append while a test polls with await, which rescans the whole list from the start on each
 * poll and returns the earliest matching event. Because old events are kept, tests clear events
 * before a call whose callback has already fired once, or await returns the stale one.
 */
package com.ralvitra.sdk;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.*;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Records the SDK's callbacks: each one as {name, arguments...}. */
public class SdkRecorder extends RalvitraSDKListener {

    /**
     * A CopyOnWriteArrayList lets await iterate while callbacks add events without a
     * ConcurrentModificationException; each pass sees a snapshot, and the next poll sees newer
     * events.
     */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    /**
     * Builds {name, args...}; with no arguments, as for onUserLoginOut, the event is just
     * {"onUserLoginOut"}.
     */
    private void add(String name, Object... args) {
        Object[] event = new Object[args.length + 1];
        event[0] = name;
        System.arraycopy(args, 0, event, 1, args.length);
        events.add(event);
    }

    /** Waits for the first event of that name whose arguments pass the check, and returns it. */
    public Object[] await(String name, Predicate<Object[]> check) {
        // Every await without its own limit uses this 20000 ms; the offline test in SdkLanTest
        // passes 45000 instead.
        return await(name, 20000, check);
    }

    /**
     * Polls through Wait.until with the given limit; if Wait.until returns without a match,
     * found[0] is still null and null is returned.
     */
    public Object[] await(String name, long millis, Predicate<Object[]> check) {
        // A one-element array because the lambda may only capture effectively final locals; the
        // loop writes the match into slot 0.
        Object[][] found = new Object[1][];
        Wait.until(name, millis, () -> {
            // Scans from the oldest event, so the first match in arrival order wins: with LAN
            // online then offline recorded, a check accepting any state returns the online event.
            for (Object[] event : events) {
                // The name is compared first, so the check's casts only ever meet arguments of
                // that callback.
                if (event[0].equals(name) && check.test(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public Object[] await(String name) {
        // Accepts the first event of that name, whatever its arguments.
        return await(name, e -> true);
    }

    /** The Result of an event (its first argument). */
    public static Result result(Object[] event) {
        // Callers must pass an event whose first argument is a Result; events such as
        // onStartSearchLanDevice hold another type there and the cast fails.
        return (Result) event[1];
    }

    /**
     * Each override records its arguments in the method's own order, so positions follow the
     * signature: for onUserLogin the Result is at 1 and the user at 2.
     */
    @Override public void onUserLogin(Result r, String user) { add("onUserLogin", r, user); }
    @Override public void onRegisterUser(Result r, String user) { add("onRegisterUser", r, user); }
    @Override public void onUserLoginOut() { add("onUserLoginOut"); }
    @Override public void onCheckUserIsRegistered(Result r, String user) { add("onCheckUserIsRegistered", r, user); }
    @Override public void onSendValcode(Result r, SentValcodeInfo info) { add("onSendValcode", r, info); }
    @Override public void onQueryDeviceList(Result r, DeviceListInfo info) { add("onQueryDeviceList", r, info); }
    @Override public void onQueryDeviceStatus(Result r, DeviceStatus s) { add("onQueryDeviceStatus", r, s); }
    @Override public void onQueryDeviceAttribute(Result r, DeviceAttributeInfo a) { add("onQueryDeviceAttribute", r, a); }
    @Override public void onReceiveDeviceMessage(Result r, ReceivedDeviceMessage m) { add("onReceiveDeviceMessage", r, m); }
    @Override public void onGetUserInfo(Result r, UserInfo info) { add("onGetUserInfo", r, info); }
    @Override public void onEditUserInfo(Result r) { add("onEditUserInfo", r); }
    @Override public void onModifyUserPassword(Result r) { add("onModifyUserPassword", r); }
    @Override public void onSetDeviceWiFi(Result r, AddedDeviceInfo info) { add("onSetDeviceWiFi", r, info); }
    @Override public void onBindDevice(Result r, String did) { add("onBindDevice", r, did); }
    @Override public void onUnbindDevice(Result r, UnbindDeviceResult u) { add("onUnbindDevice", r, u); }
    /**
     * No Result in this callback: the SearchedLanDevice is at index 1.
     */
    @Override public void onStartSearchLanDevice(SearchedLanDevice d) { add("onStartSearchLanDevice", d); }
    @Override public void onConnectLanDevice(Result r, String id) { add("onConnectLanDevice", r, id); }
    /**
     * The id is at 1 and the state at 2; tests compare the state with == since it is an enum
     * constant.
     */
    @Override public void onDeviceOnOffline(String id, RalvitraSDKConstant.DeviceOnOffline state) { add("onDeviceOnOffline", id, state); }
    @Override public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus s) { add("onServerConnectStatusChanged", s); }
    @Override public void onDownloadProductCatalogInfo(Result r, Category c) { add("onDownloadProductCatalogInfo", r, c); }
    @Override public void onQueryOfflineMessages(Result r, OfflineMessages m) { add("onQueryOfflineMessages", r, m); }
    @Override public void onQueryDeviceUsersInfo(Result r, DeviceUsersInfo u) { add("onQueryDeviceUsersInfo", r, u); }
    @Override public void onDevicePermissionChangedNotify(Result r, DevicePermissionChangedNotification n) { add("onDevicePermissionChangedNotify", r, n); }
    @Override public void onTransferDeviceHost(Result r) { add("onTransferDeviceHost", r); }
    @Override public void onReceiveOfficialMessage(Result r, OfficialMessageSummary s) { add("onReceiveOfficialMessage", r, s); }
    @Override public void onDeviceGroupOperate(Result r, DeviceGroupOperateInfo g) { add("onDeviceGroupOperate", r, g); }
    @Override public void onQueryAllDevicesModuleVersionInfo(Result r, DevicesModuleVersionInfo v) { add("onQueryAllDevicesModuleVersionInfo", r, v); }
    /**
     * This and the next callback carry no Result, so their payload is at index 1, as
     * moduleVersionsAndUpgrade reads it.
     */
    @Override public void onReceiveModuleUpdateMessage(ModuleVersionInfo v) { add("onReceiveModuleUpdateMessage", v); }
    @Override public void onReceiveModuleUpdateProgress(ModuleUpdateProgress p) { add("onReceiveModuleUpdateProgress", p); }
    @Override public void onModifyDeviceName(Result r, String did) { add("onModifyDeviceName", r, did); }
    @Override public void onFindUserPassword(Result r) { add("onFindUserPassword", r); }
    @Override public void onGetAppLatestVersion(Result r, AppLatestVersionInfo v) { add("onGetAppLatestVersion", r, v); }
    @Override public void onGetDeviceGuideInfo(Result r, DeviceGuideInfo g) { add("onGetDeviceGuideInfo", r, g); }
    @Override public void onGetDeviceGuidePicture(Result r, DeviceGuidePicture p) { add("onGetDeviceGuidePicture", r, p); }
    @Override public void onGetDeviceShareCode(Result r, DeviceShareCode c) { add("onGetDeviceShareCode", r, c); }
    @Override public void onCommitFeedback(Result r, RalvitraSDKConstant.FeedbackType t) { add("onCommitFeedback", r, t); }
    @Override public void onGetAppStartPage(Result r, AppStartPageInfo p) { add("onGetAppStartPage", r, p); }
    @Override public void onGetOfficialMessageDetail(Result r, OfficialMessageDetail d) { add("onGetOfficialMessageDetail", r, d); }
    /**
     * The Boolean is stored boxed, so tests compare it with assertEquals(true, ...) against the
     * object.
     */
    @Override public void onOfficialMessageSubscribe(Result r, Boolean on) { add("onOfficialMessageSubscribe", r, on); }
    @Override public void onQueryDeviceModuleVersion(Result r, ModuleVersionInfo v) { add("onQueryDeviceModuleVersion", r, v); }
    @Override public void onQueryDeviceHistoryData(Result r, DeviceHistoryData d) { add("onQueryDeviceHistoryData", r, d); }
    @Override public void onReorderDevice(Result r) { add("onReorderDevice", r); }
    @Override public void onGetWeatherInfo(Result r, JSONObject w) { add("onGetWeatherInfo", r, w); }
    @Override public void onRequestDeviceModuleUpgrade(Result r, ModuleVersionInfo v) { add("onRequestDeviceModuleUpgrade", r, v); }
}
