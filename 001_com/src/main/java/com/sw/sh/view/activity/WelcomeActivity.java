/*
 * Opens the main tab page through PageManage once the base page's own creation has run.
 */
package com.sw.sh.view.activity;

import android.os.Bundle;

import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.view.BasePage;

import com.sw.sh.PageDataKey;

/**
 * 启动页：打开主页面
 */
public class WelcomeActivity extends BasePage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageManage.toPage(PageDataKey.tabMain);
	}
}
