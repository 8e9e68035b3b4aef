/*
 * Serves as the base Activity for pages. It registers itself with PageManage as the current page,
 * fetches its data bean from DataManage keyed by its class name, and sends the Back key to
 * PageManage.goBack. The bean is looked up again in onStart and onResume, so a page picks up data
 * stored for it while it was hidden. onDestroy clears ImageLoadStackManage and the BitmapCache
 * instance, and findViewByIdSetOnclick wires clicks to onClick, which subclasses override.
 */
package cn.com.ralrirex.anaf.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.net.BitmapCache;
import cn.com.ralrirex.anaf.model.net.ImageLoadStackManage;
import cn.com.ralrirex.anaf.util.LogUtil;

/**
 * 
 * 程序页面类的基类
 */
public abstract class BasePage extends Activity implements View.OnClickListener,
		IPage {

	/**
	 * This is true only when the launching Intent carries PageManage.BY_BACK=true.
	 */
	private boolean isCreateByBack = false;
	/** 当前界面对应的数据结构 */
	protected MyBean selfData;

	/** activity级别,当前上下文状态情况下的 布局填充器,该实例可以用来调用 inflate( int resource ) */
	protected LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The page is set as current here and again in onResume, so returning to this Activity
		// makes it current once more.
		PageManage.setCurrentPage(this);
		
		// get self data
		selfData = DataManage.LookupPageData(getClass().getName());

		// get layout inflater
		inflater = LayoutInflater.from(this);

		// 入参值检测
		Intent in = this.getIntent();
		if (in != null) {
			// The extra defaults to false when absent, so only launches that set
			// PageManage.BY_BACK mark the page as created by going back.
			isCreateByBack = in.getBooleanExtra(PageManage.BY_BACK, false);
			LogUtil.d("pages", "isCreateByBack=" + isCreateByBack + "  " + this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		selfData = DataManage.LookupPageData(getClass().getName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		selfData = DataManage.LookupPageData(getClass().getName());
		PageManage.setCurrentPage(this); 
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoadStackManage.cleanRAM();
		BitmapCache.getInstance().removeAll();
	}
	
	
	/**
	 *  寻找子控件并设置监听事件为当前界面
	 * @param id 控件ID
	 * @return View 控件
	 */
	protected final View findViewByIdSetOnclick(int id) {
		return findViewByIdSetOnclick(id, this);
	}

	/**
	 * 寻找子控件并设置监听事件为指定接口
	 * @param id 控件ID
	 * @param listener 事件监听接口
	 * @return View 控件
	 */
	protected final View findViewByIdSetOnclick(int id, View.OnClickListener listener) {
		View view = findViewById(id);
		// A missing id returns null without throwing, so callers must check the result.
		if (view != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	/**
	 * This empty default means subclasses only override it when they register views through
	 * findViewByIdSetOnclick(int).
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the Activity's default Back handling is skipped.
			PageManage.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 直接调用 Activity 的默认按键处理
	 */
	public final boolean superOnKeyDown(int keyCode, KeyEvent event) {
		// This lets subclasses reach Activity's key handling directly, bypassing the Back redirect
		// in onKeyDown.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final boolean isCreateByBack() {
		return isCreateByBack;
	}

	@Override
	public final MyBean getSelfData() {
		return selfData;
	}
}
