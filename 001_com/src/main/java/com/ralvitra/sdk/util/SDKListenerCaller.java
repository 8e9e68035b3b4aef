/*
 * Turns the loosely typed outcome of an SDK operation into a typed callback on every registered
 * listener. Each static method reads a positional Object varargs array and accepts a slot only
 * when it holds the expected type; otherwise the matching local keeps its default. It then walks
 * the caller's listener list in order and invokes one RalvitraSDKListener method with the
 * extracted values. No state is kept between calls: the caller owns the listener list and picks
 * which method matches which operation. Most methods expect a Result in slot 0 and most of those
 * expect an operation-specific payload in slot 1.
 */
package com.ralvitra.sdk.util;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AddedDeviceInfo;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.AppStartPageInfo;
import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.DeviceGuidePicture;
import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DevicePermissionChangedNotification;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.OfflineMessages;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.domain.UserInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields and every method is static, so concurrent calls share nothing here beyond whatever
 * listener list and listener objects the callers pass in.
 */
public class SDKListenerCaller {
  /**
   * 回调用户登录的方法.
   * @param sdkListenerList
   * @param obj
   */
  
  public static void callUserLoginListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  // index names the varargs slot being read; slot 0 is expected to hold the Result of the
	  // operation.
	  int index = 0;
	  Result result = null;
	  String uid = null;
	// The length check makes a short or empty varargs array harmless: with no extra arguments
	// result simply stays null. instanceof is false for null, so an explicit null argument also
	// leaves result null. The array reference itself must not be null, because obj.length would
	// then throw NullPointerException.
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	// index advances whether or not slot 0 matched, so slots are strictly positional and never
	// shift. Calling with only a uid, as (list, "u1"), fails the Result test at slot 0, then finds
	// index 1 out of range for a one-element array, so listeners get (null, null) rather than the
	// uid.
	index++;
	if (index < obj.length && obj[index] instanceof String) {
		uid = (String) obj[index];
	}
	
