/*
 * A page that supplies no content, since both its top and center views are null.
 */
package com.sw.sh.view.activity;

import android.view.View;

import com.sw.sh.BaseActivity;

public class RegisterActivity extends BaseActivity {

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return null;
	}

}
