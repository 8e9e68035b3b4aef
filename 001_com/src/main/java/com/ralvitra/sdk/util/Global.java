package com.ralvitra.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * Description				: 全局信息类.<br>
 */
public class Global {
	private static Global globalService = null;

	private Global() {}

	/**
	 * The instance is created on the first call and shared by every later caller.
	 */
	public static Global instance() {
		if (globalService == null)
			globalService = new Global();
		return globalService;
	}

	//--------------------------------------------- Global Vars Module ---------------------------------------------
	private Map<String, String> varMap = new HashMap<String, String>();

	/**
	 * Putting a key twice keeps only the latest value. A null value is stored like any other
	 * value.
	 */
	public void addVar(String key, String value) {
		if (varMap.containsKey(key))
			varMap.remove(key);

		varMap.put(key, value);
	}

	/**
	 * Returns null both for a missing key and for a key mapped to null.
	 */
	public String getVar(String key) {
		if (varMap.containsKey(key))
			return varMap.get(key);
		else
			return null;
	}

	public void clearVars() {
		varMap.clear();
	}

	//--------------------------------------------- Global Vars Module End ---------------------------------------------

	private boolean fisrtUse = true;
	/**
	 * Must be set before getLocale, callSdkListener, or the flash file methods in FileUtil are
	 * used.
	 */
	private Context context = null;
	private Locale locale = null;
	
	private String updateUrl;
	private boolean shouldEncrypt = false;
	private boolean needReconnect;
	private int userPlatformId = 6;

	/**
	 * 全局变量（user：用户信息; userAPIKey：用户APIKey）
	 */
	private User user = new User();
	private String userAPIKey;
	/**
	 * 是否正在添加设备
	 */
	private boolean isAddingDevice;
	
	public boolean needReconnect() {
		return needReconnect;
	}
	
	public boolean isAddingDevice() {
		return isAddingDevice;
	}

	public void setAddingDevice(boolean isAddingDevice) {
		this.isAddingDevice = isAddingDevice;
	}

	public void setNeedReconnect(boolean needReconnect) {
		this.needReconnect = needReconnect;
	}

