/*
 * Shows the account header and a menu of pages, keeps the login state shown on screen in step with
 * a vendor SDK, and checks a server for a newer app build. onResume registers a connectivity
 * receiver and the SDK listener, then asks for user info. When the network comes back while
 * auto-login is pending, the code calls the SDK logout, and the logout callback logs in again with
 * the saved credentials. A successful login then requests user info, which fills in the avatar and
 * nickname. The loginFlag field and the static SHApplication flags IsLogin and AutoLogin carry the
 * state that these callbacks share.
 */
package com.sw.sh.view.main.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UserInfo;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.UrlConst;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.NetworkConnectChangedReceiver;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.util.tool.Util;
import com.sw.sh.util.tool.VersionUpdate;
import com.sw.sh.widget.dialog.AlertDialogHelper;
import com.sw.sh.widget.dialog.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyMainActivity extends Activity implements View.OnClickListener {

	private ImageView myHead;
	private Button username;
	private Button loginBtn;

	/**
	 * A new receiver is created and registered on every onResume and unregistered in onPause, so
	 * exactly one is registered while the activity is in the foreground.
	 */
	NetworkConnectChangedReceiver receiver;
	/**
	 * Holds the saved user id, user name and password; a null or empty user id means there is no
	 * saved account to log in again with.
	 */
	protected SettingManager setManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setManager = new SettingManager(MyMainActivity.this);
		setContentView(R.layout.my_main);
		myHead = (ImageView) findViewById(R.id.myHead);
		myHead.setOnClickListener(this);
		username = (Button) findViewById(R.id.username);
		username.setOnClickListener(this);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		loginBtn.setOnClickListener(this);

		findViewById(R.id.productButn).setOnClickListener(this);
		findViewById(R.id.productLayout).setOnClickListener(this);

		findViewById(R.id.azsmbtn).setOnClickListener(this);
		findViewById(R.id.azsmLayout).setOnClickListener(this);

		findViewById(R.id.gywmbtn).setOnClickListener(this);
		findViewById(R.id.gywmLayout).setOnClickListener(this);

		findViewById(R.id.yjfkbtn).setOnClickListener(this);
		findViewById(R.id.yjfkLayout).setOnClickListener(this);

		findViewById(R.id.dyjhbtn).setOnClickListener(this);
		findViewById(R.id.dyjhLayout).setOnClickListener(this);

		findViewById(R.id.yssmbtn).setOnClickListener(this);
		findViewById(R.id.yssmLayout).setOnClickListener(this);

		findViewById(R.id.bbgxbtn).setOnClickListener(this);
		findViewById(R.id.bbgxLayout).setOnClickListener(this);

		// The screen starts in the logged-out state; onResume then replaces it with real user info
		// if SHApplication.IsLogin is set.
		refLoginStatus();
	}

	@Override
	protected void onResume() {
		super.onResume();

		registerNetStateReceiver();
		loginFlag = true;
		// The listener is set again on each resume so that SDK callbacks reach this activity's
		// instance rather than whichever screen set it last.
		SDKManager.SetSdkListener(MyMainActivity.this, ralvitraSDKListener);

		GetUserInfo();
	}

	/**
	 * Resets the header to the logged-out look: the name is hidden and cleared, the login button
	 * is shown and the default avatar is set.
	 */
	private void refLoginStatus() {
		username.setVisibility(View.GONE);
		loginBtn.setVisibility(View.VISIBLE);
		username.setText("");
		myHead.setImageResource(R.drawable.head_default);
	}

	public void GetUserInfo() {
		// When logged in, the progress dialog stays open until onGetUserInfo stops it.
		if (SHApplication.IsLogin) {
			Util.startProgressDialog(MyMainActivity.this);
			SDKManager.RalvitraSDK(MyMainActivity.this).getUserInfo();
		} else {
			refLoginStatus();
		}
	}

	/**
	 * 注册广播接收者
	 */
	private void registerNetStateReceiver() {

		receiver = new NetworkConnectChangedReceiver();

		receiver.setNetworkConnectListener(new NetworkConnectChangedReceiver.NetworkConnectListener() {

			@Override
			public void IsConnected(boolean isConnected) {
				if (isConnected) {
					// Clearing loginFlag before starting keeps repeated connectivity broadcasts
					// from starting a second re-login while one is still running.
					if (loginFlag && SHApplication.AutoLogin) {
						loginFlag = false;
						Util.startProgressDialog(MyMainActivity.this);
						UserLoginOut();
					}
				} else {
					refLoginStatus();
					CustomToast.makeText(MyMainActivity.this, "网络异常，请检查您的网络",
							Toast.LENGTH_SHORT);
				}
			}

		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	/**
	 * With isout false the SDK logout is called only when a saved user id exists; otherwise the
	 * re-login cannot go on, so the flag is reset and the progress dialog closed. With isout true
	 * the logout is always called.
	 */
	public void UserLoginOut(final boolean isout) {
		if (!isout) {
			if (!(this.setManager.getUserId() == null || "".equals(this.setManager
					.getUserId()))) {
				SDKManager.RalvitraSDK(MyMainActivity.this).userLogout();
			} else {
				loginFlag = true;
				Util.stopProgressDialog();
			}
		} else {
			SDKManager.RalvitraSDK(MyMainActivity.this).userLogout();
		}

	}

	public void UserLoginOut() {
		refLoginStatus();
		UserLoginOut(false);
	}

	/**
	 * Second step of re-login: once the SDK reports the logout, it logs in again with the stored
	 * name and password, unless the saved user id has been cleared, for example by the kick-off
	 * handler.
	 */
	protected void onUserLoginOut() {
		SHApplication.IsLogin = false;
		if (!(this.setManager.getUserId() == null || "".equals(this.setManager
				.getUserId()))) {
			SDKManager.Reset(MyMainActivity.this).userLogin(
					setManager.getUserName(), setManager.getPassword(),
					SDKManager.APP_ID);
		} else {
			loginFlag = true;
			Util.stopProgressDialog();
		}
	}

	protected void onUserLogin(Result result, String userId) {
		// Success needs both checks: an error code equal to SDK_ERROR_NONE and getSuccess() equal
		// to 0. An error-free result with getSuccess() of 1 still takes the failure branch.
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0) {
			Util.stopProgressDialog();

			SHApplication.IsLogin = true;
			// Clearing AutoLogin stops the network receiver from starting another re-login after
			// this one has worked.
			SHApplication.AutoLogin = false;
			loginFlag = true;
			refLoginStatus();
			GetUserInfo();
		} else {
			loginFlag = true;
			CustomToast.makeText(MyMainActivity.this, "登陆失败",
					Toast.LENGTH_SHORT);
			Util.stopProgressDialog();
		}
	}

	protected void onGetUserInfo(Result result, UserInfo userInfo) {

		Util.stopProgressDialog();
		// A null userInfo is treated as logged out, so the UI and IsLogin fall back together.
		if (userInfo != null) {
			SHApplication.IsLogin = true;

			if (userInfo.getAvatar() != null
					&& !userInfo.getAvatar().trim().equals("")) {
				SHApplication.imageLoader.displayImage(userInfo.getAvatar(),
						myHead);
			} else {
				myHead.setImageResource(R.drawable.head_default);
			}

			username.setText(userInfo.getNickname());
			username.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
		} else {
			SHApplication.IsLogin = false;
			refLoginStatus();
		}
	}

	RalvitraSDKListener ralvitraSDKListener = new RalvitraSDKListener() {

		@Override
		public void onUserLoginOut() {
			MyMainActivity.this.onUserLoginOut();
		}

		@Override
		public void onUserLogin(Result result, String userId) {
			MyMainActivity.this.onUserLogin(result, userId);
		}

		@Override
		public void onGetUserInfo(Result result, UserInfo userInfo) {
			MyMainActivity.this.onGetUserInfo(result, userInfo);
		}

		@Override
		public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus status) {
			if (status == RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF) {
				SHApplication.IsLogin = false;
				// Clearing the saved user id here makes later re-login attempts stop at the
				// empty-id check instead of logging this account back in.
				MyMainActivity.this.setManager.setUserId("");
				CustomDialog.Builder builder = new CustomDialog.Builder(
						MyMainActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("您的账户已在其他地方登录，当前登录已退出。");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SHApplication.IsLogin = false;
								MyMainActivity.this.setManager.setUserId("");
								MyMainActivity.this.refLoginStatus();
							}
						});
				CustomDialog dialog = builder.create();
				// The dialog can't be cancelled, so the only way to close it is the confirm
				// button, which resets the header.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else if (status == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK) {
				SHApplication.AutoLogin = true;
				SHApplication.IsLogin = false;
				loginFlag = true;
				// Both flags were set just above, so in practice only the connectivity check
				// decides whether the re-login starts now or waits for the network receiver.
				if (Util.isNetworkConnected(MyMainActivity.this) && loginFlag
						&& SHApplication.AutoLogin) {
					loginFlag = false;
					Util.startProgressDialog(MyMainActivity.this);
					UserLoginOut();
				}
			}
		}

	};

	/**
	 * Gate for the automatic re-login sequence: true means none is running. It is set to false
	 * when a sequence starts and back to true when one ends, fails or finds no saved account, and
	 * on each resume.
	 */
	private boolean loginFlag = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myHead:
		case R.id.username:
		case R.id.loginBtn:
			// All three header views go to the same target: the settings page when logged in, the
			// login page otherwise.
			if (SHApplication.IsLogin) {
				PageManage.toPageKeepOldPageState(PageDataKey.mySetting);
			} else {
				PageManage.toPageKeepOldPageState(PageDataKey.login);
			}
			break;
		case R.id.productButn:
		case R.id.productLayout: {
			// The web view page reads its type and address from this shared page data, so both
			// must be put in before navigating.
			MyBean data = DataManage
					.LookupPageData(PageDataKey.webView);
			data.put(K.data.WebViewActivity.type_i, 2);
			data.put(K.data.WebViewActivity.url_s, "http://m.vendor.example/");
			PageManage.toPageKeepOldPageState(PageDataKey.webView);
		}
			break;
			// === productLayout end

		case R.id.azsmLayout:
		case R.id.azsmbtn: {
			MyBean data = DataManage
					.LookupPageData(PageDataKey.webView);
			data.put(K.data.WebViewActivity.type_i, 1);
			data.put(K.data.WebViewActivity.url_s,
					"http://install.vendor.example/android");
			PageManage.toPageKeepOldPageState(PageDataKey.webView);
		}
			break;
			
		case R.id.gywmLayout:
		case R.id.gywmbtn:
				PageManage.toPageKeepOldPageState(PageDataKey.aboutUs);
			break;
			// === gywmLayout end

		case R.id.yjfkLayout:
		case R.id.yjfkbtn: {
			MyBean data = DataManage
					.LookupPageData(PageDataKey.webView);
			data.put(K.data.WebViewActivity.type_i, 5);
			data.put(K.data.WebViewActivity.url_s,
					"http://vzan.cc/f/s-1182");
			PageManage.toPageKeepOldPageState(PageDataKey.webView);
		}
			break;
			// === yjfkLayout end
			
		case R.id.dyjhLayout:
		case R.id.dyjhbtn: {
			MyBean data = DataManage
					.LookupPageData(PageDataKey.webView);
			data.put(K.data.WebViewActivity.type_i, 6);
			data.put(K.data.WebViewActivity.url_s, "http://m.vendor.example/faq/");
			PageManage.toPageKeepOldPageState(PageDataKey.webView);
		}
			break;
			// === dyjhLayout end

		case R.id.yssmLayout:
		case R.id.yssmbtn:
			PageManage.toPageKeepOldPageState(PageDataKey.agreement);
			break;
		case R.id.bbgxLayout:
		case R.id.bbgxbtn:
			// Passing true marks the check as started by the user, which turns on the "already
			// latest" and timeout messages.
			this.checkVersion(true);

			break;
		default:
			break;
		}

	}

	/**
	 * Posts to the update address and compares the server's versionCode with the installed one. A
	 * newer build prompts for a download; when flag is false, an up-to-date result or a network
	 * error stays silent.
	 */
	public void checkVersion(final boolean flag) {
		AsyncHttpPost post = new AsyncHttpPost(UrlConst.getUpdateBlock());
		AsyncHttpClient.getDefaultInstance().executeJSONObject(post,
				new AsyncHttpClient.JSONObjectCallback() {

					@Override
					public void onCompleted(Exception e,
							AsyncHttpResponse source, JSONObject result) {
						// The HTTP callback may arrive on a background thread, so it is posted
						// again to the UI thread before any dialog or toast is shown; the second
						// call passes this check.
						if (Looper.myLooper() != Looper.getMainLooper()) {
							runOnUiThread(new Runnable() {
								public void run() {
									onCompleted(e, source, result);
								}
							});
							return;
						}
						try {
							if (e == null) {
								int serverVersionCode = 0;

								try {
								serverVersionCode = result.getInt("versionCode");
								} catch (Exception e1) {
									// A reply without a version says nothing of the latest one.
									e1.printStackTrace();
									// A missing or non-integer versionCode ends the check without
									// any message, even when the user started it.
									return;
								}
								int localVersionCode = Util
										.getAppVersionCode(MyMainActivity.this);
								// For example, a server versionCode of 12 against a local 11 shows
								// the update prompt, while 11 against 11 counts as up to date.
								if (serverVersionCode > localVersionCode) {

									// A missing url throws JSONException, which the outer catch
									// takes, so no prompt is shown.
									final String apkUrl = result
											.getString("url");

									CustomDialog.Builder builder = new CustomDialog.Builder(
											MyMainActivity.this);
									builder.setTitle(R.string.prompt);
									builder.setMessage("发现新版本，是否立即更新？");
									builder.setPositiveButton(
											R.string.confirm,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													final VersionUpdate update = new VersionUpdate(
															MyMainActivity.this);
													// dispatchMessage runs the handler at once on the UI
													// thread instead of queueing the message, so its
													// work happens before the download thread starts.
													update.updateHandler
															.dispatchMessage(update.updateHandler.obtainMessage(0));
													// The download runs off the UI thread; an empty url
													// skips it.
													new Thread() {
														public void run() {
															if (!apkUrl
																	.equals("")) {
																update.downLoadFile(apkUrl);
															}
														}
													}.start();
												}
											});
									builder.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.create().show();
								} else {
									if (flag) {
										AlertDialogHelper dialog = new AlertDialogHelper();
										dialog.showDialog(
												MyMainActivity.this,
												"您现在用的是最新版！", 0, null);

										new AlertDialog.Builder(
												MyMainActivity.this)
												.setTitle("检查更新");
									}
								}
							} else if (flag) {
								CustomToast.makeText(MyMainActivity.this, "网络连接超时，请稍候再试", Toast.LENGTH_SHORT);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; without it, the next resume would leave the
		// earlier receiver registered.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
