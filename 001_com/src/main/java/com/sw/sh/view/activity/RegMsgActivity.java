/*
 * Collects a mobile number, asks the SDK to send a verification code to it, and then checks the
 * code the user types before moving on to the regPwd page. Sending a code stores the code, the
 * phone number returned by the SDK and the send time in static fields, which every instance of
 * this class shares. A Timer thread counts down once per second and posts each remaining second to
 * the handler. The handler updates the label on the main thread and cancels the timer when the
 * count reaches zero. Confirming accepts only a matching code for the same number that is no older
 * than 600 seconds.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "InflateParams" })
public class RegMsgActivity extends BaseActivity {
	private Button title_left_btn, title_right_btn;
	private EditText edMobile, edCode;
	private TextView tvCode;
	private Timer timer;
	// Null until a send succeeds, so before that the confirm branch always rejects the entered
	// code.
	private static String valcode;
	private static Date valcodeDate;
	// The number the code was sent to
	private static String valcodeMobile;

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_reg_msg, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		title_right_btn = (Button) topView.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_reg_msg, null);
		initCenterView(centerView);
		return centerView;
	}

	private void initCenterView(View centerView) {
		edMobile = (EditText) centerView.findViewById(R.id.edt_mobile);
		edCode = (EditText) centerView.findViewById(R.id.edt_code);
		tvCode = (TextView) centerView.findViewById(R.id.tv_code);
		tvCode.setTextColor(Color.BLACK);
		tvCode.setOnClickListener(this);
	}

	// Seconds left before the code can be requested again
	int jishi = 60;

	// msg.what carries the seconds left, where 0 restores and re-enables the label and cancels the
	// timer, and any other value is shown as a countdown such as "59秒".
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tvCode.setTextColor(Color.BLACK);
				tvCode.setEnabled(true);
				tvCode.setText("重新获取");
				timer.cancel();
				break;
			default:
				tvCode.setText(msg.what + "秒");
				break;
			}
		}
	};

	// Cancelling here stops the timer thread from posting more countdown messages once the page is
	// gone.
	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.tv_code:
			if (edMobile.getText() == null
					|| "".equals(edMobile.getText().toString().trim())) {
				CustomToast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT);
				break;
			}
			String mobile = edMobile.getText().toString().trim();
			// 判断网络是否正常！
			if (!Util.isNetworkConnected(this)) {
				CustomToast.makeText(this, "网络异常，请检查您的网络",
						Toast.LENGTH_SHORT);
				break;
			}
			Util.startProgressDialog(this);
			// The callback stores the phone number reported by the SDK, not the typed one, so the
			// confirm step compares against what the SDK reports. The progress dialog is stopped
			// on the error, success and failure paths alike.
			RalvitraSDKListener listener = new RalvitraSDKListener() {
				@Override
				public void onSendValcode(Result result,
						SentValcodeInfo valcodeInfo) {
					if (!result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)) {
						CustomToast.makeText(RegMsgActivity.this,
								result.getErrorMessage(), Toast.LENGTH_SHORT);
					} else {
						if (result.getSuccess() == 0) {
							valcode = valcodeInfo.getValcode();
							valcodeMobile = valcodeInfo.getPhone();
							valcodeDate = new Date();
							CustomToast.makeText(RegMsgActivity.this,
									"验证码已发出，请注意查收。", Toast.LENGTH_SHORT);
						} else {
							CustomToast.makeText(RegMsgActivity.this, "验证码发送失败！",
									Toast.LENGTH_SHORT);
						}
					}
					Util.stopProgressDialog();
				}
			};
			// The countdown below starts as soon as this request is made, whatever the SDK later
			// reports.
			SDKManager.SetSdkListener(this, listener).sendValcode(mobile, "81");

			// Resetting to 60 before making a new Timer lets each request restart a full
			// countdown.
			jishi = 60;
			tvCode.setEnabled(false);
			timer = new Timer();
			tvCode.setTextColor(Color.GRAY);
			// Delay 0 and period 1000 send 60, 59, … 0 about a second apart, because the
			// post-decrement sends the current value first. After 0 the counter is -1, so nothing
			// more is posted while the handler cancels the timer.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (jishi >= 0) {
						handler.sendEmptyMessage(jishi--);
					}
				}
			}, 0, 1000);
			break;
		case R.id.title_right_btn:
			if (edCode.getText() != null
					&& !"".equals(edCode.getText().toString().trim())
					&& edMobile.getText() != null
					&& !"".equals(edMobile.getText().toString().trim())) {
				// The typed code is compared untrimmed while the mobile is trimmed, so a code with
				// surrounding spaces does not match.
				if (valcode != null
						&& edCode.getText().toString().equals(valcode)
						&& edMobile.getText().toString().trim().equals(valcodeMobile)) {
					// 判断验证码是否过期
					long sentTime = valcodeDate.getTime();
					long now = new Date().getTime();
					// Integer seconds decide expiry: 601,000 ms gives 601 and is rejected, while
					// 600,900 ms gives 600 and is still accepted.
					if ((now - sentTime) / 1000 > 600) {
						CustomToast.makeText(this, "短信验证码失效",
								Toast.LENGTH_SHORT);
						break;
					}
					// RegPwdActivity reads these two entries from the same regPwd page data when
					// it builds its view.
					MyBean data = DataManage
							.LookupPageData(PageDataKey.regPwd);
					data.put(K.data.RegPwdActivity.mobile_s, edMobile.getText().toString().trim());
					data.put(K.data.RegPwdActivity.code_s, edCode.getText().toString().trim());
					PageManage.toPage(PageDataKey.regPwd);
				} else {
					CustomToast.makeText(this, "请输入正确的短信验证码",
							Toast.LENGTH_SHORT);
				}
			} else {
				// Either or both toasts can show, depending on which fields are empty.
				if (edMobile.getText() == null
						|| "".equals(edMobile.getText().toString().trim())) {
					CustomToast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT);
				}
				if (edCode.getText() == null
						|| "".equals(edCode.getText().toString().trim())) {
					CustomToast.makeText(this, "请输入短信验证码",
							Toast.LENGTH_SHORT);
				}
			}

			break;
		}
		// super.onClick runs after every branch, including the early breaks.
		super.onClick(v);
	}

}
