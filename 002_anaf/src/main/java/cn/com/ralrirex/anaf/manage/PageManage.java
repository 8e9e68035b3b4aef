/*
 * Tracks navigation between Activities with two static stacks. pageStack holds a PageModle for
 * each page left behind, and toPageDataKeyStack holds the key of each page navigated to. toPage
 * pushes onto both and starts the target. goBack, popTobPage and goBack2PageDataKey pop them,
 * restart or finish Activities, and clear the matching DataManage entries. The shown page must
 * register itself with setCurrentPage, because navigation acts on currentPage.
 */
package cn.com.ralrirex.anaf.manage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.ralrirex.anaf.inject.SuperInjectFactory;
import cn.com.ralrirex.anaf.model.net.NetQueueManage;
import cn.com.ralrirex.anaf.util.DialogUtils;
import cn.com.ralrirex.anaf.util.LogUtil;

import java.util.Stack;

/**
 * <p>
 * <li>描述：页面管理</li>
 * 
 */
public final class PageManage {

	public static final String TAB_INDEX = "tab_index";
	
	/**
	 * 系统标志：false:点击自身退回 true:当前页通过goBack()退回到这个页面
	 */
	public static final String BY_BACK = "__byBack";
	
	/**
	 * 页面堆栈
	 */
	private static Stack<PageModle> pageStack = new Stack<PageModle>();
	
	/**
	 * 按顺序保存的 to page key
	 */
	private static Stack<String> toPageDataKeyStack = new Stack<String>();
	
	/**
	 * The Activity last passed to setCurrentPage. goBack does nothing while it is null, and toPage
	 * and quit use it directly.
	 */
	private static Activity currentPage;
	
	public static void goBack() {
		goBack(null);
	}
	
	/**
	 * 返回指定页面的pagedata的key
	 */
	public static void goBack2PageDataKey(String pageDataKey) {
		goBack2PageDataKey(pageDataKey, null);
	}
	
	/**
	 * 返回指定页面的pagedata的key
	 */
	public static void goBack2PageDataKey(String pageDataKey, Intent intent) {
		// Counts the entries above the one whose key matches. For example, with pageStack keys [A,
		// B, C] and target A, count is 2: B and C are popped, then goBack returns to A.
		int count = 0;
		boolean isFind = false;
		for (int i = pageStack.size() - 1; i >= 0; i--) {
			LogUtil.w("pages", "i = " + i + pageStack.get(i).toString());
			if (pageStack.get(i).equals(pageDataKey)) {
				isFind = true;
				break;
			}
			count++;
		}
		if (isFind) {
			for (; count > 0; count--) {
				popTobPage();
			}
			goBack(intent);
		} else {
			LogUtil.e("pages", "goBackByPageDataKey 失败" + pageDataKey);
		}
	}
	
	/**
	 * 返回上一个页面
	 */
	public static void goBack(Intent in) {
		if(currentPage == null) {
			return;
		}
		
		Activity cPage = currentPage;
		// A page whose class name prefixes the top to-page key was reached through toPage. Any
		// other page is only finished, and its data is cleared.
		if(toPageDataKeyStack.size() != 0 && toPageDataKeyStack.peek().startsWith(cPage.getClass().getName())) {
			if(pageStack.size()>0) {
				LogUtil.d("pages", "出栈" + pageStack.peek().pageDataKey);
				DataManage.clearPageData(cPage.getClass().getName());
				toPageDataKeyStack.pop();
				PageModle top = pageStack.pop();
				// A finish-self entry no longer has a live Activity, so the previous page is
				// restarted with CLEAR_TOP and BY_BACK. If goHome(key, in) returns true, clearAll
				// empties everything instead of setting the target class.
				if(top.isFinishSelf) {
					if(in == null) {
						in = new Intent();
					}
					
					in.putExtra(BY_BACK, true);//系统自带数据
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if(SuperInjectFactory.lookupPageFillter().goHome(top.pageDataKey, in)){
						clearAll();
					}else {
						in.setClass(cPage, top.pageClazz);
					}
					cPage.startActivity(in);
				}else {
					// A kept-state page is still alive underneath and shows again once this page
					// finishes. No Intent can reach it that way, hence the exception.
					if(in != null) {
						throw new RuntimeException("因本页面为toPageKeepOldPageState(…)跳转，只能使用无参的goBack()返回！");
					}
				}
				cPage.finish();
			}else {
				LogUtil.w("pages", "页面堆栈空了");
				SuperInjectFactory.lookupPageFillter().goHome();
			}
		}else {
			cPage.finish();
			DataManage.clearPageData(cPage.getClass().getName());
			LogUtil.w("pages", "1在非堆栈页面返回");
		}
	}
	
