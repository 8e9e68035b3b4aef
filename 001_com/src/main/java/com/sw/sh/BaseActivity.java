/*
 * Serves as the common base for the app's pages: it builds a two-part screen (title bar above
 * content), forwards most SDK listener callbacks to empty hook methods that subclasses override,
 * and keeps the user logged in. Re-login runs as a chain: UserLoginOut asks the SDK to log out,
 * the listener's onUserLoginOut logs in again with the stored name and password, and onUserLogin
 * closes the progress dialog and records the session. The chain is started from onResume, from a
 * connectivity receiver that lives between onResume and onPause, from a server connection break,
 * and from a null device list. Static flags on SHApplication and the loginFlag field keep these
 * triggers from starting overlapping attempts.
 */
package com.sw.sh;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.view.BasePage;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AddedDeviceInfo;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.domain.UserInfo;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.util.log.BaseLog;
import com.sw.sh.util.sdk.MessageCenter;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.NetworkConnectChangedReceiver;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.util.tool.Util;
import com.sw.sh.widget.dialog.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class BaseActivity extends BasePage {
	/**
	 * Assigned at the end of onCreate, after initView has run, so it is still null inside
	 * getTopView and getCenterView.
	 */
	protected MessageCenter mCenter;

	/**
	 * Set through onLoginListenter; onUserLogin calls LoginSuccess only after a successful login,
	 * never on failure.
	 */
	public interface LoginListenter {
		public void LoginSuccess();
	}

	/**
	 * Handed to SDKManager on each onResume; each method passes its arguments to the hook of the
	 * same name, except the server status callback, which handles kickoff and connection breaks
	 * itself.
	 */
	private RalvitraSDKListener ralvitraSDKListener = new RalvitraSDKListener() {

		@Override
		public void onSetDeviceWiFi(Result result, AddedDeviceInfo addeddeviceInfo) {
			BaseActivity.this.onSetDeviceWiFi(result, addeddeviceInfo);
		}

		@Override
		public void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
			BaseActivity.this.onQueryDeviceList(result, deviceListInfo);
			// A null device list is treated as a broken session: a progress dialog is shown and
			// the logout/login chain restarts, and onUserLogin or the no-user branch of
			// UserLoginOut later closes the dialog.
			if (deviceListInfo == null) {
				Util.startProgressDialog(BaseActivity.this);
				BaseActivity.this.UserLoginOut();
			}
		}

		@Override
		public void onBindDevice(Result result, String deviceId) {
			BaseActivity.this.onBindDevice(result, deviceId);
		}

		@Override
		public void onUnbindDevice(Result result, UnbindDeviceResult unbindResult) {
			BaseActivity.this.onUnbindDevice(result, unbindResult);
		}

		@Override
		public void onQueryDeviceAttribute(Result result, DeviceAttributeInfo deviceAttribute) {
			BaseActivity.this.onQueryDeviceAttribute(result, deviceAttribute);
		}

		@Override
		public void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {
			BaseActivity.this.onQueryDeviceStatus(result, deviceStatus);
		}

		@Override
		public void onDeviceOnOffline(String deviceId,
				RalvitraSDKConstant.DeviceOnOffline onlineOffline) {
			BaseActivity.this.onDeviceOnOffline(deviceId, onlineOffline);
		}

		@Override
		public void onReceiveDeviceMessage(Result result,
				ReceivedDeviceMessage receivedResult) {
			BaseActivity.this.onReceiveDeviceMessage(result, receivedResult);

		}

		@Override
		public void onModifyDeviceName(Result result, String deviceId) {
			BaseActivity.this.onModifyDeviceName(result, deviceId);
		}

		@Override
		public void onUserLoginOut() {
			BaseActivity.this.onUserLoginOut();
		}

		@Override
		public void onUserLogin(Result result, String uid) {
			BaseActivity.this.onUserLogin(result, uid);
		}

		@Override
		public void onGetUserInfo(Result result, UserInfo user) {
			BaseActivity.this.onGetUserInfo(result, user);
		}

		@Override
		public void onEditUserInfo(Result result) {
			BaseActivity.this.onEditUserInfo(result);
		}

		@Override
		public void onServerConnectStatusChanged(
				RalvitraSDKConstant.ServerConnStatus serverConnStatus) {
			// Another login took over the account; clearing the stored user id makes UserLoginOut
			// and onUserLoginOut skip the automatic re-login, so the user stays logged out until
			// they log in again.
			if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF) {
				SHApplication.IsLogin = false;
				setManager.setUserId("");
				final CustomDialog.Builder builder = new CustomDialog.Builder(BaseActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("您的账户已在其他地方登录，当前登录已退出。");

				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								PageManage
										.goBack2PageDataKey(PageDataKey.tabMain);
							}
						});

				CustomDialog dialog = builder.create();
				// Neither the back key nor an outside touch closes the dialog, so the only way out
				// is confirm, which returns to the main tab page.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK) {
				// On a connection break AutoLogin lets the network receiver retry later; if the
				// network is already up, loginFlag is cleared at once so a connectivity event
				// arriving meanwhile cannot start a second attempt.
				SHApplication.AutoLogin = true;
				SHApplication.IsLogin = false;
				loginFlag = true;

				if (Util.isNetworkConnected(BaseActivity.this) && loginFlag
						&& SHApplication.AutoLogin) {
					loginFlag = false;

					Util.startProgressDialog(BaseActivity.this);
					BaseActivity.this.UserLoginOut();
				}
			}
		}
	};

	protected SettingManager setManager;
	/**
	 * True while no re-login attempt is running; cleared when one starts and set again by every
	 * path that ends it (success, failure, or no stored user).
	 */
	protected boolean loginFlag = true;
	protected LoginListenter onLoginListenter = null;
	/**
	 * A fresh receiver is created on each onResume and unregistered in onPause, so onPause relies
	 * on onResume having run first.
	 */
	protected NetworkConnectChangedReceiver receiver;

	public View topView;
	public View centerView;

	// 头部LinearLayout
	protected LinearLayout top_lay;
	// 中部LinearLayout
	protected LinearLayout center_lay;
	// 标题区域
	public TextView title_content;
	/**
	 * initView assigns these only when the default title view is used; a subclass that returns its
	 * own top view leaves them null unless it calls setTopBusiness.
	 */
	public Button title_left_btn, title_right_btn;

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SHApplication.isAppActive = true;
		BaseLog.print("onCreate");
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		controlTitle();
		setContentView(R.layout.main);
		// initView runs here, before setManager and mCenter are assigned, so subclass getTopView
		// and getCenterView must not use either one.
		doBusiness();
		setManager = new SettingManager(this);

		mCenter = MessageCenter.getInstance(this.getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returning null selects the default title bar inflated from view_title.
	 */
	protected abstract View getTopView();

	/**
	 * Returning null leaves center_lay untouched, keeping whatever it already holds.
	 */
	protected abstract View getCenterView();

	/**
	 * 控制标题
	 */
	protected void controlTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initView() {
		BaseLog.print("initView");
		top_lay = (LinearLayout) findViewById(R.id.top_lay);
		center_lay = (LinearLayout) findViewById(R.id.center_lay);
		topView = getTopView();
		centerView = getCenterView();
		if (topView != null) {
			top_lay.removeAllViews();
			top_lay.addView(topView, new ViewPager.LayoutParams());
		} else {
			top_lay.removeAllViews();
			// topView is null here, so setTopView inflates the default title layout and binds the
			// title text and both buttons before it is added.
			setTopView();
			top_lay.addView(topView, new ViewPager.LayoutParams());
		}
		if (centerView != null) {
			center_lay.removeAllViews();
			center_lay.addView(centerView, new ViewPager.LayoutParams());
		}
	}

	public void setTopBusiness() {
		title_content = (TextView) topView.findViewById(R.id.title_content);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_right_btn = (Button) topView.findViewById(R.id.title_right_btn);
	}

	private void setTopView() {
		if (topView == null) {
			topView = inflater.inflate(R.layout.view_title, null);
		}
		setTopBusiness();
	}

	/**
	 * Only stores the inflated view and adds nothing to the screen; a later initView overwrites
	 * centerView with the result of getCenterView.
	 */
	public void setCenterView(int layout) {
		centerView = inflater.inflate(layout, null);
	}

	private void doBusiness() {
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so network events reach only a page that is in
		// front.
		registerNetStateReceiver();
		// Reset so that this page can start a new re-login after returning from the background,
		// even if an earlier attempt left the flag cleared.
		loginFlag = true;
		SDKManager.SetSdkListener(this, ralvitraSDKListener);

		/* 友盟统计 onResume */
		MobclickAgent.onResume(this);
		// A page resuming while logged out restarts the chain; with no stored user id,
		// UserLoginOut only resets loginFlag and stops any progress dialog.
		if (!SHApplication.IsLogin) {
			UserLoginOut();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	public SmartHouseDatabase getDb() {
		return SmartHouseDatabase.getInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with registerNetStateReceiver in onResume, which builds a new receiver
		// every time.
		unregisterReceiver(receiver);

		/* 友盟统计 onPause */
		MobclickAgent.onPause(this);
		CustomToast.cancelToast();
	}

	protected void onSetDeviceWiFi(Result result,
			AddedDeviceInfo addeddeviceInfo) {

	}

	protected void onQueryDeviceList(Result result,
			DeviceListInfo deviceListInfo) {

	}

	protected void onBindDevice(Result result, String deviceId) {

	}

	protected void onUnbindDevice(Result result,
			UnbindDeviceResult unbindResult) {

	}

	protected void onQueryDeviceAttribute(Result result,
			DeviceAttributeInfo deviceAttribute) {

	}

	protected void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {

	}

	protected void onDeviceOnOffline(String deviceId,
			RalvitraSDKConstant.DeviceOnOffline onlineOffline) {

	}

	protected void onReceiveDeviceMessage(Result result,
			ReceivedDeviceMessage receivedResult) {

	}

	protected void onModifyDeviceName(Result result, String deviceId) {

	}

	protected void onGetUserInfo(Result result, UserInfo user) {

	}

	protected void onEditUserInfo(Result result) {

	}

	/**
	 * isout true always asks the SDK to log out; false does so only when a user id is stored, and
	 * otherwise ends the attempt at once by resetting loginFlag and stopping the progress dialog.
	 * Example: after a kickoff clears the id, UserLoginOut() takes the else branch and makes no
	 * SDK call.
	 */
	protected void UserLoginOut(boolean isout) {
		if (!isout) {
			if (setManager.getUserId() != null
					&& !"".equals(setManager.getUserId())) {
				SDKManager.RalvitraSDK(this).userLogout();
			} else {
				loginFlag = true;
				Util.stopProgressDialog();
			}
		} else {
			SDKManager.RalvitraSDK(this).userLogout();
		}
	}

	protected void UserLoginOut() {
		UserLoginOut(false);
	}

	/**
	 * Second step of the chain, run from the SDK listener: it re-creates the SDK through
	 * SDKManager.Reset and logs in with the stored name and password, and the result returns
	 * through onUserLogin.
	 */
	protected void onUserLoginOut() {
		SHApplication.IsLogin = false;
		if (setManager.getUserId() != null
				&& !"".equals(setManager.getUserId())) {
			SDKManager
					.Reset(this)
					.userLogin(setManager.getUserName(),
							setManager.getPassword(), SDKManager.APP_ID);
		} else {
			loginFlag = true;
			Util.stopProgressDialog();
		}
	}

	protected void onUserLogin(Result result, String uid) {
		// Success needs both the error code SDK_ERROR_NONE and getSuccess() equal to 0; any other
		// combination counts as failure.
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)
				&& result.getSuccess() == 0) {
			Util.stopProgressDialog();
			SHApplication.IsLogin = true;
			// Clearing AutoLogin stops later connectivity events from retrying; within this class
			// only a server connection break sets it true again.
			SHApplication.AutoLogin = false;
			loginFlag = true;

			if (onLoginListenter != null) {
				onLoginListenter.LoginSuccess();
			}
		} else {
			// loginFlag is reset on failure too, so the next connectivity event tries again if
			// AutoLogin is still set.
			loginFlag = true;
			CustomToast.makeText(this, "登陆失败", Toast.LENGTH_SHORT);
			Util.stopProgressDialog();
		}
	}

	private void registerNetStateReceiver() {
		receiver = new NetworkConnectChangedReceiver();
		receiver.setNetworkConnectListener(new NetworkConnectChangedReceiver.NetworkConnectListener() {
			@Override
			public void IsConnected(boolean flag) {
				if (flag) {
					// Retries only when no attempt is running and a connection break asked for
					// auto-login; clearing loginFlag first stops repeated broadcasts from starting
					// parallel logins.
					if (loginFlag && SHApplication.AutoLogin) {
						loginFlag = false;
						Util.startProgressDialog(BaseActivity.this);
						BaseActivity.this.UserLoginOut();
					}
				} else {
					CustomToast.makeText(BaseActivity.this,
							"网络异常，请检查您的网络", Toast.LENGTH_SHORT);
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	/**
	 * 判断App是否处于前台
	 * 
	 * @return true，前台；false，后台
	 */
	public boolean isAppOnForeground() {
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses may return null, and that case counts as background.
		if (appProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// A process counts only when its name equals the package name and its importance is
			// foreground.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}

		return isForeground;
	}

	@Override
	protected void onStop() {
		// The background time is recorded only when no matching process is in the foreground, so
		// moving between the app's own pages does not mark the app inactive.
		if (!isAppOnForeground()) {
			SHApplication.backgroundTime = new Date();
			SHApplication.isAppActive = false;
		}

		super.onStop();
	}
}
