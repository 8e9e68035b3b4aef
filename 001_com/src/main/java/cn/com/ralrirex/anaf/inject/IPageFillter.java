package cn.com.ralrirex.anaf.inject;

import android.content.Intent;

/**
 * 页面跳转接口
 *
 */
public interface IPageFillter {
	
	/**
	 * 
	 * @param className 要跳转的页面类名(请使用完整类名)
	 * @param intent 可为null
	 */
	public boolean goHome(String className, Intent intent);
	
	/**
	 * 回到首页
	 */
	public void goHome();
}