	public static String getBackPageKey() {
		return pageStack.size()>0? pageStack.peek().pageDataKey:null;
	}
	
	/**
	 * 返回上个页面 手动 出栈 所到达的界面
	 */
	public static void popTobPage() {
		if(pageStack.size()>0) {
			PageModle pm = pageStack.pop();
			// Drops the key just below the top, so the current page's own key stays on top. With
			// to-keys [B, C] and pageStack [A, B], the result is [C] and [A].
			if(toPageDataKeyStack.size() >= 2) {
				toPageDataKeyStack.remove(toPageDataKeyStack.size() - 2);
			}
			LogUtil.w("pages", "当前页手动 出栈" +pm);
			// Only kept-state pages are still alive here; finish-self pages ended when their
			// PageModle was built.
			if(!pm.isFinishSelf) {
				pm.pageInstance.finish();
				DataManage.clearPageData(pm.pageDataKey);
			}
		}
	}
	
	/**
	 * 清除所有页面包括当前页
	 */
	public static void clearAll() {
		while (pageStack.size()>0) {
			PageModle pm = pageStack.pop();
			if(pm.pageInstance != null) {
				pm.pageInstance.finish();
			}
		}
		toPageDataKeyStack.clear();
		
		DataManage.ClearAll();
	}
	
	/**
	 * 退出程序
	 */
	public static void quit() {
		clearAll();
		// currentPage is finished separately as the shown page, then System.exit ends the process.
		currentPage.finish();
		System.exit(0);
	}
	
	/**
	 * 跳转到指定页面（如果重复，则先出栈再进栈）
	 */
	public static void toPage(String pageDataKey) {
		toPage(pageDataKey, null);
	}
	
	/**
	 * （自己页面finish()） 跳转到指定页面（如果多次重复，则不新建页面）
	 */
	public static void toPage(String pageDataKey, Intent in) {
		toPage(pageDataKey, in, true, false);
	}
	
	/**
	 * （在返回时自己页面finish()） 跳转到指定页面（允许新建新的同一个页面）
	 */
	public static void toPageAllowRepeat(String pageDataKey) {
		toPageAllowRepeat(pageDataKey, null);
	}
	
	/**
	 * （在返回时自己页面finish()） 跳转到指定页面（允许新建新的同一个页面）
	 */
	public static void toPageAllowRepeat(String pageDataKey, Intent in) {
		toPage(pageDataKey, in, true, true);
	}
	
	/**
	 * @param pageDataKey 将要新建的pageDataKey
	 * @param in 目标页所需参数
	 * @param isFinishSelf true 结束自己的页面（否则跳转时只显示新页面而不结束自己的页面，或在旧的页面返回时再结束自己）
	 * @param isAllowRepeat true 允许跳转到重复的页面（否则：如果重复则移到最上面显示）
	 */
	@SuppressWarnings("unchecked")
	private static void toPage(String pageDataKey, Intent in, boolean isFinishSelf, boolean isAllowRepeat) {
		if(TextUtils.isEmpty(pageDataKey)) {
			return;
		}
		
		if(in == null) {
			in = new Intent();
		}
		
		Activity cPage = currentPage;
		Class<Activity> clazz = null;
		try {
			// pageDataKey must be a fully qualified Activity class name. An unknown name shows a
			// toast and returns before either stack changes.
			clazz = (Class<Activity>) Class.forName(pageDataKey);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			DialogUtils.showToast(currentPage, pageDataKey+"页面还未注册，不能跳转！");
			return;
		}
		if(isAllowRepeat) {
			// Repeatable pages get a unique "name-timestamp" key, reusing a pending advance key
			// for the same class, so each instance keeps its own data bean.
			pageDataKey = DataManage.getAdvanceDataKey4toPage(pageDataKey);
			String oldPageDataKey = cPage.getClass().getName();
			// If the current page was itself reached by a suffixed key, that full key is recorded
			// so the entry names this exact instance.
			if(toPageDataKeyStack.size() > 0 && toPageDataKeyStack.peek().startsWith(oldPageDataKey)) {
				oldPageDataKey = toPageDataKeyStack.peek();
			}
			toPageDataKeyStack.push(pageDataKey);
			// With isFinishSelf true, building this PageModle finishes the current Activity at
			// once.
			pageStack.push(new PageModle(oldPageDataKey, cPage, isFinishSelf));
		}else {
			// A key-only PageModle matches an earlier entry for the same page. Removing it, its
			// to-page key and its data means a loop such as A to B to A does not keep stacking
			// entries for A.
			boolean isremove = pageStack.remove(new PageModle(pageDataKey));
			if(isremove) {
				LogUtil.d("pages", "当前页重复 出栈(防止循环跳转)");
				removeToPageDataKeyStack(pageDataKey);
				DataManage.clearPageData(pageDataKey);
			}
			toPageDataKeyStack.push(pageDataKey);
			pageStack.push(new PageModle(cPage.getClass().getName(), cPage, isFinishSelf));
		}
		
		in.setClass(cPage, clazz);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		//由于跳转到新页面，清除前一个界面可能存在的正在请求队列
		NetQueueManage.getInstance().cleanLoading();
		//页面跳转
		cPage.startActivity(in);
		LogUtil.d("pages", "压栈" + cPage.getClass().getSimpleName());
	}
	
