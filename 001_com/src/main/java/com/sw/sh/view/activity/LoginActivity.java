/*
 * Signs a user in with a phone number and password through the SDK. Tapping login checks the
 * fields, saves them in mobile and pwd, and first logs out any current session. sdkListener's
 * onUserLoginOut then logs in with the saved values, and onUserLogin stores the credentials, sets
 * the login flags and returns to the main tab. The remember-password choice lives in setManager
 * and decides whether onCreate fills in the password again.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;

/** 
 * 类描述：登录界面
 */ 
@SuppressLint("InflateParams") 
public class LoginActivity extends BaseActivity {
	public EditText edtMobile;
	public EditText edtPwd;
	public Button btnLogin;
	/**
	 * These are set on each valid login tap and read later by sdkListener, so they hold the values
	 * of the latest attempt.
	 */
	String mobile;
	String pwd;
	private Button title_left_btn;
	private Button title_right_btn;
	private TextView tvFgetpass;
	private ImageView remeberImage;
	private boolean isRemeberPassword = true;
	RalvitraSDKListener sdkListener = new RalvitraSDKListener() {
		public void onUserLoginOut() {
			// Login starts only after the logout reply arrives, and it uses the mobile and pwd
			// saved when the user tapped.
			SDKManager.Reset(LoginActivity.this).userLogin(mobile, pwd,SDKManager.APP_ID);
		}
		public void onUserLogin(Result result, String uid) {
			// An SDK error code is shown first. getSuccess 0 means a successful login, and any
			// other value is reported as a failure.
			if(!result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)) { 				
				CustomToast.makeText(LoginActivity.this, result.getErrorMessage(),  Toast.LENGTH_SHORT);
			}
			else if(result.getSuccess() == 0){
				CustomToast.makeText(LoginActivity.this, "登陆成功",  Toast.LENGTH_SHORT);
				setManager.setUserId(edtMobile.getText().toString().trim());
				setManager.setPhoneNumber(mobile);
				setManager.setUserName(mobile);
				// The password is stored after every successful login. The remember setting only
				// decides whether onCreate puts it back in the field.
				setManager.setPassword(pwd);	
				// These static flags on SHApplication can be read from anywhere in the app.
				SHApplication.IsLogin=true;
				SHApplication.AutoLogin=false;
				PageManage.goBack2PageDataKey(PageDataKey.tabMain);
			} else {
				CustomToast.makeText(LoginActivity.this, "登陆失败",  Toast.LENGTH_SHORT);
			}
			Util.stopProgressDialog();
		}
	};

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_login, null);
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (Button) view.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_login, null);
		edtMobile = (EditText) view.findViewById(R.id.edt_mobile);
		edtPwd = (EditText) view.findViewById(R.id.edt_pwd);
		tvFgetpass =(TextView)view.findViewById(R.id.txt_fogetpass);
		tvFgetpass.setOnClickListener(this);
		btnLogin = (Button) view.findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		remeberImage = (ImageView) view.findViewById(R.id.image_rem);
		remeberImage.setOnClickListener(this);		
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			PageManage.toPage(PageDataKey.regMsg);//跳转至注册/短信确认界面		
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.image_rem:
			// The toggle flips the value stored in setManager, not the isRemeberPassword field, so
			// the icon and the field both follow what is stored.
			setRemeberPassword(!setManager.getRemberPassword());
			break;
		case R.id.txt_fogetpass:
			PageManage.toPage(PageDataKey.forgetPwd);
			break;
		case R.id.btn_login:
			if (edtMobile.getText() == null || "".equals(edtMobile.getText().toString().trim())) {
				CustomToast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
				break;
			}
			
			if (edtPwd.getText() == null || "".equals(edtPwd.getText().toString().trim())) {
				CustomToast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
				break;
			}
			mobile = edtMobile.getText().toString().trim();
			pwd = edtPwd.getText().toString().trim();
			
			if (!Util.isNetworkConnected(this)) {			
				CustomToast.makeText(this, "网络异常，请检查您的网络",  Toast.LENGTH_SHORT);
			}else {
				Util.startProgressDialog(this);
				userLogin();
			}						
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * 用户登录
	 */
	private void userLogin() {
		// The listener must be set before the logout call, so that the logout reply reaches
		// sdkListener and starts the login.
		SDKManager.SetSdkListener(this, sdkListener);
		SDKManager.RalvitraSDK(this).userLogout();
	}

	@Override
	protected void UserLoginOut() {
		Util.stopProgressDialog();
	}
	/**
	 * 设置是否记住密码
	 * @param isRemeberPassword 是否记住密码
	 */
	private void setRemeberPassword(boolean isRemeberPassword) {
		if (isRemeberPassword) {
			remeberImage.setImageResource(R.drawable.log_in_button_select_press);
		}else{
			remeberImage.setImageResource(R.drawable.log_in_button_select);
		}
		setManager.setRemberPassword(isRemeberPassword);
		this.isRemeberPassword = isRemeberPassword;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// edtMobile and edtPwd are assigned only in getCenterView, so this needs the center view
		// to have been built by the time super.onCreate returns.
		edtMobile.setText(setManager.getUserName());
		// The password is filled in only when the user chose to remember it.
		if (setManager.getRemberPassword()) {
			edtPwd.setText(setManager.getPassword());
		}
	}
	@Override
	protected void onResume() {
		loginFlag = false;
		super.onResume();
		setRemeberPassword();
		// This replaces any listener set earlier, such as sdkListener from an earlier tap, with a
		// fresh one. The next login tap installs sdkListener again.
		SDKManager.SetSdkListener(this, new RalvitraSDKListener());
	}
	/**
	 * 获取是否在登陆界面记住密码
	 */
	private void setRemeberPassword() {
		// This reads the stored choice without writing it back and updates the field and the icon.
		// The one-argument version also saves the value to setManager.
		isRemeberPassword = setManager.getRemberPassword();
		if (isRemeberPassword) {
			remeberImage.setImageResource(R.drawable.log_in_button_select_press);
		}else{
			remeberImage.setImageResource(R.drawable.log_in_button_select);
		}
	}
}
