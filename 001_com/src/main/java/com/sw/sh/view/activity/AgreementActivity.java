/*
 * Shows the user agreement: the body is a WebView that loads agreement.html from the app's assets,
 * and the title's left button returns through PageManage.
 */
package com.sw.sh.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.BaseActivity;
import com.sw.sh.R;

/** 
 * 类描述：
 *        用户协议
 */ 

public class AgreementActivity extends BaseActivity{
	
	private Button title_left_btn;
	private WebView webView;

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_agreement, null);
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected View getCenterView() {
		View view=inflater.inflate(R.layout.activity_web, null);
		webView=(WebView) view.findViewById(R.id.webView);
		// Color 0 is fully transparent, so the layout's own background shows behind the page.
		webView.setBackgroundColor(0);
		webView.loadUrl("file:///android_asset/agreement.html");
		
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		default:
			break;
		}
	}

}
