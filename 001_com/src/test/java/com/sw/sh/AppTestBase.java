package com.sw.sh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sw.sh.db.SmartHouseDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

/** Each app test: the stand-ins running at their seed, the phone with its SD card in. */
public abstract class AppTestBase {

    protected SHApplication app;

    @Before
    public void startStandIns() throws Exception {
        StandIns.start();
        StandIns.cloud.cloud.reset();
        StandIns.device.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (SHApplication) RuntimeEnvironment.getApplication();
    }

    /** The process ends: its database is closed. */
    @After
    public void closeDatabase() {
        SmartHouseDatabase.getInstance(app).close();
    }

    /** Does the host's part: starts the activity the last page asked for. */
    protected static <T extends Activity> T started(Class<T> clazz) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }
}
