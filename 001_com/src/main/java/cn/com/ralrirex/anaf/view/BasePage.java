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
 * Base activity that registers itself with PageManage and reloads its page data, keyed by its own
 * class name.
 */
public abstract class BasePage extends Activity implements View.OnClickListener, IPage {

	protected LayoutInflater inflater;
	/* Global data of page */
	protected MyBean selfData;
	/* 标记是否该页面是由返回键调起 */
	private boolean isCreateByBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PageManage.setCurrentPage(this);
		// Page data is looked up by the fully qualified class name, so every instance of one page
		// class uses the same key.
		selfData = DataManage.LookupPageData(this.getClass().getName());
		inflater = LayoutInflater.from(this);
		Intent in = getIntent();
		if (null != in) {
			// The "__byBack" extra marks a page created through the back key. When the extra is
			// absent, the flag stays false.
			isCreateByBack = in.getBooleanExtra("__byBack", false);
			LogUtil.d("pages", "isCreateByBack=" + isCreateByBack + "  " + this);
		}
	}

	protected void onStart() {
		super.onStart();
		// Page data is re-read on every start and resume rather than kept from onCreate.
		selfData = DataManage.LookupPageData(this.getClass().getName());
	}

	protected void onResume() {
		super.onResume();
		selfData = DataManage.LookupPageData(this.getClass().getName());
		// Re-registers on resume so the page returning to the foreground becomes current again.
		PageManage.setCurrentPage(this);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Both calls act on shared static or singleton state, so destroying any page clears images
		// held for all pages.
		ImageLoadStackManage.cleanRAM();
		BitmapCache.getInstance().removeAll();
	}

	public void onClick(View v) {

	}

	protected final View findViewByIdSetOnclick(int resID) {
		return findViewByIdSetOnclick(resID, this);
	}

	/**
	 * Returns null when the id is not in the layout, and no listener is set then.
	 */
	protected final View findViewByIdSetOnclick(int resID, View.OnClickListener l) {
		View view = findViewById(resID);
		if (view == null) {
			return null;
		}
		view.setOnClickListener(l);
		return view;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// The back key is always consumed and routed to PageManage.goBack instead of Activity's
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			PageManage.goBack();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * Lets subclasses reach Activity's own key handling, bypassing the back-key routing above.
	 */
	public final boolean superOnKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public final boolean isCreateByBack() {
		return isCreateByBack;
	}

	@Override
	public final MyBean getSelfData() {
		return selfData;
	}
}
