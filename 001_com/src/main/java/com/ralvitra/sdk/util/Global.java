/*
 * Holds process-wide SDK state in one lazily created instance: a string variable map, the Android
 * Context, flags, the current user and API key, and a notification map. It also posts listener
 * callbacks to the UI thread. setContext must be called before getLocale, callSdkListener or any
 * FileUtil method that reaches getContext. callSdkListener then needs that Context to be an
 * Activity. Its dispatch maps each listener-type constant to one SDKListenerCaller method, passing
 * the arguments unchanged along with the list set by setSdkListenerList.
 */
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

	public static Global instance() {
		// The instance is created on the first call and shared by every later caller.
		if (globalService == null)
			globalService = new Global();
		return globalService;
	}

	//--------------------------------------------- Global Vars Module ---------------------------------------------
	private Map<String, String> varMap = new HashMap<String, String>();

	public void addVar(String key, String value) {
		// Removing first and then putting gives the same result as a plain put: the new value
		// replaces any old one.
		if (varMap.containsKey(key))
			varMap.remove(key);

		varMap.put(key, value);
	}

	public String getVar(String key) {
		// Yields null both for a missing key and for a key stored with a null value.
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
	 * Stays null until setContext is called; getLocale and the file helpers dereference it.
	 */
	private Context context = null;
	private Locale locale = null;
	
	private String updateUrl;
	private boolean shouldEncrypt = false;
	private boolean needReconnect;
	/**
	 * Starts at the default platform ID until setUserPlatformId changes it.
	 */
	private int userPlatformId = Constant.REGISTER_PLATFORM_ID_DEFAULT;

	/**
	 * 全局变量（user：用户信息; userAPIKey：用户APIKey）
	 */
	private User user = new User();
	/**
	 * Replaced as a whole by setUserAPIKey and addOrUpdateUser; clearUser leaves it in place.
	 */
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

	public Locale getLocale() {
		// Reads the locale again from the current configuration on every call, so it follows
		// language changes; the field only keeps the last value read.
		locale = getContext().getResources().getConfiguration().locale;
		return locale;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Static and shared by all callers; nid pre-increments it, so the first nid() returns "1" and
	 * id() returns "0" before any nid() call.
	 */
	private static int id = 0;

	public static String nid() {
		return String.valueOf(++id);
	}

	/**
	 * Reads the last value handed out by nid without advancing the counter.
	 */
	public static String id() {
		return String.valueOf(id);
	}

	/**
	 * Starts as true for a fresh process and is changed only through setFisrtUse.
	 */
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

	public void clearUser() {
		// Only the username is kept; password, avatar and the other profile fields reset to a new
		// User's defaults.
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
	 * The list is stored by reference, and dispatch reads the field when the posted task runs, so
	 * a list replaced in between is the one used.
	 */
	public void setSdkListenerList(List<RalvitraSDKListener> sdkListenerList) {
		this.mSdkListenerList = sdkListenerList;
	}
	
	// 在UI线程中按回调类型分发给监听器
	public void callSdkListener(final int sdkListener,final Object... obj) {
		((Activity) Global.instance().getContext())
				.runOnUiThread(new Runnable() {
					// The task runs on the Activity's UI thread, so listener callbacks may touch
					// views; callSdkListener itself returns before they run.
					@Override
					public void run() {
						// Each matched constant calls exactly one SDKListenerCaller method with
						// the same list and arguments; a value matching no case does nothing.
						switch(sdkListener){
						case SdkListenerContant.USER_LOGIN:
							SDKListenerCaller.callUserLoginListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.USER_REGISTER:
							SDKListenerCaller.callRegisterUserListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.CHECK_IS_REGISTERED:
							SDKListenerCaller.callCheckUserIsRegisteredListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.SEND_VALCODE:
							SDKListenerCaller.callSendValcodeListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_LIST:
							SDKListenerCaller.callDeviceListListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.QUERY_DEVICE_STATUS:
							SDKListenerCaller.callQueryDeviceStatusListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.QUERY_DEVICE_DESCRIPTION:
							SDKListenerCaller.callQueryDeviceDescriptionListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.RECEIVE_DEVICE_MESSAGE:
							SDKListenerCaller.callReceiveDeviceMessageListener(mSdkListenerList, obj);
							break;
						case 8:
							SDKListenerCaller.callGetUserInfoListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.EDIT_USER_INFO:
							SDKListenerCaller.callEditUserInfoListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.MODIFY_PASSWORD:
							SDKListenerCaller.callModifyPwdListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.SET_DEVICE_WIFI:
							SDKListenerCaller.callAddDeviceSmartListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.BIND_DEVICE:
							SDKListenerCaller.callBindDeviceListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.UNBIND_DEVICE:
							SDKListenerCaller.callUnbindDeviceListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.SEARCH_LAN_DEVICE:
							SDKListenerCaller.callSearchLanDeviceListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.CONNECT_LAN_DEVICE:
							SDKListenerCaller.callConnectLanDeviceListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DEVICE_ONLINE_STATUS:
							SDKListenerCaller.callDeviceOnOfflineListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.SERVER_CONNECT_STATUS:
							SDKListenerCaller.callServerConnectStatusChangedListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.USER_LOGINOUT:
							SDKListenerCaller.callUserLogoutChangedListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DOWNLOAD_PRODUCT_CATALOG:
							SDKListenerCaller.callDownloadProductCatalogInfoListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.QUERY_OFFLINE_MESSAGES:
							SDKListenerCaller.callQueryOfflineMessagesListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.QUERY_DEVICE_USERS:
							SDKListenerCaller.callQueryDeviceUsersInfoListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DEVICE_PERMISSION_CHANGED:
							SDKListenerCaller.callDevicePermissionChangedNotifyListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.TRANSFER_DEVICE_HOST:
							SDKListenerCaller.callTransferDeviceHostListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.RECEIVE_OFFICIAL_MESSAGE:
							SDKListenerCaller.callReceiveOfficialMessageListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DEVICE_GROUP_OPT:
							SDKListenerCaller.callDeviceGroupOperateListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.QUERY_ALL_MODULE_VERSION:
							SDKListenerCaller.callQueryAllModuleVersionInfoListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DEVICE_MODULE_UPDATE:
							SDKListenerCaller.callReceiveModuleUpdateMessageListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.DEVICE_MODULE_UPDATE_PROGRESS:
							SDKListenerCaller.callReceiveModuleUpdateProgressListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.MODIFY_DEVICE_NAME:
							SDKListenerCaller.callModifyDeviceNameListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.FIND_PASSWORD:
							SDKListenerCaller.callFindUserPasswordListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_APP_LATEST_VERSION:
							SDKListenerCaller.callGetAppLatestVersionListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_GUIDE_INFO:
							SDKListenerCaller.callGetDeviceGuideInfonListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_GUIDE_PICTURE:
							SDKListenerCaller.callGetDeviceGuidePictureListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_SHARE_CODE:
							SDKListenerCaller.callGetDeviceShareCodeListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.COMMIT_FEEDBACK:
							SDKListenerCaller.callCommitFeedbackListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_APP_START_PAGE:
							SDKListenerCaller.callGetAppStartPageListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_OFFICIAL_MSG_DETAIL:
							SDKListenerCaller.callGetOfficialMessageDetailListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.MODIFY_OFFICIAL_SUBSCRIBE:
							SDKListenerCaller.callOfficialMessageSubscribeListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_MODULE_VERSION:
							SDKListenerCaller.callQueryDeviceModuleVersionListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_DEVICE_HISTORY_DATA:
							SDKListenerCaller.callQueryDeviceHistroyDataListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.REORDER_DEVICE:
							SDKListenerCaller.callReorderDeviceListener(mSdkListenerList, obj);
							break;
						case SdkListenerContant.GET_WEATHER_INFO:
							SDKListenerCaller.callGetWeatherInfo(mSdkListenerList, obj);
							break;
						case SdkListenerContant.REQUEST_DEVICE_MODULE_UPGRADE:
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
	public void addOrUpdateUser(String userName, String password, String apiKey) {
		// The username and password are set on the existing user object, so other profile fields
		// survive a re-login.
		user.setUsername(userName);
		user.setPassword(password);
		setUserAPIKey(apiKey);
	}
	
	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(User curUser) {
		// Copies six profile fields from curUser; username and password stay as they were.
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
