/*
 * Opens the Home tab from TabMain and checks what it shows. With a scene and two rooms inserted,
 * it expects the scene title, a two-row room list and the weather, which fills in asynchronously.
 * With an empty database, it waits for the dialog that asks for a first scene.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;

import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.view.activity.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home opens: the current scene's rooms, or the prompt for a first scene, and the weather. */
@RunWith(RobolectricTestRunner.class)
public class HomeOpensTest extends AppTestBase {

    private HomeActivity openHome() {
        return tab(openTabs(), "homeIntent", HomeActivity.class);
    }

    @Test
    public void homeShowsTheSceneRoomsAndTheWeather() {
        SmartHouseDatabase db = SmartHouseDatabase.getInstance(app);
        ContentValues scene = new ContentValues();
        scene.put("name", "我的家");
        db.insert("scene", scene);
        for (String room : new String[] {"客厅", "卧室"}) {
            ContentValues values = new ContentValues();
            values.put("room_name", room);
            values.put("thumb", R.drawable.room_kt);
            // The scene just inserted into the fresh database is expected to get id 1, which links
            // both rooms to it.
            values.put("sceneID", 1);
            values.put("thumb_name", "room_kt.png");
            db.insert("room", values);
        }
        HomeActivity home = openHome();
        assertEquals("场景：我的家", ((TextView) home.findViewById(R.id.tvCurScene)).getText().toString());
        ListView rooms = home.findViewById(R.id.roomList);
        assertEquals(2, rooms.getAdapter().getCount());
        TextView city = home.findViewById(R.id.tvCity);
        // The weather arrives after the page opens, so the city is read only once it is filled.
        Wait.until("the weather", () -> city.getText().length() > 0);
        assertEquals("无锡", city.getText().toString());
        assertEquals("25℃", ((TextView) home.findViewById(R.id.tvCurWd)).getText().toString());
    }

    @Test
    public void homeWithoutSceneAsksForOne() {
        openHome();
        // The prompt is shown asynchronously, so the test waits for a dialog before reading its
        // message.
        Wait.until("the prompt", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().startsWith("您还没有场景"));
    }
}
