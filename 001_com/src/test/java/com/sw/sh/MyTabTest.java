/*
 * Robolectric tests drive the My tab of TabMain through its rows and check what each one opens.
 * The rows open four web pages, each checked by title and loaded URL and closed with the title
 * bar's left button, plus the about page's version text and the agreement asset. After login, the
 * settings page shows the seed user's phone. Other tests check that BACK on a web page finishes
 * only that page, and that a higher server version code leads to a dialog, a progress dialog, an
 * APK written under the external storage root and a VIEW intent for it.
 */
package com.sw.sh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrirex.anaf.Wait;

import com.sw.sh.view.activity.AboutUsActivity;
import com.sw.sh.view.activity.AgreementActivity;
import com.sw.sh.view.activity.WebViewActivity;
import com.sw.sh.view.main.TabMain;
import com.sw.sh.view.main.my.MyMainActivity;
import com.sw.sh.view.main.my.MySettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;
import standin.Cloud;
import standin.StandIns;

/** The My tab: log-in or settings, its web pages, about, the agreement, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestBase {

    @Test
    public void myTabOpensItsPages() {
        TabMain tabMain = openTabs();
        MyMainActivity my = tab(tabMain, "myIntent", MyMainActivity.class);
        // Each row holds the layout id to click, the title the web page must show and the URL it
        // must load; item[0] is cast back to Integer because the array is Object-typed.
        Object[][] webPages = {
            {R.id.productLayout, "产品介绍", "http://m.vendor.example/"},
            {R.id.azsmLayout, "安装说明", "http://install.vendor.example/android"},
            {R.id.yjfkLayout, "意见反馈", "http://vzan.cc/f/s-1182"},
            {R.id.dyjhLayout, "答疑解惑", "http://m.vendor.example/faq/"}};
        for (Object[] item : webPages) {
            click(my, (Integer) item[0]);
            WebViewActivity web = started(WebViewActivity.class);
            assertEquals(item[1], title(web));
            assertEquals(item[2], loaded(web));
            // The left title button must finish the web page before the next row is clicked.
            click(web, R.id.title_left_btn);
            assertTrue(web.isFinishing());
        }
        click(my, R.id.gywmLayout);
        AboutUsActivity about = started(AboutUsActivity.class);
        assertEquals("V1.0版本", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        click(about, R.id.title_left_btn);
        click(my, R.id.yssmLayout);
        assertEquals("file:///android_asset/agreement.html", loaded(started(AgreementActivity.class)));

        // The rest runs logged in as the seed user, and the My tab is looked up again after login
        // rather than reusing my.
        login(tabMain, Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        MyMainActivity loggedIn = tab(tabMain, "myIntent", MyMainActivity.class);
        View name = loggedIn.findViewById(R.id.username);
        // The user name and the phone fill in asynchronously, so both are polled with Wait.until
        // instead of asserted at once.
        Wait.until("the user shown", () -> name.getVisibility() == View.VISIBLE);
        click(loggedIn, R.id.username);
        TextView phone = started(MySettingActivity.class).findViewById(R.id.phone);
        Wait.until("the user's phone", () -> Cloud.SEED_USER.equals(phone.getText().toString()));
    }

    @Test
    public void webViewBackGoesBackOnePage() {
        TabMain tabMain = openTabs();
        click(tab(tabMain, "myIntent", MyMainActivity.class), R.id.productLayout);
        WebViewActivity web = started(WebViewActivity.class);
        // The BACK key-down goes straight to the web page; the page finishing while tabMain does
        // not shows that BACK leaves one page, not the app.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        assertFalse(tabMain.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloaded() throws Exception {
        // A server version code of 2 is the newer version the check must find, and
        // AppServer.apk(2) is the content the downloaded file must match.
        StandIns.app.versionCode = 2;
        // The SD card was in when the app started.
        app.imgRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        click(tab(openTabs(), "myIntent", MyMainActivity.class), R.id.bbgxLayout);
        awaitDialog("发现新版本").findViewById(R.id.dialog_positive).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The download finishes in the background; peeking waits for the installer intent without
        // taking it, so getNextStartedActivity can still read it.
        Wait.until("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The APK path is imgRootPath plus /update/aws.apk, so it depends on the value set above.
        File apk = new File(app.imgRootPath + "/update/aws.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertArrayEquals(AppServer.apk(2), Files.readAllBytes(apk.toPath()));
        // The progress dialog must close on completion, having reached 100.
        Wait.until("the progress closed", () -> !progress.isShowing());
        assertEquals(100, ((ProgressDialog) progress).getProgress());
    }
}