	// A null list is treated as no registered listeners and nothing is called; an empty list
	// likewise produces no calls.
	if (sdkListenerList != null) {
		// Listeners run in list order on the caller's thread. An exception thrown by one listener
		// leaves this method, and listeners later in the list are not called. Whether a listener
		// may add or remove listeners during this loop depends on the list implementation's
		// iterator.
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			// Either argument may be null at this point, so each listener has to handle a null
			// Result and a null uid.
			ralvitraSDKListener.onUserLogin(result, uid);
		}
	}
  }
  
  /**
   * 注册用户的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callRegisterUserListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  String uid = null;
	  
	// Same two-slot layout as the login dispatch: the Result at slot 0, then a String at slot 1.
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// A non-String in slot 1, such as a number, is not converted; uid stays null.
	if (index < obj.length && obj[index] instanceof String) {
		uid = (String) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onRegisterUser(result, uid);
		}
	}
  }
  
  /**
   * 用户注册检查的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callCheckUserIsRegisteredListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  String regPhone = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// The checked phone number is read from slot 1 so it reaches listeners together with its
	// Result; a missing number arrives as null.
	if (index < obj.length && obj[index] instanceof String) {
		regPhone = (String) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onCheckUserIsRegistered(result, regPhone);
		}
	}
  }
  
  /**
   * 发送验证码的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callSendValcodeListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  SentValcodeInfo valcodeInfo = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// The payload must be a SentValcodeInfo instance or a subclass of it; any other object in slot
	// 1 reaches the listener as null.
	if (index < obj.length && obj[index] instanceof SentValcodeInfo) {
		valcodeInfo = (SentValcodeInfo) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onSendValcode(result, valcodeInfo);
		}
	}
  }
  
  /**
   * 查询设备列表的回调方法.
   * @param obj
   */
  public static void callDeviceListListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceListInfo deviceListInfo = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// A missing DeviceListInfo raises nothing here; onQueryDeviceList is still called with null
	// for the list, and the Result is the listener's only signal of what happened.
	if (index < obj.length && obj[index] instanceof DeviceListInfo) {
		deviceListInfo = (DeviceListInfo) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onQueryDeviceList(result, deviceListInfo);
		}
	}
  }
  
  /**
   * 查询设备状态的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryDeviceStatusListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceStatus deviceStatus = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// The DeviceStatus is matched by type alone; passing it at slot 0 instead of slot 1 delivers
	// (null, null) because neither position test succeeds.
	if (index < obj.length && obj[index] instanceof DeviceStatus) {
		deviceStatus = (DeviceStatus) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onQueryDeviceStatus(result, deviceStatus);
		}
	}
  }
  
  /**
   * 查询设备描述的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryDeviceDescriptionListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceAttributeInfo deviceAttribute = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// Slot 1 is tested against DeviceAttributeInfo, and the value is forwarded to
	// onQueryDeviceAttribute; any other type leaves deviceAttribute null.
	if (index < obj.length && obj[index] instanceof DeviceAttributeInfo) {
		deviceAttribute = (DeviceAttributeInfo) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onQueryDeviceAttribute(result, deviceAttribute);
		}
	}
  }
  
  /**
   * 获取历史数据的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryDeviceHistroyDataListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceHistoryData historyData = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// The history payload is handed over as the same reference the caller passed; nothing here
	// copies or filters it.
	if (index < obj.length && obj[index] instanceof DeviceHistoryData) {
		historyData = (DeviceHistoryData) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onQueryDeviceHistoryData(result, historyData);
		}
	}
  }
  
  /**
   * 接收设备消息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callReceiveDeviceMessageListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  ReceivedDeviceMessage receivedResult = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// Even a received device message is paired with a Result in slot 0. A caller that passes only
	// the message, as (list, msg), gets (null, null), because the message sits in the Result slot
	// and slot 1 is out of range.
	if (index < obj.length && obj[index] instanceof ReceivedDeviceMessage) {
		receivedResult = (ReceivedDeviceMessage) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onReceiveDeviceMessage(result, receivedResult);
		}
	}
  }
  
  /**
   * 获取用户详细信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetUserInfoListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  UserInfo userInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // UserInfo is read from slot 1 only; a UserInfo at slot 0 fails the Result test and is
	  // dropped.
	  if (index < obj.length && obj[index] instanceof UserInfo) {
		  userInfo = (UserInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetUserInfo(result, userInfo);
		  }
	  }
  }
  
  /**
   * 编辑用户详细信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callEditUserInfoListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  
	  // Only slot 0 is read and index is never advanced, so any further arguments are ignored.
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onEditUserInfo(result);
		  }
	  }
  }
  
  /** 
   * 修改用户密码的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callModifyPwdListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  
	  // The listener gets just the Result; with no arguments at all it is called with null.
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onModifyUserPassword(result);
		  }
	  }
  }
  
  /** 
   * 添加智能设备WIFI的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callAddDeviceSmartListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  AddedDeviceInfo addeddeviceInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Slot 1 must be an AddedDeviceInfo, which is then forwarded through onSetDeviceWiFi; when
	  // slot 1 is absent that callback receives null for the device.
	  if (index < obj.length && obj[index] instanceof AddedDeviceInfo) {
		  addeddeviceInfo = (AddedDeviceInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onSetDeviceWiFi(result, addeddeviceInfo);
		  }
	  }	  
  }
  
  /**
   * 绑定设备的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callBindDeviceListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  String deviceId = null;
	  
	if (index < obj.length && obj[index] instanceof Result) {
	    result = (Result)obj[index];
	}
	index++;
	// The bound device's identifier travels as a plain String at slot 1; a non-String, even an
	// object whose text form is an id, is ignored.
	if (index < obj.length && obj[index] instanceof String) {
		deviceId = (String) obj[index];
	}
	
	if (sdkListenerList != null) {
		for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			ralvitraSDKListener.onBindDevice(result, deviceId);
		}
	}
  }
  
  /**
   * 解除绑定设备的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callUnbindDeviceListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  UnbindDeviceResult unbindResult = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The unbind outcome is an UnbindDeviceResult alongside the generic Result; either may be
	  // null depending on what the caller supplied.
	  if (index < obj.length && obj[index] instanceof UnbindDeviceResult) {
		  unbindResult = (UnbindDeviceResult) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onUnbindDevice(result, unbindResult);
		  }
	  }
  }
  
  /**
   * 搜索局域网设备的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callSearchLanDeviceListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  SearchedLanDevice lanDevice = null;
	  
	  // No Result slot here: slot 0 itself carries the found device, so each call reports a single
	  // SearchedLanDevice, or null when slot 0 holds something else or is absent.
	  if (index < obj.length && obj[index] instanceof SearchedLanDevice) {
		  lanDevice = (SearchedLanDevice) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onStartSearchLanDevice(lanDevice);
		  }
	  }
  }
  
  /**
   * 连接局域网设备的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callConnectLanDeviceListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  String deviceId = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Same Result-then-String layout as the bind dispatch, but delivered through
	  // onConnectLanDevice.
	  if (index < obj.length && obj[index] instanceof String) {
		  deviceId = (String) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onConnectLanDevice(result, deviceId);
		  }
	  }
  }
  
  /**
   * 设备上下线的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callDeviceOnOfflineListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  String deviceId = null;
	  RalvitraSDKConstant.DeviceOnOffline onOffline = null;
	  
	  // Order is reversed from the Result-first methods: slot 0 is the device id String and slot 1
	  // the DeviceOnOffline value. Passing a Result first leaves deviceId null and shifts nothing.
	  if (index < obj.length && obj[index] instanceof String) {
		  deviceId = (String)obj[index];
	  }
	  index++;
	  // The enum value is accepted only if it is a RalvitraSDKConstant.DeviceOnOffline; a missing
	  // value reaches listeners as null, so they cannot assume an online or offline state is
	  // always given.
	  if (index < obj.length && obj[index] instanceof RalvitraSDKConstant.DeviceOnOffline) {
		  onOffline = (RalvitraSDKConstant.DeviceOnOffline) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onDeviceOnOffline(deviceId, onOffline);
		  }
	  }
  }
  
  /**
   * 和服务器连接状态发生改变的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callServerConnectStatusChangedListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  RalvitraSDKConstant.ServerConnStatus serverConnStatus = null;
	  
	  // The single slot carries the new ServerConnStatus; if it is missing or of another type,
	  // every listener is notified with null.
	  if (index < obj.length && obj[index] instanceof RalvitraSDKConstant.ServerConnStatus) {
		  serverConnStatus = (RalvitraSDKConstant.ServerConnStatus) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onServerConnectStatusChanged(serverConnStatus);
		  }
	  }
  }
  
  /**
   * 用户登出的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callUserLogoutChangedListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  // obj is never read, so any arguments are ignored and even a null array is accepted;
	  // listeners are notified with no data at all.
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onUserLoginOut();
		  }
	  }
  }
  
  /**
   * 下载产品目录信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callDownloadProductCatalogInfoListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  Category categoryInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The catalog arrives as a Category object at slot 1; a Category placed at slot 0 would fail
	  // the Result test and be lost.
	  if (index < obj.length && obj[index] instanceof Category) {
		  categoryInfo = (Category) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onDownloadProductCatalogInfo(result, categoryInfo);
		  }
	  }
  }
  
  /**
   * 获取离线消息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryOfflineMessagesListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  OfflineMessages offlineMessages = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Offline messages are forwarded as one OfflineMessages object, not unpacked per message, so
	  // a listener receives a single callback per call here.
	  if (index < obj.length && obj[index] instanceof OfflineMessages) {
		  offlineMessages = (OfflineMessages) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onQueryOfflineMessages(result, offlineMessages);
		  }
	  }
  }
  
  /**
   * 查询设备用户列表的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryDeviceUsersInfoListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceUsersInfo deviceUsersInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // DeviceUsersInfo is read at slot 1 and passed through as is; with only a Result supplied it
	  // arrives as null.
	  if (index < obj.length && obj[index] instanceof DeviceUsersInfo) {
		  deviceUsersInfo = (DeviceUsersInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onQueryDeviceUsersInfo(result, deviceUsersInfo);
		  }
	  }
  }
  
  /**
   * 通知用户对某个设备的权限发生变更的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callDevicePermissionChangedNotifyListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DevicePermissionChangedNotification notification = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The permission-change notification is still preceded by a Result slot, so a caller must
	  // pass something, even null, at slot 0 for slot 1 to be read as the notification.
	  if (index < obj.length && obj[index] instanceof DevicePermissionChangedNotification) {
		  notification = (DevicePermissionChangedNotification) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onDevicePermissionChangedNotify(result, notification);
		  }
	  }
  }
  
  /**
   * 设备转移的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callTransferDeviceHostListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  
	  // Only the Result is read; any further arguments are ignored.
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onTransferDeviceHost(result);
		  }
	  }
  }
  
  /**
   * 接收官方推送的消息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callReceiveOfficialMessageListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  OfficialMessageSummary officialMsg = null;
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The pushed official message is an OfficialMessageSummary; the detail type used by the
	  // detail dispatch below fails this check unless it is a subtype of the summary type.
	  if (index < obj.length && obj[index] instanceof OfficialMessageSummary) {
		  officialMsg = (OfficialMessageSummary) obj[index];
	  }
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onReceiveOfficialMessage(result, officialMsg);
		  }
	  }
  }
  
  /**
   * 添加、修改、删除设备分组的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callDeviceGroupOperateListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceGroupOperateInfo optInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // One callback serves every group operation named in the Javadoc; the DeviceGroupOperateInfo
	  // from slot 1 is passed through unchanged, or null when absent.
	  if (index < obj.length && obj[index] instanceof DeviceGroupOperateInfo) {
		  optInfo = (DeviceGroupOperateInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onDeviceGroupOperate(result, optInfo);
		  }
	  }
  }
  
  /**
   * 查询所有模块版本信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callQueryAllModuleVersionInfoListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DevicesModuleVersionInfo versionInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Slot 1 is tested against DevicesModuleVersionInfo, not the ModuleVersionInfo type that the
	  // single-module dispatches below use.
	  if (index < obj.length && obj[index] instanceof DevicesModuleVersionInfo) {
		  versionInfo = (DevicesModuleVersionInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onQueryAllDevicesModuleVersionInfo(result, versionInfo);
		  }
	  }
  }
  
  /**
   * 接收设备固件更新版本信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callReceiveModuleUpdateMessageListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  ModuleVersionInfo versionInfo = null;
	  int index = 0;
	  // No Result slot: slot 0 holds the ModuleVersionInfo directly, whereas
	  // callQueryDeviceModuleVersionListener expects the same type at slot 1 after a Result.
	  if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
		  versionInfo = (ModuleVersionInfo) obj[index];
	  }
	  
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onReceiveModuleUpdateMessage(versionInfo);
		  }
	  } 
  }
  
  /** 
   * 接收设备固件更新进度的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callReceiveModuleUpdateProgressListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  ModuleUpdateProgress updateProgress = null;
	  int index = 0;
	  // The progress object is read from slot 0 with no Result ahead of it, so it is forwarded as
	  // the sole argument of onReceiveModuleUpdateProgress.
	  if (index < obj.length && obj[index] instanceof ModuleUpdateProgress) {
		  updateProgress = (ModuleUpdateProgress) obj[index];
	  }
	  
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onReceiveModuleUpdateProgress(updateProgress);
		  }
	  } 
  }
  
  /**
   * 修改设备名称的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callModifyDeviceNameListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  Result result = null;
	  int index = 0;
	  String deviceId = null;
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Exactly one String is read, from slot 1; a second string argument after it would be
	  // ignored.
	  if(index < obj.length && obj[index] instanceof String) {
		  deviceId = (String) obj[index];
	  }
	  
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onModifyDeviceName(result, deviceId);
		  }
	  } 
  }
  
  /**
   * 找回登录密码的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callFindUserPasswordListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  Result result = null;
	  int index = 0;
	  // Only the Result is forwarded; with no arguments listeners receive null.
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onFindUserPassword(result);
		  }
	  } 
  }
  
  /**
   * 获取应用最新版本信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetAppLatestVersionListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  AppLatestVersionInfo versionInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // AppLatestVersionInfo is taken from slot 1; without it listeners get the Result alone plus
	  // null.
	  if (index < obj.length && obj[index] instanceof AppLatestVersionInfo) {
		  versionInfo = (AppLatestVersionInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetAppLatestVersion(result, versionInfo);
		  }
	  }
  }
  
  
  /**
   * 获取设备引导信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetDeviceGuideInfonListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceGuideInfo guideInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The guide information is matched by type DeviceGuideInfo; the picture type used by the
	  // next dispatch would be rejected here unless it is a subtype.
	  if (index < obj.length && obj[index] instanceof DeviceGuideInfo) {
		  guideInfo = (DeviceGuideInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetDeviceGuideInfo(result, guideInfo);
		  }
	  }
  }
  
  /**
   * 获取设备引导引导图片的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetDeviceGuidePictureListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceGuidePicture guidePicture = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // DeviceGuidePicture is read at slot 1 and handed over as the caller's own reference.
	  if (index < obj.length && obj[index] instanceof DeviceGuidePicture) {
		  guidePicture = (DeviceGuidePicture) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetDeviceGuidePicture(result, guidePicture);
		  }
	  }
  }
  
  /**
   * 获取设备分享码的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetDeviceShareCodeListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  DeviceShareCode shareCode = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The share code arrives as a DeviceShareCode object at slot 1; a raw String code would fail
	  // the instanceof test and reach listeners as null.
	  if (index < obj.length && obj[index] instanceof DeviceShareCode) {
		  shareCode = (DeviceShareCode) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetDeviceShareCode(result, shareCode);
		  }
	  }
  }
  
  /**
   * 提交用户反馈的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callCommitFeedbackListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  Result result = null;
	  int index = 0;
	  RalvitraSDKConstant.FeedbackType feedbackType = null;
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Slot 1 is the FeedbackType constant handed back to listeners together with the Result; it
	  // is null when absent or of another type.
	  if (index < obj.length && obj[index] instanceof RalvitraSDKConstant.FeedbackType) {
		  feedbackType = (RalvitraSDKConstant.FeedbackType)obj[index];
	  }
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onCommitFeedback(result, feedbackType);
		  }
	  } 
  }
  
  /** 获取APP启动页的回调方法.
   * @param sdkListenerList 
   * @param obj */
  public static void callGetAppStartPageListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  AppStartPageInfo startPageInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The start page payload is AppStartPageInfo at slot 1; anything else yields null.
	  if (index < obj.length && obj[index] instanceof AppStartPageInfo) {
		  startPageInfo = (AppStartPageInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetAppStartPage(result, startPageInfo);
		  }
	  }
  }
  
  /** 获取官方消息详细信息的回调方法.
   * @param sdkListenerList 
   * @param obj */
  public static void callGetOfficialMessageDetailListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  OfficialMessageDetail msgDetail = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The full message detail is an OfficialMessageDetail read from slot 1, separate from the
	  // summary type used for pushed messages above.
	  if (index < obj.length && obj[index] instanceof OfficialMessageDetail) {
		  msgDetail = (OfficialMessageDetail) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetOfficialMessageDetail(result, msgDetail);
		  }
	  } 
  }
  
  /** 获取是否开启接收官方消息推送的回调方法.
   * @param sdkListenerList 
   * @param obj */
  public static void callOfficialMessageSubscribeListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  // Defaults to true rather than null: when slot 1 is missing, null or not a Boolean,
	  // listeners are told the subscription is on. For example (list, result) gives true, (list,
	  // result, false) gives false, and (list, result, "false") still gives true because a String
	  // is not a Boolean.
	  Boolean subscribe = true;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The instanceof test rejects null, so subscribe is never null when it reaches the listener.
	  if (index < obj.length && obj[index] instanceof Boolean) {
		  subscribe = (Boolean) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onOfficialMessageSubscribe(result, subscribe);
		  }
	  } 
  }
  
  /** 获取设备模块当前版本信息的回调方法.
   * @param sdkListenerList 
   * @param obj */
  public static void callQueryDeviceModuleVersionListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  ModuleVersionInfo versionInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // Same ModuleVersionInfo type as the update-message dispatch, but here it sits after a
	  // Result at slot 1.
	  if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
		  versionInfo = (ModuleVersionInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onQueryDeviceModuleVersion(result, versionInfo);
		  }
	  } 
  }
  
  /** 升级设备模块固件的回调方法.
   * @param sdkListenerList 
   * @param obj */
  public static void callRequestDeviceModuleUpgrade(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  ModuleVersionInfo moduleVersionInfo = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The upgrade request echoes the module's ModuleVersionInfo at slot 1; with only a Result
	  // supplied listeners get null for it.
	  if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
		  moduleVersionInfo = (ModuleVersionInfo) obj[index];
	  }
	  
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onRequestDeviceModuleUpgrade(result, moduleVersionInfo);
		  }
	  } 
  }
  
  /** 
   * 获取天气信息的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callGetWeatherInfo(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  JSONObject weatherData = null;
	  
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  index++;
	  // The weather data stays an org.json JSONObject; nothing here parses or checks its keys, so
	  // listeners read the fields they need themselves.
	  if (index < obj.length && obj[index] instanceof JSONObject) {
		  weatherData = (JSONObject) obj[index];
	  }
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onGetWeatherInfo(result, weatherData);
		  }
	  } 
  }
  
  /** 
   * 重新排列设备顺序的回调方法.
   * @param sdkListenerList
   * @param obj
   */
  public static void callReorderDeviceListener(final List<RalvitraSDKListener> sdkListenerList, Object... obj) {
	  int index = 0;
	  Result result = null;
	  
	  // Only the Result is forwarded; no device order travels back through this callback, and
	  // extra arguments are ignored.
	  if (index < obj.length && obj[index] instanceof Result) {
		  result = (Result)obj[index];
	  }
	  if (sdkListenerList != null) {
		  for(RalvitraSDKListener ralvitraSDKListener : sdkListenerList) {
			  ralvitraSDKListener.onReorderDevice(result);
		  }
	  }
  }
}
