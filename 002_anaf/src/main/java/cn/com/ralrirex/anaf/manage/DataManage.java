/*
 * Keeps the data bean for each page in one static MyBean, keyed by page data key. LookupPageData
 * creates beans lazily and clearPageData removes them. Keys pass through PageManage.getDataKey, so
 * a bare class name maps to the newest matching suffixed key on the to-page stack. advanceDataKey
 * lets a caller create a target page's data before navigating; PageManage consumes it through
 * getAdvanceDataKey4toPage.
 */
package cn.com.ralrirex.anaf.manage;

import android.text.TextUtils;

import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.bean.MyBeanFactory;
import cn.com.ralrirex.anaf.util.LogUtil;

/**
 * <p>
 * <li>描述：页面数据管理</li>
 * 
 */
public final class DataManage {
	
	/**
	 * 页面间通信对象
	 */
	private static MyBean cache = MyBeanFactory.createEmptyBean();
	
	
	/**
	 * 生成叠加dataKey的标志 
	 */
	private static String advanceDataKey;
	
	public static MyBean LookupPageData(String pageDataKey) {
		if(TextUtils.isEmpty(pageDataKey)) {
			return null;
		}
		
		String datakey = PageManage.getDataKey(pageDataKey);
		if(cache.containsKey(datakey)) {
			return cache.getMyBean(datakey);
		}
		LogUtil.d("pagedata", "创建pagedata : " + datakey);
		MyBean newData = MyBeanFactory.createDataBean(datakey);
		cache.putMyBean(datakey, newData);
		
		return newData;
	}
	
	public static void clearPageData(String pageDataKey) {
		String datakey = PageManage.getDataKey(pageDataKey);
		Object obj = cache.remove(datakey);
		if(obj != null) {
			LogUtil.d("pagedata", "清除pagedata : " + datakey);
		}
	}
	
	public static void ClearAll() {
		cache.clear();
	}

	public static MyBean advanceCreatAndPushData(String pageDataKey) {
		if(TextUtils.isEmpty(advanceDataKey)) {
			// With key "x.B" and a time of 1000, this gives "x.B-1000". A second call before a
			// reset throws.
			advanceDataKey = pageDataKey+"-"+System.currentTimeMillis();
			return LookupPageData(advanceDataKey);
		}else {
			throw new RuntimeException("未重置标志，不能继续创建！请执行resetAdvanceCreatAndPushDataSign()");
		}
	}
	
	static String getAdvanceDataKey4toPage(String pageDataKey) {
		String tempStr = advanceDataKey;
		// The pending key is reused only when it was made for this same page, and it is then
		// reset. Otherwise a fresh suffixed key and its bean are made and the pending key stays.
		if(TextUtils.isEmpty(tempStr) || !tempStr.startsWith(pageDataKey + "-")) {
			tempStr = pageDataKey+"-"+System.currentTimeMillis();
			LookupPageData(tempStr);
		}else {
			resetAdvanceCreatAndPushDataSign();
		}
		
		return tempStr;
	}
	
	public static void resetAdvanceCreatAndPushDataSign() {
		advanceDataKey = null;
	}
}
