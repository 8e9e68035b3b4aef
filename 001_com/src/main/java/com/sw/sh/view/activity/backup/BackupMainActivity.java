/*
 * Shows the backup menu: one row uploads the current setup as a new backup, another opens the
 * backup list page, and the title button goes back. Both rows first require a non-empty user id
 * from setManager. The upload serializes the setup with BackupCommon.getBackupInfo, posts it with
 * the user id as a backup_gzi form request and reports the server's answer in a toast.
 */
package com.sw.sh.view.activity.backup;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.UrlEncodedFormBody;
import com.sw.sh.BaseActivity;
import com.sw.sh.EBusinessType;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.UrlConst;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.backup.common.BackupCommon;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BackupMainActivity extends BaseActivity {
	private Button title_left_btn;
	private RelativeLayout relBackup;
	private RelativeLayout relBackupList;

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_backup, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_backup_main, null);
		relBackup = (RelativeLayout) centerView.findViewById(R.id.relBackup);
		relBackup.setOnClickListener(this);
		relBackupList = (RelativeLayout) centerView
				.findViewById(R.id.relBackupList);
		relBackupList.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;

		case R.id.relBackup:// 备份
			// A null or empty id shows the login prompt and returns before the progress dialog
			// starts, so no dialog is left open.
			if (setManager.getUserId() == null||"".equals(setManager.getUserId())) {
				CustomToast.makeText(this,
						"请登陆后操作",
						Toast.LENGTH_SHORT);
				return;
			}
			Util.startProgressDialog(this);
			// The setup is read into one string before the request is built and is sent whole as
			// the backup_s form field.
			String backupStr = BackupCommon.getBackupInfo(BackupMainActivity.this);
			AsyncHttpPost post = new AsyncHttpPost(UrlConst.getApiBlock());
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("method",
					EBusinessType.backup_gzi.name()));
			parameter.add(new BasicNameValuePair(K.request.backup.mobile_s, setManager.getUserId()));
			parameter.add(new BasicNameValuePair(K.request.backup.backup_s, backupStr));
			UrlEncodedFormBody writer = new UrlEncodedFormBody(
					parameter);
			post.setBody(writer);
			AsyncHttpClient.getDefaultInstance().executeJSONObject(post,
					new AsyncHttpClient.JSONObjectCallback() {

						@Override
						public void onCompleted(Exception e,
								AsyncHttpResponse source, JSONObject result) {
							// A transport error shows the timeout toast; otherwise the code field
							// decides between the success toast and the server's msg text.
							if (e != null) {
								CustomToast.makeText(BackupMainActivity.this,
										"网络连接超时，请稍候再试",
										Toast.LENGTH_SHORT);
							} else {
								if (result.optInt("code") == 0) {// 备份成功
									CustomToast.makeText(BackupMainActivity.this,
											"备份成功", Toast.LENGTH_SHORT);
								} else {
									CustomToast.makeText(BackupMainActivity.this,
											result.optString("msg"),
											Toast.LENGTH_SHORT);
								}
							}
							// Runs on every outcome, so the progress dialog opened for the upload
							// always closes.
							Util.stopProgressDialog();
						}
					});

			break;
		case R.id.relBackupList:
			// Same login check as the upload row, so the list page is opened only with a non-empty
			// user id.
			if (setManager.getUserId() == null||"".equals(setManager.getUserId())) {
				CustomToast.makeText(this,
						"请登陆后操作",
						Toast.LENGTH_SHORT);
				return;
			}
			PageManage.toPage(PageDataKey.backupList);
			break;
		default:
			break;
		}
	}

}
