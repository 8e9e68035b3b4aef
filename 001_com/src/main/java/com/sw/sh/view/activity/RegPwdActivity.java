/*
 * Second registration step: it reads the mobile number saved by the previous page, checks the
 * password fields, and registers a user through the SDK. Validation stops at the first failing
 * rule in this order: empty password, length outside 6–16, empty confirmation, then mismatch. The
 * mobile number serves as both telephone and username. On success the flow returns to the login
 * page.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;

@SuppressLint({ "InflateParams" })
public class RegPwdActivity extends BaseActivity {
	private Button title_left_btn, title_right_btn;
	private EditText edPwd, edPwdAgain;
	// Filled from regPwd page data in getCenterView, which must be stored by the previous page
	// before this one builds its view.
	String mobile, code;

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_reg_pwd, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (Button) topView.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_reg_pwd, null);
		MyBean data = DataManage.LookupPageData(PageDataKey.regPwd);
		this.mobile = data.getString(K.data.RegPwdActivity.mobile_s);
		this.code = data.getString(K.data.RegPwdActivity.code_s);
		initCenterView(centerView);
		return centerView;
	}

	private void initCenterView(View centerView) {
		edPwd = (EditText) centerView.findViewById(R.id.edt_pwd);
		edPwdAgain = (EditText) centerView.findViewById(R.id.edt_pwd_again);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.title_right_btn:
			if (edPwd.getText() == null
					|| "".equals(edPwd.getText().toString().trim())) {
				CustomToast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
				break;
			}
			// Length is measured after trimming, so "  ab123  " counts as 5 and is rejected, while
			// exactly 16 characters passes and 17 fails.
			if (edPwd.getText().toString().trim().length()<6||edPwd.getText().toString().trim().length()>16) {
				CustomToast.makeText(this, "密码长度必须是6-16位", Toast.LENGTH_SHORT);
				break;
			}
			if (edPwdAgain.getText() == null
					|| "".equals(edPwdAgain.getText().toString().trim())) {
				CustomToast.makeText(this, "密码确认不能为空", Toast.LENGTH_SHORT);
				break;
			}
			// Both fields are trimmed before comparing, so trailing spaces in only one of them
			// still count as a match.
			if (!edPwd.getText().toString().trim()
					.equals(edPwdAgain.getText().toString().trim())) {
				CustomToast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT);
				break;
			}
			// The trimmed value is the one sent, matching the value the length check used.
			String pwd = edPwd.getText().toString().trim();
			// 判断网络是否正常！
			if (!Util.isNetworkConnected(this)) {
				CustomToast.makeText(this, "网络异常，请检查您的网络",
						Toast.LENGTH_SHORT);
				break;
			}
			Util.startProgressDialog(this);
			// setUserPlatformId ties the new user to the app identifier held by SDKManager.
			User user = new User();
			user.setTelephone(mobile);
			user.setUsername(mobile);
			user.setPassword(pwd);
			user.setUserPlatformId(SDKManager.APP_ID);
			// A non-none error code shows the SDK's message, and a success value of 0 returns to
			// the login page. The progress dialog is stopped on every path of this callback.
			RalvitraSDKListener listener = new RalvitraSDKListener() {
				@Override
				public void onRegisterUser(Result result, String uid) {
					if (!result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)) {
						CustomToast.makeText(RegPwdActivity.this,
								result.getErrorMessage(), Toast.LENGTH_SHORT);
					} else {
						if (result.getSuccess() == 0) {
							CustomToast.makeText(RegPwdActivity.this, "注册成功",
									Toast.LENGTH_SHORT);
							PageManage.goBack2PageDataKey(PageDataKey.login);
						} else {
							CustomToast.makeText(RegPwdActivity.this, "注册失败",
									Toast.LENGTH_SHORT);
						}
					}
					Util.stopProgressDialog();
				}
			};
			SDKManager.SetSdkListener(this, listener).userRegister(user);
			break;
		}
		// super.onClick runs after every branch, including each validation break.
		super.onClick(v);
	}

}
