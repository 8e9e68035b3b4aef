/*
 * Shows the about page: a title bar whose left button goes back through PageManage, and a body
 * whose text view shows the app version name from Util.
 */
package com.sw.sh.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.BaseActivity;
import com.sw.sh.R;
import com.sw.sh.util.tool.Util;

/** 
 * 类描述：
 *       关于我们
 */ 

public class AboutUsActivity extends BaseActivity{
	
	private Button title_left_btn;
	private TextView versionTv;
	
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_about_us, null);
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		
		return view;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_about_us, null);
		
		versionTv = (TextView) centerView.findViewById(R.id.tvVersion);
		// The version name is wrapped as V<name>版本, so a version name of 1.2 is shown as V1.2版本.
		versionTv.setText(new StringBuffer().append("V").append(Util.getAppVersionName(this)).append("版本").toString());
		
		
		
		return centerView;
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
