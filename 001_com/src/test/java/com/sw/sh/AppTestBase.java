package com.sw.sh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;
import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.view.activity.LoginActivity;
import com.sw.sh.view.activity.WelcomeActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.view.main.my.MyMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Cloud;
import standin.StandIns;

/** Each app test: the stand-ins running at their seed, the phone with its SD card in. */
public abstract class AppTestBase {

    protected SHApplication app;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.cloud.cloud.reset();
        StandIns.device.reset();
        StandIns.app.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (SHApplication) RuntimeEnvironment.getApplication();
    }

    /** The process ends: its pages and their data are gone, its database is closed. */
    @After
    public void endProcess() {
        PageManage.clearAll();
        SmartHouseDatabase.getInstance(app).close();
    }

    /** A user logged in before: the app keeps the user and logs in again by itself. */
    protected void storeUser() {
        SettingManager settings = new SettingManager(app);
        settings.setUserId(Cloud.SEED_USER);
        settings.setUserName(Cloud.SEED_USER);
        settings.setPassword(Cloud.SEED_PASSWORD);
    }

    protected int insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        return (int) SmartHouseDatabase.getInstance(app).insert(table, values);
    }

    /** A scene with one room holding the given cloud devices, then the device pool as at start. */
    protected int sceneWithRoom(String scene, String room, String... dids) {
        int sceneId = insert("scene", "name", scene);
        int roomId = insert("room", "room_name", room, "thumb", R.drawable.room_kt, "sceneID", sceneId,
                "thumb_name", "room_kt.png");
        for (String did : dids) {
            Cloud.Device device = StandIns.cloud.cloud.devices.get(did);
            insert("device", "name", device.name, "roomID", roomId, "did", did, "passcode", device.pin, "mac",
                    device.model);
        }
        DevicePool.initAllDevice(app);
        return roomId;
    }

    /** Starts the app: the launcher, then TabMain. */
    protected TabMain openTabs() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return started(TabMain.class);
    }

    /** Does the host's part for a tab: starts its activity with the Intent TabMain built for it. */
    protected static <T extends Activity> T tab(TabMain tabMain, String intentField, Class<T> clazz) {
        Intent intent = ReflectionHelpers.getField(tabMain, intentField);
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's title. */
    protected static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.title_content)).getText().toString();
    }

    /** The address the page's web view loaded last. */
    protected static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Waits for a toast with this text. */
    protected static void awaitToast(String text) {
        Wait.until("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog whose message starts so, and returns it. */
    protected static Dialog awaitDialog(String message) {
        Wait.until("the dialog " + message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView text = dialog == null ? null : dialog.findViewById(R.id.dialog_message);
            return dialog != null && dialog.isShowing() && text != null && text.getText().toString().startsWith(message);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in from the My tab's login button, as a user does, and waits until logged in. */
    protected LoginActivity login(TabMain tabMain, String user, String password) {
        MyMainActivity my = tab(tabMain, "myIntent", MyMainActivity.class);
        click(my, R.id.loginBtn);
        LoginActivity login = started(LoginActivity.class);
        type(login, R.id.edt_mobile, user);
        type(login, R.id.edt_pwd, password);
        click(login, R.id.btn_login);
        awaitToast("登陆成功");
        return login;
    }

    /** Does the host's part: starts the activity the last page asked for. */
    protected static <T extends Activity> T started(Class<T> clazz) {
        Wait.until("the start of " + clazz.getSimpleName(),
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }
}
