/*
 * Robolectric tests of the user-centre list in Home's sliding menu, of backups kept per user on
 * the app server, and of sending the setup from one share page to another over the LAN. Most flows
 * click a menu row or button, then check the class of the next started activity, a toast or a
 * dialog, and finally the local tables counted through SmartHouseDatabase. Backup needs its steps
 * in order: a stored user comes first, and a backup only succeeds once a scene with a room exists.
 * The share test both shares and receives in the same app, so the receiving side clears its rooms
 * and pool first to make the received setup visible.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;
import cn.com.ralrirex.anaf.manage.DataManage;

import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.view.activity.AboutUsActivity;
import com.sw.sh.view.activity.AgreementActivity;
import com.sw.sh.view.activity.LoginActivity;
import com.sw.sh.view.activity.WebViewActivity;
import com.sw.sh.view.activity.backup.BackupListActivity;
import com.sw.sh.view.activity.backup.BackupMainActivity;
import com.sw.sh.view.activity.dshare.DeviceSetShareActivity;
import com.sw.sh.view.activity.dshare.ShareSelectActivity;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.room.RoomActivity;
import com.sw.sh.view.activity.room.RoomDeviceActivity;
import com.sw.sh.view.activity.scene.SceneAddActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.widget.swaplist.SwipeListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Cloud;
import standin.StandIns;

/** The user-centre menu, backups on the app server, and sharing the setup over the LAN. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends AppTestBase {

    /**
     * Counts every row of the table; the query text is concatenated, so table must be a plain
     * table name.
     */
    private int count(String table) {
        return SmartHouseDatabase.getInstance(app).rawQuery("SELECT * FROM " + table, null).getCount();
    }

    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The tall layout makes the list create its rows; children count from the first visible
        // position, hence the shift.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Takes the next started intent off the queue, so each call sees a new one; null means
        // nothing was started since the last call.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Home with its menu shown, the user-centre list beside the scenes. */
    private HomeActivity homeWithMenu(TabMain tabMain) {
        HomeActivity home = tab(tabMain, "homeIntent", HomeActivity.class);
        click(home, R.id.title_left_btn);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        return home;
    }

    private static void clickItem(HomeActivity home, int position) {
        ListView items = home.findViewById(R.id.left_permsg_center_listview);
        // The position is passed both as position and as id to the list's item listener.
        items.performItemClick(row(items, position), position, position);
    }

    @Test
    public void menuShowsTheLoginStateAndOpensItsPages() {
        TabMain tabMain = openTabs();
        HomeActivity home = homeWithMenu(tabMain);
        TextView name = home.findViewById(R.id.left_permsg_center_tv_name);
        assertEquals("点击登录", name.getText().toString());
        ListView items = home.findViewById(R.id.left_permsg_center_listview);
        // The list must hold 13 items, with the add-scene item first.
        assertEquals(13, items.getAdapter().getCount());
        assertEquals("添加场景", ((TextView) row(items, 0)).getText().toString());

        // Expected page class per item index; null marks items 3 and 10, which start no page and
        // are checked after the loop, 3 with the log-in toast and 10 with the up-to-date dialog.
        Class<?>[] pages = {SceneAddActivity.class, BackupMainActivity.class, DeviceSetShareActivity.class, null,
            WebViewActivity.class, WebViewActivity.class, WebViewActivity.class, WebViewActivity.class,
            WebViewActivity.class, WebViewActivity.class, null, AgreementActivity.class, AboutUsActivity.class};
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null) {
                clickItem(home, i);
                // Because nextStarted consumes the intent, each item is checked against the page
                // its own click opened.
                assertEquals("item " + i, pages[i].getName(), nextStarted());
            }
        }
        clickItem(home, 3);
        awaitToast("请登陆后操作");
        clickItem(home, 10);
        awaitDialog("您现在用的是最新版！");

        // Tapping the user info opens login; after a successful login, the menu of the TabMain
        // that comes back must show the seed user and the log-out view.
        home.findViewById(R.id.relUserInfo).performClick();
        LoginActivity login = started(LoginActivity.class);
        type(login, R.id.edt_mobile, Cloud.SEED_USER);
        type(login, R.id.edt_pwd, Cloud.SEED_PASSWORD);
        click(login, R.id.btn_login);
        awaitToast("登陆成功");
        HomeActivity again = homeWithMenu(started(TabMain.class));
        TextView user = again.findViewById(R.id.left_permsg_center_tv_name);
        Wait.until("the user shown", () -> Cloud.SEED_USER.equals(user.getText().toString()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvReset).getVisibility());

        // Logging out must restore the log-in prompt and clear SHApplication.IsLogin.
        again.findViewById(R.id.tvReset).performClick();
        Wait.until("the log-out shown", () -> "点击登录".equals(user.getText().toString()));
        assertFalse(SHApplication.IsLogin);
    }

    private BackupMainActivity backupPage() {
        TabMain tabMain = openTabs();
        clickItem(homeWithMenu(tabMain), 1);
        return started(BackupMainActivity.class);
    }

    @Test
    public void backUp() throws Exception {
        BackupMainActivity backup = backupPage();
        // Three attempts cover the preconditions in order: no user, a user with no setup, then a
        // user with a scene, room and device whose names must all appear in the stored content.
        click(backup, R.id.relBackup);
        awaitToast("请登陆后操作");

        storeUser();
        click(backup, R.id.relBackup);
        awaitToast("没有可备份的设置");
        sceneWithRoom("我的家", "客厅", "D0000001");
        click(backup, R.id.relBackup);
        awaitToast("备份成功");
        // Reads the content of the first backup stored for the seed user.
        String content = StandIns.app.backups.get(Cloud.SEED_USER).get(0).getString("content");
        assertTrue(content, content.contains("我的家") && content.contains("客厅") && content.contains("D0000001"));
    }

    @Test
    public void restoreAndDeleteBackups() throws Exception {
        storeUser();
        int room = sceneWithRoom("我的家", "客厅", "D0000001");
        BackupMainActivity backup = backupPage();
        // Two backups are made, the second after adding a second room; then all local rooms and
        // devices are deleted so that a restore shows in the counts.
        click(backup, R.id.relBackup);
        awaitToast("备份成功");
        insert("room", "room_name", "卧室", "thumb", R.drawable.room_ws, "sceneID", 1, "thumb_name", "room_ws.png");
        click(backup, R.id.relBackup);
        awaitToast("备份成功");
        SmartHouseDatabase.getInstance(app).excuteSql("DELETE FROM room", new Object[0]);
        SmartHouseDatabase.getInstance(app).excuteSql("DELETE FROM device", new Object[0]);

        click(backup, R.id.relBackupList);
        BackupListActivity list = started(BackupListActivity.class);
        SwipeListView rows = list.findViewById(R.id.backupList);
        // The list is filled from the server asynchronously, so its adapter may still be null at
        // first.
        Wait.until("the backups", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Restoring row 1 must bring back one scene, one room and one device, which is the setup
        // of the first backup.
        row(rows, 1).findViewById(R.id.swipelist_frontview).performClick();
        awaitDialog("确定使用该备份么?").findViewById(R.id.dialog_positive).performClick();
        awaitToast("下载备份完成");
        assertEquals(1, count("scene"));
        assertEquals(1, count("room"));
        assertEquals(1, count("device"));

        HomeActivity home = tab(openTabs(), "homeIntent", HomeActivity.class);
        ListView homeRooms = home.findViewById(R.id.roomList);
        assertEquals(1, homeRooms.getAdapter().getCount());
        // The restored room is opened from Home, and its device list must show the bound-devices
        // item second to last.
        homeRooms.performItemClick(null, 0, 0);
        click(started(RoomActivity.class), R.id.relAddDevice);
        RoomDeviceActivity devices = started(RoomDeviceActivity.class);
        Wait.until("the room's devices", () -> {
            ListAdapter adapter = ((ListView) devices.findViewById(R.id.deviceList)).getAdapter();
            return adapter != null && adapter.getCount() > 0 && "已绑定设备".equals(adapter.getItem(adapter.getCount() - 2));
        });

        // Tapping row 0's back view asks to delete that backup; the screen list and the server's
        // list must both end with one entry.
        row(rows, 0).findViewById(R.id.swipelist_backview).performClick();
        Dialog confirm = awaitDialog("确定删除该备份么");
        confirm.findViewById(R.id.dialog_positive).performClick();
        awaitToast("删除成功");
        Wait.until("the list without it", () -> rows.getAdapter().getCount() == 1);
        Wait.until("the dialog closed", () -> !confirm.isShowing());
        assertEquals(1, StandIns.app.backups.get(Cloud.SEED_USER).size());

        // A backup that does not parse leaves the setup as it was.
        StandIns.app.backups.get(Cloud.SEED_USER).add(new JSONObject().put("id", 99).put("create_time", "2026-01-02 00:00:00")
                .put("content", "{\"uuidInfo\":{},\"placeArray\":[{\"roomArray\":[1]}]}"));
        // initData reloads the list from the server so the added backup appears; its content has
        // an empty uuidInfo and a room given as a bare number.
        list.initData();
        Wait.until("the new backup", () -> rows.getAdapter().getCount() == 2);
        row(rows, 0).findViewById(R.id.swipelist_frontview).performClick();
        awaitDialog("确定使用该备份么?").findViewById(R.id.dialog_positive).performClick();
        // Using that backup must leave the one room and one device restored earlier in place.
        assertEquals(1, count("room"));
        assertEquals(1, count("device"));
    }

    @Test
    public void shareTheSetupOverTheLan() {
        sceneWithRoom("我的家", "客厅", "D0000001");
        // Home was last left on a scene the shared setup does not have.
        DataManage.LookupPageData(PageDataKey.home).putInt(K.data.HomeActivity.scene_id_i, 5);
        // The share page is built directly with Robolectric rather than reached through the menu.
        DeviceSetShareActivity share = Robolectric.buildActivity(DeviceSetShareActivity.class).setup().get();
        // Receiving before any share is started finds nothing and gives the no-share toast; that
        // page is closed before sharing starts.
        click(share, R.id.relReceive);
        ShareSelectActivity none = started(ShareSelectActivity.class);
        awaitToast("暂无共享信息");
        none.finish();

        click(share, R.id.relShare);
        // Starting the share shows an alert dialog with the started message, and it stays open
        // until its ok button is clicked at the end.
        Dialog serving = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("共享服务已启动", ((TextView) serving.findViewById(R.id.message)).getText().toString());
        click(share, R.id.relReceive);
        ShareSelectActivity select = started(ShareSelectActivity.class);
        // The sharer sends the setup only to a phone it lets have it.
        awaitDialog("“" + Build.MODEL + "”请求接收共享").findViewById(R.id.dialog_positive).performClick();
        ListView found = select.findViewById(R.id.shareList);
        // Finding the sharer is asynchronous, so the list is polled until it holds exactly one
        // entry.
        Wait.until("the sharer", () -> found.getAdapter().getCount() == 1);

        // The receiving side's rooms and pool are cleared first, so the one room, and the one
        // device under pool key 1, present after accepting must come from the share.
        SmartHouseDatabase.getInstance(app).excuteSql("DELETE FROM room", new Object[0]);
        SHApplication.devicePool.clear();
        found.performItemClick(row(found, 0), 0, 0);
        awaitDialog("确定接收该共享信息么?").findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, count("room"));
        assertEquals(1, SHApplication.devicePool.get("1").size());
        serving.findViewById(R.id.ok).performClick();
        // Home, opened again, must list the received room even though the stored scene id was 5.
        HomeActivity home = tab(openTabs(), "homeIntent", HomeActivity.class);
        assertEquals(1, ((ListView) home.findViewById(R.id.roomList)).getAdapter().getCount());
    }
}
