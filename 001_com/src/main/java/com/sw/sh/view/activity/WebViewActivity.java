/*
 * Shows a web page picked by the caller through the webView page data. While building the title
 * bar it reads a type number to choose the title and reads the URL. getCenterView then loads that
 * URL, so it relies on getTopView having run first. The WebView skips the cache, runs JavaScript
 * with DOM storage enabled, and keeps followed links inside itself. The back key steps through web
 * history before leaving the page.
 */
package com.sw.sh.view.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;

public class WebViewActivity extends BaseActivity {
	private Button title_left_btn;
	private TextView title_content;
	private WebView webView;
	/**
	 * Holds the title number read from page data; values 1 through 5 pick a specific title.
	 */
	private int type = 0;
	private String url = "";

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_webview, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_content = (TextView) topView.findViewById(R.id.title_content);
		MyBean data = DataManage.LookupPageData(PageDataKey.webView);
		this.type = data.getInt(K.data.WebViewActivity.type_i);
		// Any type other than 1–5, such as 0 or 6, gets the default title "答疑解惑".
		if (type == 1) {
			title_content.setText("安装说明");
		} else if (type == 2) {
			title_content.setText("产品介绍");
		} else if (type == 3) {
			title_content.setText("购  买");
		} else if (type == 4) {
			title_content.setText("社  区");
		} else if (type == 5) {
			title_content.setText("意见反馈");
		} else {
			title_content.setText("答疑解惑");
		}
		this.url = data.getString(K.data.WebViewActivity.url_s);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_webview, null);
		webView = (WebView) centerView.findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView rather than handing the URL to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		settings.setDomStorageEnabled(true); // 开启DOM storage API功能
		webView.loadUrl(this.url);
		return centerView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, first going back in web history and leaving through
		// PageManage only when no history is left.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				PageManage.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
		super.onClick(v);
	}

}
