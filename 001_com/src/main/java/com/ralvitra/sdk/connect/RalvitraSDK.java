/*
 * Singleton entry point that an app uses to run the device SDK. startSDK stores the context,
 * passes the listener list to Global, starts or restarts the MessageManager thread, and loads
 * error texts and an optional product catalog. Most device calls build a message object and hand
 * it to MessageManager.instance().sendMsg. Account and web calls each start one task object
 * instead. Results reach the app through the RalvitraSDKListener objects registered here, which
 * Global calls. Wi-Fi set-up and LAN search keep their own state in this class, and
 * SetServerAddress rewrites static Constant fields.
 */
package com.ralvitra.sdk.connect;

import android.content.Context;

import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.message.AddGroupMessage;
import com.ralvitra.sdk.message.BindMessage;
import com.ralvitra.sdk.message.DelGroupMessage;
import com.ralvitra.sdk.message.GetDeviceUsersMessage;
import com.ralvitra.sdk.message.GetOffLineMessage;
import com.ralvitra.sdk.message.GetOtaMessage;
import com.ralvitra.sdk.message.ModDeviceNameMessage;
import com.ralvitra.sdk.message.ModGroupMessage;
import com.ralvitra.sdk.message.ModuleUpdateMessage;
import com.ralvitra.sdk.message.PostMessage;
import com.ralvitra.sdk.message.ReorderDeviceMessage;
import com.ralvitra.sdk.message.SaveGroupMessage;
import com.ralvitra.sdk.message.TransferHostMessage;
import com.ralvitra.sdk.service.MessageManager;
import com.ralvitra.sdk.util.AddDeviceUtil;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.ProductCatalog;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Pattern;

public class RalvitraSDK {

    private static final String TAG = RalvitraSDK.class.getSimpleName();
    /**
     * Created once by getInstance. The constructor is private, so this is the only instance, and
     * startSDK and stopSDK read its flag through it.
     */
    private static RalvitraSDK mInstance = null;
    /**
     * Static and shared. startSDK overwrites it on every call, including a call with a null
     * context, before checking for null.
     */
    private static Context mContext = null;
    /**
     * Guards the start-up steps in startSDK, so a second call only returns true. stopSDK clears it
     * so the next startSDK runs start-up again.
     */
    private boolean mIsSDKStarted = false;
    /**
     * Filled by setSdkListener, and startSDK passes this list to Global. Null entries are never
     * added, but duplicates are.
     */
    private List<RalvitraSDKListener> mSdkListenerList = new ArrayList<RalvitraSDKListener>();
    /**
     * Timer for the repeated LAN broadcast. Each startSearchLanDevices call replaces it, and
     * stopSearchLanDevices nulls it.
     */
    private Timer mSearchLanDeviceTimer = null;
    /**
     * Helper for the current Wi-Fi set-up. It stays null until the first setDeviceWiFi call and is
     * kept after a cancel.
     */
    private AddDeviceUtil mAddDeviceUtil = null;