	private static void removeToPageDataKeyStack(String pageDataKey) {
		for (int i = toPageDataKeyStack.size() - 1; i >= 0; i--) {
			if(toPageDataKeyStack.get(i).startsWith(pageDataKey)) {
				toPageDataKeyStack.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns the newest to-page key starting with the given name. For example, "x.B" with stack
	 * [x.B-1000] gives "x.B-1000". With no match, the name itself is returned.
	 */
	static String getDataKey(String pageDataKey) {
		if(TextUtils.isEmpty(pageDataKey) || toPageDataKeyStack.size() <= 0) {
			return pageDataKey;
		}
		
		for (int i = toPageDataKeyStack.size() - 1; i >= 0; i--) {
			if(toPageDataKeyStack.get(i).startsWith(pageDataKey)) {
				return toPageDataKeyStack.get(i);
			}
		}
		
		return pageDataKey;
	}
	
	/**
	 * 跳转到新页面，当前页只隐藏。新页面返回到当前页时当前页显示但从不执行onCreate()
	 */
	public static void toPageKeepOldPageState(String pageDataKey) {
		toPage(pageDataKey, null, false, false);
	}
	
	/**
	 * 跳转到新页面，当前页只隐藏。新页面返回到当前页时当前页显示但从不执行onCreate()
	 */
	public static void toPageKeepOldPageState(String pageDataKey, Intent in) {
		toPage(pageDataKey, in, false, false);
	}
	
	/**
	 * 返回当前页
	 */
	public static Activity getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前页
	 */
	public static void setCurrentPage(Activity currentPage) {
		Log.v("pages", "currentPage = "+currentPage.getClass().getSimpleName());
		PageManage.currentPage = currentPage;
	}
	
	/**
	 * One left-behind page: its key, its class for restarting it, its Activity, and whether it was
	 * finished on leaving.
	 */
	private static class PageModle {
		
		Activity pageInstance;
		
		Class<? extends Activity> pageClazz;
		
		String pageDataKey;
		
		boolean isFinishSelf;
		
		/**
		 * @param isFinishSelf true表示跳转到新页面时结束当前页
		 */
		public PageModle(String pageDatakey, Activity page, boolean isFinishSelf) {
			this(pageDatakey);
			this.pageInstance = page;
			this.pageClazz = page.getClass();
			this.isFinishSelf = isFinishSelf;
			if(!isFinishSelf) {
				this.pageInstance = page;
			}else {
				// Finishing here is why goBack restarts this page by class rather than revealing
				// it.
				page.finish();
			}
		}
		
		public PageModle(String pageDataKey) {
			this.pageDataKey = pageDataKey;
		}
		
		/**
		 * Compares with the argument's toString, so a plain String key or another PageModle with
		 * the same key is equal. Stack.remove and goBack2PageDataKey rely on this.
		 */
		@Override
		public boolean equals(Object o) {
			return this.pageDataKey.equals(o.toString());
		}
		
		@Override
		public String toString() {
			return this.pageDataKey;
		}
		
	}
}