	/**
	 * Reads the locale from the current configuration on every call, so setContext must be called
	 * first.
	 */
	public Locale getLocale() {
		locale = getContext().getResources().getConfiguration().locale;
		return locale;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private static int id = 0;

	/**
	 * Pre-increments the counter, so the first id is "1".
	 */
	public static String nid() {
		return String.valueOf(++id);
	}

	/**
	 * Returns the last id issued without advancing it, or "0" before any nid call.
	 */
	public static String id() {
		return String.valueOf(id);
	}

	public boolean isFisrtUse() {
		return fisrtUse;
	}

	public void setFisrtUse(boolean fisrtUse) {
		this.fisrtUse = fisrtUse;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public boolean shouldEncrypt() {
		return shouldEncrypt;
	}

	public void setShouldEncrypt(boolean shouldEncrypt) {
		this.shouldEncrypt = shouldEncrypt;
	}

	// ---------------------------------------------- userID----------------------------------------------
	public User getUser() {
		return user;
	}

	/**
	 * Keeps only the username. A new object replaces the old one, so references obtained earlier
	 * still hold the old data.
	 */
	public void clearUser() {
		String tmpName = user.getUsername();
		user = new User();
		user.setUsername(tmpName);
	}

	// ----------------------------------------- APIKey-------------------------------------------------
	
	public String getUserAPIKey() {
		return userAPIKey;
	}

	public void setUserAPIKey(String APIKey) {
		userAPIKey = APIKey;
	}

	// ----------------------------------SdkListener---------------------------------------------------

	private List<RalvitraSDKListener> mSdkListenerList;

	/**
	 * The list is kept by reference, so changes the caller makes later are seen at dispatch time.
	 */
	public void setSdkListenerList(List<RalvitraSDKListener> sdkListenerList) {
		this.mSdkListenerList = sdkListenerList;
	}
	
	// 在UI线程中按回调类型分发给监听器
	public void callSdkListener(final int sdkListener,final Object... obj) {
		((Activity) Global.instance().getContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch(sdkListener){
						case 0:
							SDKListenerCaller.callUserLoginListener(mSdkListenerList, obj);
							break;
						case 1:
							SDKListenerCaller.callRegisterUserListener(mSdkListenerList, obj);
							break;
						case 2:
							SDKListenerCaller.callCheckUserIsRegisteredListener(mSdkListenerList, obj);
							break;
						case 3:
							SDKListenerCaller.callSendValcodeListener(mSdkListenerList, obj);
							break;
						case 4:
							SDKListenerCaller.callDeviceListListener(mSdkListenerList, obj);
							break;
						case 5:
							SDKListenerCaller.callQueryDeviceStatusListener(mSdkListenerList, obj);
							break;
						case 6:
							SDKListenerCaller.callQueryDeviceDescriptionListener(mSdkListenerList, obj);
							break;
						case 7:
							SDKListenerCaller.callReceiveDeviceMessageListener(mSdkListenerList, obj);
							break;
						case 8:
							SDKListenerCaller.callGetUserInfoListener(mSdkListenerList, obj);
							break;
						case 9:
							SDKListenerCaller.callEditUserInfoListener(mSdkListenerList, obj);
							break;
						case 10:
							SDKListenerCaller.callModifyPwdListener(mSdkListenerList, obj);
							break;
						case 11:
							SDKListenerCaller.callAddDeviceSmartListener(mSdkListenerList, obj);
							break;
						case 12:
							SDKListenerCaller.callBindDeviceListener(mSdkListenerList, obj);
							break;
						case 13:
							SDKListenerCaller.callUnbindDeviceListener(mSdkListenerList, obj);
							break;
						case 14:
							SDKListenerCaller.callSearchLanDeviceListener(mSdkListenerList, obj);
							break;
						case 15:
							SDKListenerCaller.callConnectLanDeviceListener(mSdkListenerList, obj);
							break;
						case 16:
							SDKListenerCaller.callDeviceOnOfflineListener(mSdkListenerList, obj);
							break;
						case 17:
							SDKListenerCaller.callServerConnectStatusChangedListener(mSdkListenerList, obj);
							break;
						case 18:
							SDKListenerCaller.callUserLogoutChangedListener(mSdkListenerList, obj);
							break;
						case 19:
							SDKListenerCaller.callDownloadProductCatalogInfoListener(mSdkListenerList, obj);
							break;
						case 20:
							SDKListenerCaller.callQueryOfflineMessagesListener(mSdkListenerList, obj);
							break;
						case 21:
							SDKListenerCaller.callQueryDeviceUsersInfoListener(mSdkListenerList, obj);
							break;
						case 22:
							SDKListenerCaller.callDevicePermissionChangedNotifyListener(mSdkListenerList, obj);
							break;
						case 23:
							SDKListenerCaller.callTransferDeviceHostListener(mSdkListenerList, obj);
							break;
						case 24:
							SDKListenerCaller.callReceiveOfficialMessageListener(mSdkListenerList, obj);
							break;
						case 25:
							SDKListenerCaller.callDeviceGroupOperateListener(mSdkListenerList, obj);
							break;
						case 26:
							SDKListenerCaller.callQueryAllModuleVersionInfoListener(mSdkListenerList, obj);
							break;
						case 27:
							SDKListenerCaller.callReceiveModuleUpdateMessageListener(mSdkListenerList, obj);
							break;
						case 28:
							SDKListenerCaller.callReceiveModuleUpdateProgressListener(mSdkListenerList, obj);
							break;
						case 29:
							SDKListenerCaller.callModifyDeviceNameListener(mSdkListenerList, obj);
							break;
						case 30:
							SDKListenerCaller.callFindUserPasswordListener(mSdkListenerList, obj);
							break;
						case 31:
							SDKListenerCaller.callGetAppLatestVersionListener(mSdkListenerList, obj);
							break;
						case 32:
							SDKListenerCaller.callGetDeviceGuideInfonListener(mSdkListenerList, obj);
							break;
						case 33:
							SDKListenerCaller.callGetDeviceGuidePictureListener(mSdkListenerList, obj);
							break;
						case 34:
							SDKListenerCaller.callGetDeviceShareCodeListener(mSdkListenerList, obj);
							break;
						case 35:
							SDKListenerCaller.callCommitFeedbackListener(mSdkListenerList, obj);
							break;
						case 36:
							SDKListenerCaller.callGetAppStartPageListener(mSdkListenerList, obj);
							break;
						case 37:
							SDKListenerCaller.callGetOfficialMessageDetailListener(mSdkListenerList, obj);
							break;
						case 38:
							SDKListenerCaller.callOfficialMessageSubscribeListener(mSdkListenerList, obj);
							break;
						case 39:
							SDKListenerCaller.callQueryDeviceModuleVersionListener(mSdkListenerList, obj);
							break;
						case 40:
							SDKListenerCaller.callQueryDeviceHistroyDataListener(mSdkListenerList, obj);
							break;
						case 41:
							SDKListenerCaller.callReorderDeviceListener(mSdkListenerList, obj);
							break;
						case 42:
							SDKListenerCaller.callGetWeatherInfo(mSdkListenerList, obj);
							break;
						case 43:
							SDKListenerCaller.callRequestDeviceModuleUpgrade(mSdkListenerList, obj);
							break;
						}
					}
			});
	}
	
	/**
	 * 设置用户注册应用平台ID
	 */
	public void setUserPlatformId(int userPlatformId) {
		this.userPlatformId = userPlatformId;
	}
	
	public int getUserPlatformId() {
		return userPlatformId;
	}
	
	/**
	 * 新增或更新用户登录信息
	 */
	public void addOrUpdateUser(String userName, String password, String ralviTraKeyInfo) {
		// Changes the current user object in place, unlike clearUser.
		user.setUsername(userName);
		user.setPassword(password);
		setUserAPIKey(ralviTraKeyInfo);
	}
	
	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(User curUser) {
		// Copies only profile fields. The username and password of the current user are left
		// unchanged.
		user.setAvatar(curUser.getAvatar());
		user.setTelephone(curUser.getTelephone());
		user.setNickname(curUser.getNickname());
		user.setEmail(curUser.getEmail());
		user.setUserExtendInfo(curUser.getUserExtendInfo());
		user.setUserPlatformId(curUser.getUserPlatformId());
	}
	
	//保存通知消息的集合
	public static final Map<String, List<String>> notifyMsgBox = new HashMap<String, List<String>>();
}
