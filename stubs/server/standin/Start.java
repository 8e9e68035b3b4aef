/*
 * The start: runs the app under Robolectric with the stand-ins. The launcher activity brings up
 * TabMain; doing the host's part, the Home tab's activity is started with TabMain's own Intent.
 * What each screen shows is printed. Run it with the README's start command.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sw.sh.view.activity.WelcomeActivity;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.main.TabMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandIns.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TabMain tabMain = (TabMain) Robolectric.buildActivity(TabMain.class, next).setup().get();
        print("TabMain", tabMain);
        Intent homeIntent = ReflectionHelpers.getField(tabMain, "homeIntent");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (((TextView) home.findViewById(com.sw.sh.R.id.tvCity)).length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print("Home", home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), 1);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), 1);
    }

    /** Every visible text, with list rows indented under their list. */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                System.out.println("  ".repeat(depth) + "row " + i + ":");
                print(((android.widget.Adapter) list.getAdapter()).getView(i, null, list), depth + 1);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
