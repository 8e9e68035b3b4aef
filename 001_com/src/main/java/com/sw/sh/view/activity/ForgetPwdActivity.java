/*
 * Resets a forgotten password. After the phone number and network checks, it builds a new
 * eight-digit password on the device and sends it with the number and app id through the SDK. On
 * success it shows the password in a dialog that leads to the login page.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.widget.dialog.AlertDialogHelper;

import java.security.SecureRandom;

/** 
 * 类描述：
 *       忘记密码界面
 */ 
@SuppressLint("InflateParams") public class ForgetPwdActivity extends BaseActivity {
	private EditText edtMobile;
	private Button btnEnsure;
	private Button title_left_btn;
	
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_forget_pwd, null);
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getCenterView() {
		View cenView = inflater.inflate(R.layout.activity_forget_pwd, null);
		edtMobile = (EditText) cenView.findViewById(R.id.edt_mobile);
		btnEnsure = (Button) cenView.findViewById(R.id.btn_ensure);
		btnEnsure.setOnClickListener(this);
		return cenView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ensure:
			if (edtMobile.getText() == null || "".equals(edtMobile.getText().toString().trim())) {
				CustomToast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT);
				// This break leaves the switch early, but super.onClick below still runs.
				break;
			}
			
			if (!Util.isNetworkConnected(this)) {			
				CustomToast.makeText(this, "网络异常，请检查您的网络",  Toast.LENGTH_SHORT);
			}else {
				Util.startProgressDialog(this);
				
				SecureRandom r = new SecureRandom();
				
				StringBuilder sb = new StringBuilder();
				
				// 生成8位新密码，每位为1-8
				for (int i = 0; i < 8; i++) {
					// nextInt(8) returns 0 to 7, and adding 1 shifts that to 1 to 8. For example,
					// draws of 0, 7 and 3 append 1, 8 and 4. Eight digits give 8^8 = 16,777,216
					// possible passwords.
					sb.append(r.nextInt(8) + 1);					
				}
				// The value is final so the anonymous listener can read it when the reply arrives,
				// and the same string is both sent and shown.
				final String newPass = sb.toString();
				
				
				SDKManager.SetSdkListener(this, new RalvitraSDKListener() {
					@Override
					public void onFindUserPassword(Result result) {
						// The SDK error message comes first. A getSuccess of 0 shows the new
						// password, and any other value shows a failure toast.
						if (!result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)) {
							CustomToast.makeText(ForgetPwdActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT);
						}else if(result.getSuccess() == 0) {
							AlertDialogHelper alert = new AlertDialogHelper();
							alert.showDialog(ForgetPwdActivity.this, "密码初始化为 : " + newPass + "。\n为确保安全，请及时修改密码！", 1,  PageDataKey.login);
						} else {
							CustomToast.makeText(ForgetPwdActivity.this, "找回密码失败！", Toast.LENGTH_SHORT);
						}
						// This runs after all three branches, so the dialog closes whatever the
						// outcome.
						Util.stopProgressDialog();
					}
				}).findUserPassword(edtMobile.getText().toString().trim(), newPass, String.valueOf(SDKManager.APP_ID));				
			}
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
