/*
 * Lets a signed-in user change their password. Focus listeners on the new and confirm fields warn
 * early, but nothing blocks the user; changePwd checks every rule again on submit before calling
 * the SDK. After a successful change it installs a second listener, logs the user out, clears the
 * saved user id and opens the login page. The progress dialog started before the request is
 * stopped in each branch of these callbacks.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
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

/** 
 * 类描述： 修改密码界面
 */ 
@SuppressLint("InflateParams") 
public class ChangePwdActivity extends BaseActivity {
	private EditText edtOld;
	private EditText edtNew;
	private EditText edtNewConfirm;
	private Button btnEnsure;
	private Button title_left_btn;
	
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_change_pwd, null);
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getCenterView() {
		View cenView = inflater.inflate(R.layout.activity_change_pwd, null);
		init(cenView);
		return cenView;
	}

	
	private void init(View view) {
		edtOld = (EditText) view.findViewById(R.id.edt_old);
		edtNew = (EditText) view.findViewById(R.id.edt_new);
		edtNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (edtNew.getText() != null) {
						// Length is counted after trimming, so six letters with spaces around them
						// pass, while five letters fail however many spaces surround them; 6 to 16
						// inclusive is accepted.
						if (edtNew.getText().toString().trim().length() < 6 || edtNew.getText().toString().trim().length() > 16) {
							CustomToast.makeText(ChangePwdActivity.this, "新密码长度必须是6-16位", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
		edtNewConfirm = (EditText) view.findViewById(R.id.edt_new_confirm);
		edtNewConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (edtNewConfirm.getText() != null && edtNew.getText() != null) {
						// Both sides are trimmed before comparing, so "abc " and "abc" count as
						// equal; only a mismatch shows a toast.
						if (!edtNewConfirm.getText().toString().trim().equals(edtNew.getText().toString().trim())) {
							CustomToast.makeText(ChangePwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
		btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
		btnEnsure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ensure:
			changePwd();
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		default:
			break;
		}
		
	}

	
	private void changePwd() {
		Editable oldPwd = edtOld.getText();
		Editable newPwd = edtNew.getText();
		Editable newconfirm = edtNewConfirm.getText();
		// Every rule must hold: the old password is not empty, the new one is 6 to 16 trimmed
		// characters, and the confirmation is not empty and equals the new one. For example, new
		// "abcdef" with confirmation "abcdef" passes, but new "abc" goes to the else branch.
		if (oldPwd != null && !oldPwd.toString().trim().equals("") && newPwd != null && !newPwd.toString().trim().equals("") 
				&& newPwd.toString().trim().length() >= 6 && newPwd.toString().trim().length() <= 16 && newconfirm != null && !newconfirm.toString().trim().equals("") 
				&& newPwd.toString().trim().equals(newconfirm.toString().trim())) {

			if (!Util.isNetworkConnected(this)) {			
				CustomToast.makeText(this, "网络异常，请检查您的网络",  Toast.LENGTH_SHORT);
			}else {
				Util.startProgressDialog(this);
				// SetSdkListener installs the listener and returns the object whose
				// modifyUserPassword call sends the request, so the listener is in place before
				// the reply can come back.
				SDKManager.SetSdkListener(this, new RalvitraSDKListener() {
					public void onModifyUserPassword(Result result) {
						// An SDK error code wins over everything else; getSuccess is read only
						// when there is no error, and 0 means the change worked while any other
						// value is a failure.
						if (!result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)) {
							CustomToast.makeText(ChangePwdActivity.this, result.getErrorMessage(), Toast.LENGTH_SHORT);
							Util.stopProgressDialog();
						} else if (result.getSuccess() == 0) {							
							// A successful change is followed by a logout. The new listener waits
							// for that logout before it clears the stored user id and opens the
							// login page, so the user must sign in again with the new password.
							SDKManager.SetSdkListener(ChangePwdActivity.this, new RalvitraSDKListener() {
								public void onUserLoginOut() {
									CustomToast.makeText(ChangePwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
									setManager.setUserId("");
									PageManage.toPage(PageDataKey.login);
									Util.stopProgressDialog();
								}
							}).userLogout();
						} else {
							CustomToast.makeText(ChangePwdActivity.this, "密码修改失败", Toast.LENGTH_SHORT);
							Util.stopProgressDialog();
						}
					}
				}).modifyUserPassword(oldPwd.toString().trim(), newPwd.toString().trim());				
			}								
		} else {
			// The chain reports only the first rule that fails, in the same order as the combined
			// check. For example, an empty old password hides any problem with the new one.
			if (oldPwd == null || oldPwd.toString().trim().equals("")) {
				CustomToast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT);
			} else if (newPwd == null || newPwd.toString().trim().equals("")) {
				CustomToast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT);
			} else if (newPwd.toString().trim().length() < 6 || newPwd.toString().trim().length() > 16) {
				CustomToast.makeText(this, "新密码长度必须是6-16位", Toast.LENGTH_SHORT);
			} else if (newconfirm == null || newconfirm.toString().trim().equals("")) {
				CustomToast.makeText(this, "新密码确认不能为空", Toast.LENGTH_SHORT);
			} else if (!newPwd.toString().trim().equals(newconfirm.toString().trim())) {
				CustomToast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT);
			}
		}
	}
	
	
	
}
