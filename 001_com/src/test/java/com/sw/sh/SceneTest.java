/*
 * Robolectric tests for creating scenes and the rooms under them, checked both on screen and
 * directly in the scene, room and device tables of SmartHouseDatabase. firstScene walks from the
 * empty Home's no-scene prompt through SceneAddActivity to the new scene's detail page, after
 * proving that a blank name stores nothing. The detail test adds three rooms from the icon grid,
 * renames one and deletes another along with its device, then goes to Home to see the result. The
 * menu test seeds two scenes in the database, then switches, deletes and edits them from the
 * sliding menu.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.scene.SceneAddActivity;
import com.sw.sh.view.activity.scene.SceneDetailActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.widget.swaplist.SwipeListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Scenes and their rooms: the first scene, the scene detail page, the scenes menu. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends AppTestBase {

    /**
     * The WHERE clause is built from text, so where must be valid SQL; "1" counts the whole table,
     * and quoted names work only while they contain no single quote.
     */
    private int count(String table, String where) {
        return SmartHouseDatabase.getInstance(app).rawQuery("SELECT * FROM " + table + " WHERE " + where, null).getCount();
    }

    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Children are indexed from the first visible row, hence the shift by
        // getFirstVisiblePosition; the tall 2000-pixel layout makes the list create the rows used
        // here.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String roomName(HomeActivity home, int position) {
        return ((TextView) row(home.findViewById(R.id.roomList), position).findViewById(R.id.room_item_name)).getText().toString();
    }

    /** From the empty Home's prompt to the detail page of a new scene named so. */
    private SceneDetailActivity firstScene(String name) {
        tab(openTabs(), "homeIntent", HomeActivity.class);
        awaitDialog("您还没有场景").findViewById(R.id.dialog_positive).performClick();
        SceneAddActivity add = started(SceneAddActivity.class);
        // A name of only spaces must be refused: no scene row exists after that save click.
        type(add, R.id.etScene, "  ");
        click(add, R.id.title_right_btn);
        assertEquals(0, count("scene", "1"));
        type(add, R.id.etScene, name);
        click(add, R.id.title_right_btn);
        // Only the second save creates the scene, as exactly one row with this name.
        assertEquals(1, count("scene", "name='" + name + "'"));
        return started(SceneDetailActivity.class);
    }

    @Test
    public void firstSceneFromTheEmptyHome() {
        SceneDetailActivity detail = firstScene("我的家");
        assertEquals("我的家", ((TextView) detail.findViewById(R.id.title_content)).getText().toString());
        // The detail page holds the new scene's id, 1 here.
        assertEquals(1, detail.sceneID);
    }

    @Test
    public void sceneDetailAddsRenamesAndDeletesRooms() {
        SceneDetailActivity detail = firstScene("我的家");
        click(detail, R.id.btnAddRoom);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.LinerRoomBottom).getVisibility());
        ViewPager pager = detail.findViewById(R.id.popup_viewpager);
        // The room picker has two pages; only the first page's grid is used.
        assertEquals(2, pager.getAdapter().getCount());
        View firstPage = pager.getChildAt(0);
        GridView grid = firstPage.findViewById(R.id.langsi_popup_gridview);
        for (int i = 0; i < 3; i++) {
            // Each icon view is made by the adapter and clicked directly, adding one room per
            // click, so three clicks give three rows in both the list and the room table under
            // sceneID 1.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.ivRoomIcon).performClick();
        }
        SwipeListView rooms = detail.findViewById(R.id.sceneRoomList);
        assertEquals(3, rooms.getAdapter().getCount());
        assertEquals(3, count("room", "sceneID=1"));

        row(rooms, 0).findViewById(R.id.relEdit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // Confirming while the field is still empty gives the empty-name toast; the field is then
        // filled and confirmed again.
        rename.findViewById(R.id.dialog_positive).performClick();
        awaitToast("房间名称不能为空");
        ((TextView) rename.findViewById(R.id.dialog_content)).setText("大客厅");
        rename.findViewById(R.id.dialog_positive).performClick();
        awaitToast("更新成功");
        assertEquals(1, count("room", "room_name='大客厅'"));

        // This device sits in room 2, so deleting row 1 can be shown to remove the device too;
        // insert's returned _id is what the later count checks.
        int deleted = insert("device", "name", "空调", "roomID", 2, "did", "D0000001", "passcode", "1001", "mac", "400000000001");
        row(rooms, 1).findViewById(R.id.relDel).performClick();
        // The confirm dialog is matched by the start of its text, since the full text carries the
        // room name.
        awaitDialog("删除【").findViewById(R.id.dialog_positive).performClick();
        awaitToast("删除成功");
        assertEquals(2, rooms.getAdapter().getCount());
        assertEquals(0, count("device", "_id=" + deleted));

        // The right button leaves for TabMain, whose Home must show this scene's title and the two
        // remaining rooms, the renamed one first.
        click(detail, R.id.title_right_btn);
        HomeActivity home = tab(started(TabMain.class), "homeIntent", HomeActivity.class);
        assertEquals("场景：我的家", ((TextView) home.findViewById(R.id.tvCurScene)).getText().toString());
        assertEquals(2, ((ListView) home.findViewById(R.id.roomList)).getAdapter().getCount());
        assertEquals("大客厅", roomName(home, 0));
    }

    @Test
    public void scenesMenuSwitchesEditsAndDeletes() {
        // Two scenes are seeded straight into the tables: 一楼 with one room, and 二楼 with a room
        // holding one device, so the deletes can be counted per table.
        int first = insert("scene", "name", "一楼");
        insert("room", "room_name", "客厅", "thumb", R.drawable.room_kt, "sceneID", first, "thumb_name", "room_kt.png");
        int second = insert("scene", "name", "二楼");
        int room = insert("room", "room_name", "书房", "thumb", R.drawable.room_sf, "sceneID", second, "thumb_name", "room_sf.png");
        insert("device", "name", "空调", "roomID", room, "did", "D0000001", "passcode", "1001", "mac", "400000000001");
        TabMain tabMain = openTabs();
        HomeActivity home = tab(tabMain, "homeIntent", HomeActivity.class);
        // Home opens on the first scene, so its first room is 客厅.
        assertEquals("客厅", roomName(home, 0));

        click(home, R.id.title_left_btn);
        SlidingMenu menu = home.getSlidingMenu();
        assertTrue(menu.isMenuShowing());
        // The menu's scene list uses android.R.id.list.
        ListView scenes = home.findViewById(android.R.id.list);
        assertEquals(2, scenes.getAdapter().getCount());
        scenes.performItemClick(row(scenes, 1), 1, 1);
        // Idling the main looper runs the work the item click posted before the scene title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("场景：二楼", ((TextView) home.findViewById(R.id.tvCurScene)).getText().toString());
        assertEquals("书房", roomName(home, 0));

        // Deleting the current scene must remove its rooms and their devices and fall back to the
        // remaining scene.
        row(scenes, 1).findViewById(R.id.relDel).performClick();
        awaitDialog("删除【二楼】").findViewById(R.id.dialog_positive).performClick();
        awaitToast("删除成功");
        assertEquals(1, scenes.getAdapter().getCount());
        assertEquals(0, count("room", "sceneID=" + second));
        assertEquals(0, count("device", "roomID=" + room));
        assertEquals("场景：一楼", ((TextView) home.findViewById(R.id.tvCurScene)).getText().toString());

        // Edit opens the detail page for that row's scene, which must stay open.
        row(scenes, 0).findViewById(R.id.relEdit).performClick();
        SceneDetailActivity detail = started(SceneDetailActivity.class);
        assertEquals("一楼", ((TextView) detail.findViewById(R.id.title_content)).getText().toString());
        assertFalse(detail.isFinishing());
    }
}