    private RalvitraSDK() {

    }

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static RalvitraSDK getInstance() {
        if (mInstance == null) {
            synchronized (RalvitraSDK.class) {
                if (mInstance == null) {
                    mInstance = new RalvitraSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param context
     * @param productCatalogId
     * @Method RalvitraSDK.startSDK(Context context, String productCatalogId)
     * @description 初始化SDK系统
     */
    public boolean startSDK(final Context context, final String productCatalogId) {
        // Returns false only for a null context. An already started SDK returns true without
        // repeating any start-up step.
        boolean ret = true;
        mContext = context;
        if (context == null) {
            ret = false;
        } else if (!mInstance.mIsSDKStarted) {
            Global.instance().setContext(mContext);
            Global.instance().setSdkListenerList(mSdkListenerList);
            // A manager that is not alive is reset and then started; a live one only gets
            // startThread.
            if (!MessageManager.instance().isAlive()) {
                MessageManager.reset();
                MessageManager.instance().start();
            } else {
                MessageManager.instance().startThread();
            }
            FileUtil.initSdcard();
            Errors.instance().initErrors();
            // With a null productCatalogId no catalog is loaded now; downloadProductCatalogInfo
            // can fetch one later.
            if (productCatalogId != null) {
                ProductCatalog.instance().initCatalog(productCatalogId);
            }
            // The flag is set only after every start-up step has run.
            mInstance.mIsSDKStarted = true;
        }
        return ret;
    }

    public void setSdkListener(RalvitraSDKListener sdkListener) {
        if (sdkListener != null) {
            // No duplicate check: adding the same listener twice registers it twice, and
            // removeSdkListener then removes only its first occurrence.
            mSdkListenerList.add(sdkListener);
        }
    }

    public void removeSdkListener(RalvitraSDKListener sdkListener) {
        if (sdkListener != null) {
            mSdkListenerList.remove(sdkListener);
        }
    }

    /**
     * @Method RalvitraSDK.stopSDK()
     * @description 结束SDK系统
     */
    public void stopSDK() {
        // The manager is closed and its thread stopped. Listeners, the LAN search timer and the
        // Wi-Fi helper are left as they are.
        MessageManager.instance().close();
        MessageManager.instance().stopThread();
        mInstance.mIsSDKStarted = false;
    }

    public void setContext(Context context) {
        mContext = context;
        Global.instance().setContext(mContext);
    }

    /**
     * @param user
     * @param pwd
     * @param appId
     * @Method RalvitraSDK.userLogin(String user, String pwd, Integer appId)
     * @description 登录
     */
    public void userLogin(final String user, final String pwd, final Integer appId) {
        String myAppId = null;
        if (appId != null) {
            myAppId = appId.toString();
        }
        // The password is hashed with Util.md5(pwd, 32) before the task gets it. A null appId is
        // passed on as null.
        new LoginTask().execute(user, Util.md5(pwd, 32), myAppId);
    }

    /**
     * @param userInfo
     * @Method RalvitraSDK.userRegister(User userInfo)
     * @description 注册
     */
    public void userRegister(User userInfo) {
        new RegisterTask().execute(userInfo);
    }

    /**
     * @Method RalvitraSDK.userLogout()
     * @description 注销当前用户
     */
    public void userLogout() {
        MessageManager.instance().close();
        // Closes the manager but leaves mIsSDKStarted set, so a later startSDK skips start-up.
        // Listeners are told USER_LOGINOUT at once.
        Global.instance().callSdkListener(SdkListenerContant.USER_LOGINOUT);
    }

    /**
     * @param appId
     * @param user
     * @param checkType user is email/mobile/username
     * @Method RalvitraSDK.checkUserIsRegistered(Integer appId, String user, UserIsRegisteredType checkType)
     * @description 检查用户是否已注册
     */
    public void checkUserIsRegistered(Integer appId, String user, RalvitraSDKConstant.UserIsRegisteredType checkType) {
        String myAppId = null;
        String myCheckType = null;
        if (appId != null) {
            myAppId = appId.toString();
        }
        // checkType must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (checkType) {
            case EMAIL:
                myCheckType = Constant.CHECK_EMAIL_IS_REGISTERED;
                break;
            case TELEPHONE:
                myCheckType = Constant.CHECK_PHONE_IS_REGISTERED;
                break;
            case USERNAME:
                myCheckType = Constant.CHECK_USERNAME_IS_REGISTERED;
                break;
            default:
                break;
        }
        new CheckUserTask().execute(myAppId, user, myCheckType);
    }

    /**
     * @param regPhone
     * @param valcodeType
     * @Method RalvitraSDK.sendValcode(String regPhone, String valcodeType)
     * @description 发送短信验证码
     */
    public void sendValcode(final String regPhone, String valcodeType) {
        SentValcodeInfo vc = new SentValcodeInfo();
        vc.setPhone(regPhone);
        vc.setValcodeType(valcodeType);
        // The code is generated here, with Constant.VALIDATION_CODE_LEN from Util.getRandomNum,
        // and travels inside the SentValcodeInfo given to the task.
        String valcode = Util.getRandomNum(Constant.VALIDATION_CODE_LEN);
        vc.setValcode(valcode);
        new SendValcodeTask().execute(vc);
    }

    /**
     * @Method RalvitraSDK.queryDeviceList()
     * @description 查询设备列表
     */
    public void queryDeviceList() {
        MessageManager.instance().queryDeviceList();
    }

    /**
     * @param device
     * @Method RalvitraSDK.queryDeviceStatus(Device device)
     * @description 查询设备状态
     */
    public void queryDeviceStatus(Device device) {
        MessageManager.instance().queryDeviceStatus(device);
    }

    /**
     * @param deviceId
     * @Method RalvitraSDK.queryDeviceDescription(String deviceId)
     * @description 查询设备描述
     */
    public void queryDeviceDescription(String deviceId) {
        MessageManager.instance().queryDeviceDescription(deviceId);
    }

    /**
     * @param device
     * @param dvid
     * @param value
     * @Method RalvitraSDK.sendOrder(Device device,String dvid,String value)
     * @description 向设备下发命令
     */
    public void sendOrder(Device device, String dvid, String value) {
        PostMessage msg = null;
        // A sub-device message carries both its own id and its parent id from getPid; a top-level
        // device sends only its own id. device must not be null.
        if (device.isSubDevice()) {
            msg = new PostMessage(device.getId(), device.getPid());
        } else {
            msg = new PostMessage(device.getId());
        }
        msg.setDvidAndValue(dvid, value);
        MessageManager.instance().sendMsg(msg);
    }

    /**
     * @Method RalvitraSDK.getUserInfo()
     * @description 获取用户信息
     */
    public void getUserInfo() {
        new GetUserInfoTask().execute();
    }

    /**
     * @param userInfo
     * @Method RalvitraSDK.editUserInfo(User userInfo)
     * @description 设置用户信息
     */
    public void editUserInfo(User userInfo) {
        new EditUserInfoTask().execute(userInfo);
    }

    /**
     * @param oldPw
     * @param newPw
     * @Method RalvitraSDK.modifyUserPassword(String oldPw, String newPw)
     * @description 修改密码
     */
    public void modifyUserPassword(String oldPw, String newPw) {
        // Both passwords are trimmed, so " abc123 " becomes "abc123". A null password throws
        // NullPointerException.
        new ModifyPwdTask().execute(oldPw.trim(), newPw.trim());
    }

    /**
     * @param regPhone
     * @param newPwd
     * @param appId
     * @Method RalvitraSDK.findUserPassword(String regPhone, String newPwd, String appId)
     * @description 找回密码
     */
    public void findUserPassword(String regPhone, String newPwd, String appId) {
        // All three values reach the task exactly as given.
        new FindPwdTask().execute(regPhone, newPwd, appId);
    }

    /**
     * @param ssid
     * @param password
     * @param scanCode
     * @param wiFiType
     * @Method RalvitraSDK.setDeviceWiFi(String ssid,String password,String scanCode,SetDeviceWiFiType wiFiType)
     * @description 设置设备wifi
     */
    public void setDeviceWiFi(final String ssid, final String password, final String scanCode, RalvitraSDKConstant.SetDeviceWiFiType wiFiType) {
        // A set-up still running is stopped before the new one replaces it.
        setDeviceWiFiCancle();
        mAddDeviceUtil = new AddDeviceUtil(mContext, ssid, password, scanCode);
        // The helper is built for any type, but only SET_WIFI_SMART starts it; with a null type it
        // is created and left idle.
        if (wiFiType == RalvitraSDKConstant.SetDeviceWiFiType.SET_WIFI_SMART) {
            mAddDeviceUtil.smartStart();
        }
    }

    public void setDeviceWiFiCancle() {
        if (mAddDeviceUtil != null) {
            // Cancels the helper but keeps the reference, so calling this again cancels the same
            // helper again.
            mAddDeviceUtil.cancle();
        }
    }

    /**
     * @param id
     * @param pwd
     * @param model
     * @Method RalvitraSDK.bindDevice(String id,String pwd,String model)
     * @description 添加设备
     */
    public void bindDevice(String id, String pwd, String model) {
        // A direct bind carries the device id, its pin and its model, unlike the share-code bind
        // in bindDeviceByShareCode.
        BindMessage msg = new BindMessage();
        msg.setDid(id);
        msg.setDpin(pwd);
        msg.setModel(model);
        MessageManager.instance().sendMsg(msg);
    }

    /**
     * @param device
     * @param unbindType
     * @param uid
     * @Method RalvitraSDK.unbindDevice(Device device, UnbindType unbindType, String uid)
     * @description 解绑设备
     */
    public void unbindDevice(Device device, RalvitraSDKConstant.UnbindType unbindType, String uid) {
        MessageManager.instance().unbindDevice(device, unbindType, uid);
    }

    public void startSearchLanDevices(long period) {
        // An earlier timer is cancelled so only one broadcast schedule runs at a time.
        if (mSearchLanDeviceTimer != null) {
            mSearchLanDeviceTimer.cancel();
        }
        mSearchLanDeviceTimer = new Timer();
        // A period of zero or less sends one broadcast at once. A positive period repeats with
        // fixed delay from now; for example, 3000 broadcasts at about 0 s, 3 s, 6 s and so on
        // until stopSearchLanDevices.
        if (period <= 0) {
            mSearchLanDeviceTimer.schedule(new UDPBroadCast(), 0);
        } else {
            mSearchLanDeviceTimer.schedule(new UDPBroadCast(), 0, period);
        }
    }

    public void stopSearchLanDevices() {
        // Nulling the field makes a second stop call do nothing.
        if (mSearchLanDeviceTimer != null) {
            mSearchLanDeviceTimer.cancel();
            mSearchLanDeviceTimer = null;
        }
    }

    public void connectLanDevice(String deviceId, String ip) {
        // The port is always Constant.CONNECT_LAN_DEVICE_PORT; only the id and the IP come from
        // the caller.
        MessageManager.instance().connect(deviceId, ip, Constant.CONNECT_LAN_DEVICE_PORT);
    }

    public Category getProductCatalogInfo() {
        // Returns whatever ProductCatalog currently holds from initCatalog or downloadCatalog.
        // Nothing is fetched here.
        return ProductCatalog.instance().getCategorys();
    }

    public void downloadProductCatalogInfo(String productCatalogId) {
        ProductCatalog.instance().downloadCatalog(productCatalogId);
    }

    public void queryOffLineMessages() {
        MessageManager.instance().sendMsg(new GetOffLineMessage());
    }

    public void queryDeviceUsersInfo(String deviceId) {
        MessageManager.instance().sendMsg(new GetDeviceUsersMessage(deviceId));
    }

    public void deviceHostTransfer(String deviceId, String userName) {
        MessageManager.instance().sendMsg(new TransferHostMessage(deviceId, userName));
    }

    public void addDeviceGroup(String groupName, List<String> deviceList, Integer parentGroupId) {
        MessageManager.instance().sendMsg(new AddGroupMessage(groupName, deviceList, parentGroupId));
    }

    public void saveDeviceGroup(int groupId, List<String> deviceList) {
        MessageManager.instance().sendMsg(new SaveGroupMessage(groupId, deviceList));
    }

    public void modifyDeviceGroupName(int groupId, String groupName) {
        MessageManager.instance().sendMsg(new ModGroupMessage(groupId, groupName));
    }

    public void deleteDeviceGroup(int groupId) {
        MessageManager.instance().sendMsg(new DelGroupMessage(groupId));
    }

    public void queryAllDevicesModuleVersionInfo() {
        MessageManager.instance().sendMsg(new GetOtaMessage());
    }

    public void queryDeviceModuleVersionInfo(String deviceId) {
        new GetDeviceVersionTask().execute(deviceId);
    }

    public void requestDeviceModuleUpgrade(ModuleVersionInfo moduleVersionInfo) {
        // Validates in this order: a null info or device id gives PARAM_ERROR, and having neither
        // new version gives NO_NEW_VERSION. Otherwise the message is sent and success is set to 0,
        // so the result reports that the request was sent, not that the upgrade finished.
        String errorCode = SDKErrorCode.SDK_ERROR_NONE;
        Result retResult = new Result();
        if (moduleVersionInfo == null) {
            errorCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
        } else if (moduleVersionInfo.getDeviceId() == null) {
            errorCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
        } else if (moduleVersionInfo.getNewDeviceVersion() == null
                && moduleVersionInfo.getNewModuleVersion() == null) {
            errorCode = SDKErrorCode.SDK_ERROR_DEVICE_NO_NEW_VERSION;
        } else {
            // Either version may be null. For example, device "A" with only new module version "2"
            // sends a null cloud version and module version "2".
            ModuleUpdateMessage updateMsg = new ModuleUpdateMessage();
            updateMsg.setTo(moduleVersionInfo.getDeviceId());
            updateMsg.setNewCloudVersion(moduleVersionInfo.getNewDeviceVersion());
            updateMsg.setNewModuleVersion(moduleVersionInfo.getNewModuleVersion());
            MessageManager.instance().sendMsg(updateMsg);

            retResult.setSuccess(0);
        }
        retResult.setErrorCode(errorCode);
        // The listener is called on every path, with moduleVersionInfo passed through even when it
        // is null.
        Global.instance().callSdkListener(SdkListenerContant.REQUEST_DEVICE_MODULE_UPGRADE, retResult, moduleVersionInfo);
    }

    public void bindDeviceByShareCode(String shareCode) {
        BindMessage msg = new BindMessage();
        // A share-code bind sets only the share flag and code, without a device id or pin.
        msg.setShareDevice(true);
        msg.setShareCode(shareCode);
        MessageManager.instance().sendMsg(msg);
    }

    public void modifyDeviceName(Device device, String newDeviceName) {
        MessageManager.instance().sendMsg(new ModDeviceNameMessage(device, newDeviceName));
    }

    public void getAppLatestVersion(String appId) {
        new GetAppLatestVersionTask().execute(appId);
    }

    public void getDeviceGuideInfo(String deviceModel) {
        new GetDeviceGuideInfoTask().start(deviceModel);
    }

    public void getDeviceGuidePicture(String pictureUrl) {
        new GetDeviceGuidePictureTask().start(pictureUrl);
    }

    public void getDeviceShareCode(String deviceId) {
        new GetDeviceShareCodeTask().start(deviceId);
    }

    public void commitFeedbackAboutApp(String appId, String feedbackContent, String userPhone) {
        // The three-argument FeedBackTask is app feedback; commitFeedbackAboutDevice uses the
        // four-argument form that adds the device model.
        new FeedBackTask(appId, feedbackContent, userPhone).execute();
    }

    public void commitFeedbackAboutDevice(String deviceModel, String appId, String feedbackContent, String userPhone) {
        new FeedBackTask(deviceModel, appId, feedbackContent, userPhone).execute();
    }

    public void getAppStartPage(String appId) {
        new GetAppStartPageTask().start(appId);
    }

    public void getOfficialMessageDetail(String messageId) {
        new GetOfficialDetailMessageTask().execute(messageId);
    }

    public void officialMessageSubscribe(Boolean subscribe) {
        new OfficialSubscribeTask().execute(subscribe);
    }

    public void queryDeviceHistoryData(DeviceHistoryDataParam historyDataParam) {
        new GetDeviceHistoryDataTask().execute(historyDataParam);
    }

    public void ReorderDevice(Map<String, Integer> deviceOrderMap) {
        ReorderDeviceMessage reorderDeviceMsg = new ReorderDeviceMessage();
        reorderDeviceMsg.init(deviceOrderMap);
        MessageManager.instance().sendMsg(reorderDeviceMsg);
    }

    public void SetServerAddress(String hsaddr, String jsaddr) {
        // jsaddr replaces Constant.HTTP_SERVER whole, and null leaves it unchanged.
        if (jsaddr != null) {
            Constant.HTTP_SERVER = jsaddr;
        }

        if (hsaddr != null) {
            String addrSeparator = ":";
            // hsaddr is split at its first colon. "host:8080" gives address "host" and port 8080;
            // "host" with no colon replaces only the address and keeps the old port.
            int addrSeparatorIndex = hsaddr.indexOf(addrSeparator);
            if (addrSeparatorIndex != -1) {
                String serverAddr = hsaddr.substring(0, addrSeparatorIndex);
                if (serverAddr != null) {
                    Constant.LOGIN_SERVER_ADDR = serverAddr;
                }
                String serverPort = hsaddr.substring(addrSeparatorIndex + 1, hsaddr.length());
                if (serverPort != null) {
                    // A port that does not parse, such as "host:abc" or "host:", prints a stack
                    // trace and keeps the old port, but the address is still replaced.
                    try {
                        Constant.LOGIN_SERVER_PORT = Integer.valueOf(serverPort);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Constant.LOGIN_SERVER_ADDR = hsaddr;
            }
        }
    }

    public static boolean checkPassWord(String pwd) {
        // Accepts 6 to 16 ASCII letters or digits, provided the password is not all digits and not
        // all letters. For example, "abc123" passes, while "123456", "abcdef" and "abc12" fail. A
        // null pwd throws NullPointerException.
        String patten = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";
        Pattern pattern = Pattern.compile(patten);
        return pattern.matcher(pwd).matches();
    }
}
