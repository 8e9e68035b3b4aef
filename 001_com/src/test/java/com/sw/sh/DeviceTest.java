/*
 * Exercises the room device page. openDevices logs in from stored settings and builds a scene with
 * one room holding D0000001; it can also add local device rows that have an empty passcode. It
 * then reaches RoomDeviceActivity through Home, the room list and the add-device button. The
 * helpers read the page's list adapter: items turns each row into a header string or a device id,
 * bound keeps the ids after the bound header, and row builds one row's view to click. Tests check
 * results in the cloud maps of StandIns.cloud.cloud and in device rows counted with raw SQL, after
 * waiting for toasts and dialogs.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;

import com.ralvitra.sdk.SdkTestBase;
import com.ralvitra.sdk.domain.Device;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.device.DevicePool;
import com.sw.sh.view.activity.DeviceSetActivity;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.room.RoomActivity;
import com.sw.sh.view.activity.room.RoomDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Cloud;
import standin.StandIns;

/** A room's devices: listed bound and found, added over Wi-Fi, bound, renamed, unbound, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppTestBase {

    /**
     * Set by openDevices and used by tests to check the room a device row belongs to.
     */
    private int roomId;

    /**
     * Logged in, a room holding D0000001 and local records of these devices without a pin, its
     * device page open once the list is in.
     */
    private RoomDeviceActivity openDevices(String... pinless) {
        storeUser();
        roomId = sceneWithRoom("我的家", "客厅", "D0000001");
        for (String did : pinless) {
            // The passcode is empty, which gives the record without a pin that a later bind must
            // refuse.
            insert("device", "name", "", "roomID", roomId, "did", did, "passcode", "", "mac", "400000000001");
        }
        // sceneWithRoom already loaded the pool, so it is loaded again to include the rows just
        // added.
        DevicePool.initAllDevice(app);
        HomeActivity home = tab(openTabs(), "homeIntent", HomeActivity.class);
        // Home reports the room's device count and online count in a toast, and this waits for it
        // before using the list.
        awaitToast("客厅共有1台设备，1台设备在线");
        ListView rooms = home.findViewById(R.id.roomList);
        // Position 0 is the only room, so the click opens it.
        rooms.performItemClick(null, 0, 0);
        RoomActivity room = started(RoomActivity.class);
        click(room, R.id.relAddDevice);
        return awaitList(started(RoomDeviceActivity.class));
    }

    private static RoomDeviceActivity awaitList(RoomDeviceActivity page) {
        // The list is ready once the bound header appears; the same page is returned for chaining.
        Wait.until("the device list", () -> items(page).contains("已绑定设备"));
        return page;
    }

    private static ListAdapter adapter(RoomDeviceActivity page) {
        return ((ListView) page.findViewById(R.id.deviceList)).getAdapter();
    }

    /** The rows: headers as text, devices by id. */
    private static List<String> items(RoomDeviceActivity page) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = adapter(page);
        // A missing adapter yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Anything that is neither a header String nor a Device is cast to DeviceHeart, so any
            // other row type would throw.
            items.add(item instanceof String ? (String) item
                    : item instanceof Device ? ((Device) item).getId() : ((DeviceHeart) item).getDid());
        }
        return items;
    }

    /** The devices listed under the bound header. */
    private static List<String> bound(RoomDeviceActivity page) {
        List<String> items = items(page);
        // If the header is missing, indexOf gives -1, so the range is 0 to 0 and the list is
        // empty. With rows found header, D0000002, bound header, D0000001, the header index is 2
        // and subList(3, 4) gives D0000001.
        return items.subList(items.indexOf("已绑定设备") + 1, items.contains("已绑定设备") ? items.size() : 0);
    }

    private static View row(RoomDeviceActivity page, String id) {
        int position = items(page).indexOf(id);
        // A fresh view is built with no recycled view, so clicks reach the listeners the adapter
        // sets for that position.
        return adapter(page).getView(position, null, page.findViewById(R.id.deviceList));
    }

    private int count(String where) {
        // The where text is joined into the SQL as given, so callers quote their own literals.
        return SmartHouseDatabase.getInstance(app).rawQuery("SELECT * FROM device WHERE " + where, null).getCount();
    }

    @Test
    public void listSplitsBoundAndFoundDevices() {
        RoomDeviceActivity page = openDevices();
        List<String> items = items(page);
        // The found section comes first, at position 0, and each found row shows its id with the
        // cloud name in brackets.
        assertEquals("未绑定设备", items.get(0));
        assertEquals(Arrays.asList("D0000001"), bound(page));
        assertTrue(items.indexOf("D0000002") < items.indexOf("已绑定设备"));
        assertEquals("D0000002(卧室空调)", ((TextView) row(page, "D0000002").findViewById(R.id.tvDevice)).getText().toString());

        ListView list = page.findViewById(R.id.deviceList);
        View header = adapter(page).getView(0, null, list);
        // Passing a header's view as the view to recycle checks that a device row still gets its
        // own layout, text and add label.
        View recycled = adapter(page).getView(items.indexOf("D0000002"), header, list);
        assertEquals("D0000002(卧室空调)", ((TextView) recycled.findViewById(R.id.tvDevice)).getText().toString());
        assertEquals("添加", ((TextView) recycled.findViewById(R.id.tvEdit)).getText().toString());
    }

    @Test
    public void newDeviceOverWifi() throws Exception {
        RoomDeviceActivity page = openDevices();
        click(page, R.id.title_right_btn);
        DeviceSetActivity set = started(DeviceSetActivity.class);
        // Without Wi-Fi the setup is refused; the left title button then goes back.
        click(set, R.id.btnWifiSet);
        awaitToast("请切换到wifi网络");
        click(set, R.id.title_left_btn);

        // Once SdkTestBase.onWifi has run, the setup page shows the network name and asks for the
        // Wi-Fi password.
        SdkTestBase.onWifi(app);
        page = awaitList(started(RoomDeviceActivity.class));
        click(page, R.id.title_right_btn);
        set = started(DeviceSetActivity.class);
        assertEquals("HomeWiFi", ((TextView) set.findViewById(R.id.tvWifiName)).getText().toString());
        click(set, R.id.btnWifiSet);
        awaitToast("请输入wifi密码！");
        type(set, R.id.edPwd, "wifi-pass");
        click(set, R.id.btnWifiSet);

        RoomDeviceActivity back = started(RoomDeviceActivity.class);
        awaitToast("绑定成功");
        // The device must have received the typed password. The newest id in the user's cloud
        // list, starting with D1, must have a local row in this room with the cloud's pin.
        assertEquals("wifi-pass", StandIns.device.password);
        List<String> cloudDevices = StandIns.cloud.cloud.users.get(Cloud.SEED_USER).devices;
        String did = cloudDevices.get(cloudDevices.size() - 1);
        assertTrue(did.startsWith("D1"));
        assertEquals(1, count("did='" + did + "' AND roomID=" + roomId + " AND passcode='"
                + StandIns.cloud.cloud.devices.get(did).pin + "'"));
        Wait.until("the new device listed as bound", () -> bound(back).contains(did));
    }

    @Test
    public void bindFoundDeviceOrDeleteARecordWithoutPin() {
        RoomDeviceActivity page = openDevices("D0000009");
        // Binding the pinless record leads to a second dialog about the missing pin; confirming it
        // deletes the local record.
        row(page, "D0000009").findViewById(R.id.relEdit).performClick();
        awaitDialog("绑定【D0000009】").findViewById(R.id.dialog_positive).performClick();
        Dialog delete = awaitDialog("该设备的pin码缺失");
        delete.findViewById(R.id.dialog_positive).performClick();
        awaitToast("删除成功");
        assertEquals(0, count("did='D0000009'"));

        // The same page reloads its list. A found cloud device such as D0000002 can then be bound
        // into this room.
        RoomDeviceActivity again = awaitList(page);
        Wait.until("the list without it", () -> !items(again).contains("D0000009"));
        row(again, "D0000002").findViewById(R.id.relEdit).performClick();
        awaitDialog("绑定【D0000002】").findViewById(R.id.dialog_positive).performClick();
        awaitToast("绑定成功");
        assertEquals(1, count("did='D0000002' AND roomID=" + roomId));
    }

    @Test
    public void renameBoundDevice() {
        RoomDeviceActivity page = openDevices();
        // On a bound row the edit button opens the rename dialog, which refuses an empty name and
        // updates both the local row and the cloud.
        row(page, "D0000001").findViewById(R.id.relEdit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.dialog_positive).performClick();
        awaitToast("设备名称不能为空");
        ((TextView) rename.findViewById(R.id.dialog_content)).setText("主卧空调");
        rename.findViewById(R.id.dialog_positive).performClick();
        awaitToast("更新成功");
        assertEquals(1, count("did='D0000001' AND name='主卧空调'"));
        assertEquals("主卧空调", StandIns.cloud.cloud.devices.get("D0000001").name);
    }

    @Test
    public void unbindAndDelete() {
        RoomDeviceActivity page = openDevices();
        row(page, "D0000001").findViewById(R.id.relDel).performClick();
        // The unbind dialog names the device by its cloud name. After unbinding, D0000001 stays
        // listed but moves out of the bound section.
        awaitDialog("解绑【客厅空调】").findViewById(R.id.dialog_positive).performClick();
        awaitToast("解绑成功");
        assertFalse(StandIns.cloud.cloud.users.get(Cloud.SEED_USER).devices.contains("D0000001"));
        Wait.until("the bound list without it", () -> !bound(page).contains("D0000001") && items(page).contains("D0000001"));

        row(page, "D0000001").findViewById(R.id.relDel).performClick();
        // Deleting from the found section removes the local record entirely.
        awaitDialog("删除【").findViewById(R.id.dialog_positive).performClick();
        awaitToast("删除成功");
        assertEquals(0, count("did='D0000001'"));
    }
}
