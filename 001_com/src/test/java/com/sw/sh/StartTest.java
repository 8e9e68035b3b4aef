/*
 * Robolectric tests of the app's start: TabMain's four tab specs and the radio buttons that switch
 * between them, the shop and community web tabs with their reload button, and leaving the app by
 * BACK. exitRefused installs a SecurityManager that turns System.exit into an exception, runs the
 * key press, and then restores the previous manager, so an exit can be observed without ending the
 * JVM. The last test then checks what the exit path cleared: the device pool, the stored user id
 * and password, and that a HOME intent was sent while TabMain finishes.
 */
package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.sw.sh.device.DeviceHeart;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.view.main.TabWebViewActivity;

import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher brings up TabMain and its four tabs; the web tabs; leaving by BACK. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void welcomeOpensTabMainWithItsTabs() {
        TabMain tabMain = openTabs();
        TabHost host = tabMain.getTabHost();
        // Each tag must exist as a spec, and clicking radio buttons 1 to 3 must move the current
        // tab in that order.
        for (String tag : new String[] {"home", "sq", "sc", "my"}) {
            assertNotNull(tag, shadowOf(host).getSpecByTag(tag));
        }
        assertEquals("home", host.getCurrentTabTag());
        ((RadioButton) tabMain.findViewById(R.id.radio_button1)).performClick();
        assertEquals("sq", host.getCurrentTabTag());
        ((RadioButton) tabMain.findViewById(R.id.radio_button2)).performClick();
        assertEquals("sc", host.getCurrentTabTag());
        ((RadioButton) tabMain.findViewById(R.id.radio_button3)).performClick();
        assertEquals("my", host.getCurrentTabTag());
    }

    /** Shop and community: their titles and pages, and the reload button brings the page back. */
    @Test
    public void webTabsShowTheirPagesAndReload() {
        TabMain tabMain = openTabs();
        String[][] tabs = {{"scIntent", "商  城", "http://shop.example/mobile/"},
            {"sqIntent", "社  区", "http://vzan.cc/f/s-1187"}};
        for (String[] tab : tabs) {
            TabWebViewActivity page = tab(tabMain, tab[0], TabWebViewActivity.class);
            assertEquals(tab[1], title(page));
            assertEquals(tab[2], loaded(page));
            ((WebView) page.findViewById(R.id.webView)).loadUrl("about:blank");
            page.findViewById(R.id.title_right_btn).performClick();
            assertEquals(tab[2], loaded(page));
        }
    }

    /** Leaves the app's exit to a security manager that refuses it, so the test's process stays. */
    private static void exitRefused(Runnable press) {
        SecurityManager before = System.getSecurityManager();
        // The empty checkPermission overrides grant every other permission, which leaves checkExit
        // as the one check that throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The status goes into the message so the caller can assert that the app exited
                // with 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            press.run();
            // Reaching this line means the press returned without calling exit.
            fail("the app stayed");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests do not
            // run under this one.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void backTwiceLeavesTheApp() {
        storeUser();
        sceneWithRoom("我的家", "客厅", "D0000001");
        // The room's device map is kept before leaving, because the pool field itself must be null
        // afterwards.
        Map<String, DeviceHeart> room = SHApplication.devicePool.get("1");
        TabMain tabMain = openTabs();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabMain.dispatchKeyEvent(back);
        awaitToast("再按一次返回键关闭程序");
        // Resetting toasts and advancing the main looper two seconds makes the next BACK count as
        // a first press again, so it must give the same toast.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tabMain.dispatchKeyEvent(back);
        awaitToast("再按一次返回键关闭程序");
        // Two presses two seconds apart must leave the pool untouched.
        assertEquals(1, room.size());

        // This third press follows the second at once, and it must exit with status 0.
        exitRefused(() -> tabMain.dispatchKeyEvent(back));
        assertNull(SHApplication.devicePool);
        assertTrue(room.isEmpty());
        // The stored credentials must read back as empty strings after the exit.
        assertEquals("", new SettingManager(app).getUserId());
        assertEquals("", new SettingManager(app).getPassword());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(tabMain.isFinishing());
    }
}
