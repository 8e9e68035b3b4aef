/*
 * Default page filter that never intercepts a page load and does nothing when asked to go home.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Intent;

public class FPageFillter implements IPageFillter {

    @Override
    public boolean goHome(String pageName, Intent intent) {
        return false;
    }

    @Override
    public void goHome() {
    }
}
