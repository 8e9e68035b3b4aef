/*
 * Hosts the app's four main screens as tabs of a TabHost, and four radio buttons switch between
 * them in place of the default tab indicators. onCreate builds one Intent per screen: the home
 * activity, two web-view tabs that each carry a type code and a start URL, and the "my" activity.
 * It registers the page with PageManage, adds the tabs through setupIntent and buildTabSpec, then
 * checks the first radio button, whose listener selects the "home" tab. Back presses go through
 * dispatchKeyEvent to exit(), which needs two presses within two seconds before it clears login
 * data, flushes the shared device pool and kills the process.
 */
package com.sw.sh.view.main;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.view.IPage;

import com.sw.sh.K;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.main.my.MyMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class TabMain extends TabActivity implements CompoundButton.OnCheckedChangeListener,IPage {
	private TabHost mTabHost;
	private ArrayList<String> tabTags;
	private Intent homeIntent, scIntent,sqIntent, myIntent;
	private boolean isCreateByBack;
		
	protected MyBean selfData;

	private SettingManager setManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
		
		// Registers this activity with PageManage; onResume repeats this so the registration
		// follows the tab host whenever it returns to the front.
		PageManage.setCurrentPage(this);
		setManager = new SettingManager(this);
		
		// Fixed at 0, so the switch below always selects the home tab; the other cases only matter
		// if this starting index changes.
		int tabIndex = 0;
		
		homeIntent = new Intent(this, HomeActivity.class);
		
		scIntent = new Intent(this, TabWebViewActivity.class);
		// Type 3 makes TabWebViewActivity show the shop title; type 4 on the community Intent
		// below shows the community title.
		scIntent.putExtra(K.data.WebViewActivity.type_i, 3);
		scIntent.putExtra(K.data.WebViewActivity.url_s, "http://shop.example/mobile/");
		
		sqIntent = new Intent(this, TabWebViewActivity.class);
		sqIntent.putExtra(K.data.WebViewActivity.type_i, 4);
		sqIntent.putExtra(K.data.WebViewActivity.url_s, "http://vzan.cc/f/s-1187");
		
		myIntent = new Intent(this, MyMainActivity.class);

		// 设置选项卡
		tabTags = new ArrayList<String>();
		tabTags.add("home");
		tabTags.add("sq");
		tabTags.add("cs");
		tabTags.add("my");
		
		RadioButton radio0 = (RadioButton) findViewById(R.id.radio_button0);
		radio0.setOnCheckedChangeListener(this);
		
		RadioButton radio1 = (RadioButton) findViewById(R.id.radio_button1);
		radio1.setOnCheckedChangeListener(this);
		
		RadioButton radio2 = (RadioButton) findViewById(R.id.radio_button2);
		radio2.setOnCheckedChangeListener(this);

		RadioButton radio3 = (RadioButton) findViewById(R.id.radio_button3);
		radio3.setOnCheckedChangeListener(this);

		// Must run before the switch, because setChecked fires onCheckedChanged, which needs
		// mTabHost and the tabs added here.
		setupIntent();
		switch (tabIndex) {
		case 0:
			radio0.setTextColor(getResources().getColor(R.color.tab_icon_text_checked));
			radio0.setChecked(true);
			break;
		case 1:
			radio1.setTextColor(getResources().getColor(R.color.tab_icon_text_checked));
			radio1.setChecked(true);
			break;
		case 2:
			radio2.setTextColor(getResources().getColor(R.color.tab_icon_text_checked));
			radio2.setChecked(true);
			break;
		case 3:
			radio3.setTextColor(getResources().getColor(R.color.tab_icon_text_checked));
			radio3.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PageManage.setCurrentPage(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires for both the newly checked button and the one being unchecked, so each switch
		// recolors both of them.
		buttonView.setTextColor(isChecked ? getResources().getColor(R.color.tab_icon_text_checked) : getResources().getColor(R.color.tab_icon_text_normal));
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				// These strings must match the tags given in setupIntent, because
				// setCurrentTabByTag looks the tab up by tag.
				mTabHost.setCurrentTabByTag("home");
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("sq");
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("sc");
				break;
 			case R.id.radio_button3:
 				mTabHost.setCurrentTabByTag("my");
				break;
			}
		}
	}

	/**
	 * 设置分页的intent及Tag
	 */
	private void setupIntent() {
		// Needs setContentView to have run first so that getTabHost finds the host in the tab_main
		// layout.
		this.mTabHost = getTabHost();

		// The add order gives tab indexes 0 to 3, which line up with radio_button0 to
		// radio_button3.
		mTabHost.addTab(buildTabSpec("home", R.string.tab_home, R.drawable.tab_icon_1_n, homeIntent));
		mTabHost.addTab(buildTabSpec("sq", R.string.tab_SQ, R.drawable.tab_icon_2_n, sqIntent));
		mTabHost.addTab(buildTabSpec("sc", R.string.tab_SC, R.drawable.tab_icon_3_n, scIntent));
		mTabHost.addTab(buildTabSpec("my", R.string.tab_my, R.drawable.tab_icon_4_n, myIntent));
	}

	/**
	 * 构建一个分页的intent
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// Each tab runs its Intent's activity inside this TabActivity; the label and icon are
		// loaded from resources.
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public MyBean getSelfData() {
		return selfData;
	}
	
	@Override
	public boolean isCreateByBack() {
		return isCreateByBack;
	}

	/**
	 * True during the two-second window after the first back press; the handler below resets it.
	 */
	private boolean isExit=false; 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isHandled= true;
	 
		// Only the key-down event triggers exit, so the key-up of the same press does not count as
		// a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
			this.exit();
			isHandled = false;
		} else {
		   isHandled = super.dispatchKeyEvent(event);
		}

		return isHandled;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);
	        isExit = false;
	    }  
	};
	
	/**
	 * The first call arms the window and shows a toast, and a second call inside it shuts down.
	 * For example, a back press at 0 s and another at 1.5 s exits, while a second press at 2.5 s
	 * only shows the toast again.
	 */
	public void exit(){
		 
        if (!isExit) {  
            isExit = true;
            CustomToast.makeText(this, "再按一次返回键关闭程序", Toast.LENGTH_SHORT);
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {  
        	// Unless the user chose to remember the password, the stored id and password are
        	// cleared, so the next launch asks for a login.
        	if (!setManager.getRemberPassword()) {
				setManager.setUserId("");
				setManager.setPassword("");
			}

			synchronized (SHApplication.devicePool) {
				
				if (SHApplication.devicePool != null && !SHApplication.devicePool.isEmpty()) {

					// Keys are copied into arrays so entries can be removed from the maps while
					// looping over them.
					Object[] masterKeys = SHApplication.devicePool.keySet().toArray();

					for (int i = 0; i < masterKeys.length; i++) {

						Map<String, DeviceHeart> devices = SHApplication.devicePool.get(masterKeys[i]);
						Object[] deviceKeys = devices.keySet().toArray();
						for (int j = 0; j < deviceKeys.length; j++) {
							DeviceHeart deviceHeart = devices.get(deviceKeys[j]);
							deviceHeart.getDevice();
							// Each device heart is flushed before its entry leaves the inner map;
							// the outer entry is removed once its inner map has been processed.
							deviceHeart.fulsh();
							devices.remove(deviceKeys[j]);
						}

						SHApplication.devicePool.remove(masterKeys[i]);
					}

					SHApplication.devicePool = null;
				}
				
				// Analytics is told about the shutdown before killProcess, since nothing after
				// killProcess runs in this process.
				MobclickAgent.onKillProcess(this);
				finish();
				// Starts the launcher's home screen as a new task, so the user lands on the home
				// screen as the app closes.
				Intent intent = new Intent(Intent.ACTION_MAIN);  
                intent.addCategory(Intent.CATEGORY_HOME);  
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());

				PageManage.quit();
			}
        }

	}
}
