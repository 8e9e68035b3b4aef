/*
 * Shows one web page inside a tab: a title bar whose text depends on an integer type extra, and a
 * WebView that loads a URL extra. onCreate inflates the main layout and calls getTopView before
 * getCenterView. That order matters because getTopView reads both extras into type and url, and
 * getCenterView loads url. The back key walks the web history before handing off to
 * PageManage.goBack, and the right title button reloads the start URL.
 */
package com.sw.sh.view.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.K;
import com.sw.sh.R;

@SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
public class TabWebViewActivity extends Activity implements View.OnClickListener  {
	private TextView title_content;
	private Button title_left_btn;
	private ImageButton title_right_btn;
	private WebView webView;

	// Page type from the Intent extras; it only selects the title text.
	private int type=0;
	private String url="";
	protected View getTopView() {
		View view = getLayoutInflater().inflate(R.layout.title_webview,null);
		
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		// The left button is hidden and the right (reload) button is shown.
		title_left_btn.setVisibility(View.GONE);
		title_left_btn.setOnClickListener(this);
		
		title_right_btn = (ImageButton) view.findViewById(R.id.title_right_btn);
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setOnClickListener(this);
	
		title_content = (TextView) view.findViewById(R.id.title_content);
		
		Intent intent=this.getIntent();
		// Both Intents built in TabMain carry the type and URL extras, so bundle is filled when
		// the page is launched from there.
		Bundle bundle=intent.getExtras();
		type=bundle.getInt(K.data.WebViewActivity.type_i);
		
		// For example, type 3 gives the shop title and 4 the community title; any value outside 1
		// to 5 falls to the last branch.
		if(type==1){
			title_content.setText("安装说明");
		}else if(type==2){
			title_content.setText("产品介绍");
		}else if(type==3){
			title_content.setText("商  城");
		}else if(type==4){
			title_content.setText("社  区");
		}else if(type==5){
			title_content.setText("意见反馈");
		}else{
			title_content.setText("答疑解惑");
		}
		
		// Kept for getCenterView and for the reload button; if getTopView has not run, url is
		// still the empty string.
		url=bundle.getString(K.data.WebViewActivity.url_s);
		return view;
	}


	protected View getCenterView() {
		View view = getLayoutInflater().inflate(R.layout.activity_webview, null);
		
		webView = (WebView) view.findViewById(R.id.webView);
		
		WebSettings webSettings = webView.getSettings();
		// Caching is off, so every load fetches the page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of opening another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            	webView.loadUrl(url);
				return true;
            }
        });
		webSettings.setDomStorageEnabled(true);
		
		webView.loadUrl(url);
		return view;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the web history first; only on the first page does
			// PageManage.goBack run, and the event then also goes to super.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				PageManage.goBack();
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

		case R.id.title_right_btn:
			// Loads an empty URL and then the stored URL to force the start page to reload.
			webView.loadUrl("");
			webView.loadUrl(url);
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		LinearLayout top_lay = (LinearLayout) findViewById(R.id.top_lay);
		LinearLayout center_lay = (LinearLayout) findViewById(R.id.center_lay);
		
		// The top view must be built first because it sets url, which the center view loads.
		View topView = getTopView();
		View centerView = getCenterView();
		
		// getTopView always returns a view here, so the else branch is only a fallback that uses
		// the default title layout.
		if (topView != null) {
			top_lay.removeAllViews();
			top_lay.addView(topView, new ViewPager.LayoutParams());
		} else {
			top_lay.removeAllViews();
			
			if (topView == null) {
				topView = getLayoutInflater().inflate(R.layout.view_title, null);
			}
			
			title_content = (TextView) topView.findViewById(R.id.title_content);
			title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
			title_right_btn = (ImageButton) topView.findViewById(R.id.title_right_btn);

			top_lay.addView(topView, new ViewPager.LayoutParams());
		}
		
		if (centerView != null) {
			center_lay.removeAllViews();
			center_lay.addView(centerView, new ViewPager.LayoutParams());
		}
	}

}
