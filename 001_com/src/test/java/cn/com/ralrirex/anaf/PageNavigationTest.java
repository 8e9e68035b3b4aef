/*
 * Drives PageManage navigation between three empty BasePage activities under Robolectric.
 * Robolectric records started intents instead of launching them. started() takes the next recorded
 * intent, checks its target class and builds that activity, so each navigation call must be
 * followed by started() before the next call.
 */
package cn.com.ralrirex.anaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.view.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page navigation between BasePage activities, with page data handed on through DataManage. */
@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

    public static class PageA extends BasePage {
    }

    public static class PageB extends BasePage {
    }

    public static class PageC extends BasePage {
    }

    /** Does the host's part: starts the activity that the last page asked for. */
    private static <T extends Activity> T started(Class<T> clazz) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void toPageCarriesDataAndGoBackRestartsTheLastPage() {
        PageA a = Robolectric.buildActivity(PageA.class).setup().get();
        // The data is stored under the target page's class name before toPage, and the new page
        // reads it back through getSelfData.
        DataManage.LookupPageData(PageB.class.getName()).putString("name", "客厅");
        PageManage.toPage(PageB.class.getName());
        // toPage finishes the current page as it starts the next one.
        assertTrue(a.isFinishing());

        PageB b = started(PageB.class);
        assertEquals("客厅", b.getSelfData().getString("name"));

        PageManage.goBack();
        assertTrue(b.isFinishing());
        PageA back = started(PageA.class);
        // goBack launches a new instance of page A, and that instance reports isCreateByBack.
        assertTrue(back.isCreateByBack());
    }

    @Test
    public void goBack2PageDataKeySkipsThePagesBetween() {
        Robolectric.buildActivity(PageA.class).setup();
        PageManage.toPage(PageB.class.getName());
        started(PageB.class);
        PageManage.toPage(PageC.class.getName());
        PageC c = started(PageC.class);

        // From C, going back to A's key finishes C and starts A directly. No intent for B is
        // recorded in between, since started checks that the next intent targets A.
        PageManage.goBack2PageDataKey(PageA.class.getName());
        assertTrue(c.isFinishing());
        assertTrue(started(PageA.class).isCreateByBack());
    }
}
