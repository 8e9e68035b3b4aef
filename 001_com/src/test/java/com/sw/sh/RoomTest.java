/*
 * Robolectric tests for Home's room list and a room's controls, checked against the value map the
 * Cloud holds for each did. homeWithDevices stores a user and a scene whose room holds two
 * devices, then waits for the counts toast; openRoom goes on from there into the room page. Each
 * control is verified twice: the text on screen changes at once, and awaitValue polls the device's
 * value map until the expected string arrives. ListView creates its child rows only during layout,
 * so lists and refresh views are measured and laid out by hand before getChildAt, and pull() sends
 * a downward drag.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;

import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.room.RoomActivity;
import com.sw.sh.view.activity.room.RoomTimerActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.view.switchButton.SwitchButton;
import com.sw.sh.view.wheelview.WheelView;
import com.sw.sh.widget.RefreshableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.StandIns;

/** Home's device states, switching a scene or a room, a room's controls and its timers. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends AppTestBase {

    /**
     * This is the exact toast text Home must show for the room once both devices' states are
     * loaded; seeing it tells the tests the states are in.
     */
    private static final String COUNTS = "客厅共有2台设备，2台设备在线";

    /**
     * The map is read afresh on each call, so polling sees the cloud's later updates.
     */
    private static Map<String, String> values(String did) {
        return StandIns.cloud.cloud.devices.get(did).values;
    }

    private static void awaitValue(String did, String dvid, String value) {
        // Polls until the device's data-point dvid holds exactly value as a string; calling
        // value.equals(...) means a missing key only keeps the wait going.
        Wait.until(did + " " + dvid + "=" + value, () -> value.equals(values(did).get(dvid)));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View firstRoom(HomeActivity home) {
        ListView list = home.findViewById(R.id.roomList);
        // measure(0, 0) asks for UNSPECIFIED size both ways; the fixed 480 by 1000 layout then
        // makes the list create its rows, so getChildAt(0) is the first room's row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1000);
        return list.getChildAt(0);
    }

    private static int switchIcon(HomeActivity home) {
        // The switch state is read from the resource the row icon's drawable was created from, so
        // callers compare ids such as icon_switch_open.
        return shadowOf(((ImageView) firstRoom(home).findViewById(R.id.room_item_switch)).getDrawable()).getCreatedFromResId();
    }

    /** A logged-in Home with a room of two devices, once the device states are in. */
    private HomeActivity homeWithDevices(TabMain tabMain) {
        storeUser();
        sceneWithRoom("我的家", "客厅", "D0000001", "D0000002");
        HomeActivity home = tab(tabMain, "homeIntent", HomeActivity.class);
        // Waiting for the counts toast makes sure the room row is built from loaded states before
        // callers assert on it.
        awaitToast(COUNTS);
        return home;
    }

    private static void pull(View view) {
        // A single gesture starting at the current uptime: down at y 10, a move to y 300 sent
        // twice, then up at y 300, all at x 100 and within 100 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 75, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void homeShowsDeviceStatesAndRefreshes() {
        HomeActivity home = homeWithDevices(openTabs());
        View room = firstRoom(home);
        assertEquals("26℃", ((TextView) room.findViewById(R.id.tvRoomDegree)).getText().toString());
        assertEquals(R.drawable.icon_switch_close, switchIcon(home));
        assertEquals(home.getString(R.string.home_open), text(home, R.id.btnHomeSwitch));

        // The toast count is taken before the pull, so the wait needs a new toast rather than the
        // one homeWithDevices already saw.
        int toasts = ShadowToast.shownToastCount();
        RefreshableView refresh = home.findViewById(R.id.home_lay);
        refresh.measure(0, 0);
        // The refresh view is given a 480 by 800 size before the touch events reach it.
        refresh.layout(0, 0, 480, 800);
        pull(refresh);
        Wait.until("the refreshed counts", () -> ShadowToast.shownToastCount() > toasts && COUNTS.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sceneAndRoomSwitches() {
        HomeActivity home = homeWithDevices(openTabs());
        // The scene button must turn both devices on, seen as data-point 1 becoming 1 on each did;
        // then the row icon and the button label flip.
        click(home, R.id.btnHomeSwitch);
        awaitValue("D0000001", "1", "1");
        awaitValue("D0000002", "1", "1");
        Wait.until("the room shown on", () -> switchIcon(home) == R.drawable.icon_switch_open);
        assertEquals(home.getString(R.string.home_close), text(home, R.id.btnHomeSwitch));

        // Switching the room row off puts data-point 1 back to 0 on both devices and the scene
        // button back to its open label.
        firstRoom(home).findViewById(R.id.room_item_switch).performClick();
        awaitValue("D0000001", "1", "0");
        awaitValue("D0000002", "1", "0");
        Wait.until("the room shown off", () -> switchIcon(home) == R.drawable.icon_switch_close);
        assertEquals(home.getString(R.string.home_open), text(home, R.id.btnHomeSwitch));
    }

    /** Opens the room from Home, as a tap on its row does, and waits for its state. */
    private RoomActivity openRoom() {
        TabMain tabMain = openTabs();
        HomeActivity home = homeWithDevices(tabMain);
        ListView list = home.findViewById(R.id.roomList);
        // performItemClick with the laid-out row and position 0 runs the list's item listener the
        // way a tap would.
        list.performItemClick(firstRoom(home), 0, 0);
        RoomActivity room = started(RoomActivity.class);
        // tvCurWd showing 26℃ comes from the loaded device state, so it marks the room page as
        // ready.
        Wait.until("the room state", () -> "26℃".equals(text(room, R.id.tvCurWd)));
        return room;
    }

    @Test
    public void roomOutsideThePoolEndsItsRefresh() {
        storeUser();
        sceneWithRoom("我的家", "客厅", "D0000001");
        // Adds a second room in scene 1 with no devices; it becomes row position 1 on Home.
        insert("room", "room_name", "卧室", "thumb", R.drawable.room_ws, "sceneID", 1, "thumb_name", "room_ws.png");
        HomeActivity home = tab(openTabs(), "homeIntent", HomeActivity.class);
        ListView list = home.findViewById(R.id.roomList);
        firstRoom(home); // lays the rows out
        // Opening the device-less room gives its empty toast, and after the pull the refresh
        // view's first child, its header, must be GONE.
        list.performItemClick(list.getChildAt(1), 1, 1);
        RoomActivity room = started(RoomActivity.class);
        awaitToast("卧室暂无设备");
        RefreshableView refresh = room.findViewById(R.id.roomLay);
        refresh.measure(0, 0);
        refresh.layout(0, 0, 480, 800);
        pull(refresh);
        assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
    }

    @Test
    public void roomControls() {
        RoomActivity room = openRoom();
        // These are the set temperature, wind and mode texts shown before any control is touched.
        assertEquals("25℃", text(room, R.id.tvRoomWd));
        assertEquals("1档", text(room, R.id.tvRoomWind));
        assertEquals("普通模式", text(room, R.id.tvSleepFlag));

        click(room, R.id.ivSwitch);
        awaitValue("D0000001", "1", "1");
        // Each tap moves the label by 1 degree at once, and the write reaches D0000002's
        // data-point 8 as ten times the degrees with one decimal: 26 gives 260.0, and two taps
        // down to 24 give 240.0.
        click(room, R.id.ivTempUp);
        assertEquals("26℃", text(room, R.id.tvRoomWd));
        awaitValue("D0000002", "8", "260.0");
        click(room, R.id.ivTempDown);
        click(room, R.id.ivTempDown);
        assertEquals("24℃", text(room, R.id.tvRoomWd));
        awaitValue("D0000002", "8", "240.0");
        // Sleep mode is written to D0000001's data-point 5, and wind up to data-point 2, taking 1
        // to 2; the sleep label is polled rather than asserted.
        click(room, R.id.relSleepMode);
        awaitValue("D0000001", "5", "1");
        click(room, R.id.ivWindUp);
        assertEquals("2档", text(room, R.id.tvRoomWind));
        awaitValue("D0000001", "2", "2");
        Wait.until("the sleep mode shown", () -> "睡眠模式".equals(text(room, R.id.tvSleepFlag)));
    }

    @Test
    public void roomTimers() {
        RoomActivity room = openRoom();
        click(room, R.id.relTimeSwitch);
        RoomTimerActivity timer = started(RoomTimerActivity.class);
        SwitchButton open = timer.findViewById(R.id.tvTimerOpenSwitch);
        // The open-time wheel stays hidden until its switch is turned on.
        assertEquals(View.GONE, timer.findViewById(R.id.tvTimerOpenLayout).getVisibility());
        open.performClick();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.tvTimerOpenLayout).getVisibility());
        ((WheelView) timer.findViewById(R.id.tvTimerOpen)).setCurrentItem(3);
        // The wheel indexes are what reach the devices: open index 3 ends up as 3 in D0000001's
        // data-point 6, and close index 5 as 5 in D0000002's data-point 7.
        timer.findViewById(R.id.tvTimerCloseSwitch).performClick();
        ((WheelView) timer.findViewById(R.id.tvTimerClose)).setCurrentItem(5);
        click(timer, R.id.btnTimer);

        // Saving must return to the room page before the success toast is awaited.
        started(RoomActivity.class);
        awaitToast("设置成功");
        awaitValue("D0000001", "6", "3");
        awaitValue("D0000002", "7", "5");
    }
}
