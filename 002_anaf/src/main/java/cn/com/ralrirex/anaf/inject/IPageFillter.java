package cn.com.ralrirex.anaf.inject;

import android.content.Intent;

/**
 * Hook checked before a page loads. Returning true from goHome(pageName, intent) intercepts the
 * load.
 */
public interface IPageFillter {

    /**
     * 如果需要拦截页面装入则返回true,否执返回false
     * @param pageName
     * @param intent
     * @return
     */
    boolean goHome(String pageName, Intent intent);

    /**
     * 
     * 拦截后，页面装入的处理逻辑（如跳转到Home首页或是其它逻辑）
     */
    void goHome();
}
