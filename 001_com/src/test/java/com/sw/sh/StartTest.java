package com.sw.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TabHost;

import com.sw.sh.view.main.TabMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher brings up TabMain and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void welcomeOpensTabMainWithItsTabs() {
        TabMain tabMain = openTabs();
        TabHost host = tabMain.getTabHost();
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
}
