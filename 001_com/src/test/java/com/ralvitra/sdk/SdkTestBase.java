package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralvitra.sdk.connect.RalvitraSDK;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.Cloud;
import standin.CloudServer;

/** Each SDK test: the cloud stand-in back at its seed, the SDK started on a new activity. */
public abstract class SdkTestBase {

    protected CloudServer server;
    protected Cloud cloud;
    protected RalvitraSDK sdk;
    protected SdkRecorder recorder = new SdkRecorder();
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        server = CloudServer.start();
        cloud = server.cloud;
        cloud.reset();
        activity = Robolectric.setupActivity(Activity.class);
        sdk = RalvitraSDK.getInstance();
        sdk.setContext(activity);
        sdk.startSDK(activity, null);
        sdk.setSdkListener(recorder);
    }

    @After
    public void stopSdk() {
        sdk.removeSdkListener(recorder);
        sdk.userLogout();
    }

    /** Logs the seeded user in and waits for the long connection. */
    protected void login() {
        login(Cloud.SEED_USER, Cloud.SEED_PASSWORD);
        recorder.events.clear();
    }

    protected void login(String user, String password) {
        recorder.events.clear();
        sdk.userLogin(user, password, 12);
        assertEquals("0", SdkRecorder.result(recorder.await("onUserLogin")).getErrorCode());
    }
}
