package com.ralvitra.sdk.connect;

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

import org.json.JSONObject;

public class RalvitraSDKListener {
    /**
     * 回调结果
     *
     * @param result 用户登录回调结果
     * @param user   登录用户
     */

    public void onUserLogin(Result result, String user) {
    }
    /**
     * 回调结果
     *
     * @param result   应用注册回调结果
     * @param userName 注册用户名
     */
    public void onRegisterUser(Result result, String userName) {
    }

    /**
     * 回调结果
     */
    public void onUserLoginOut() {
    }

    /**
     * 用户是否存在回调接口
     *
     * @param result   用户是否注册回调结果
     * @param userName 用户注册用户名
     */
    public void onCheckUserIsRegistered(Result result, String userName) {
    }

    /**
     * @param result          发送手机验证码回调结果
     * @param valcodeSendInfo
     */
    public void onSendValcode(Result result, SentValcodeInfo valcodeSendInfo) {
    }

    /**
     * 获取设备列表回调接口
     *
     * @param result     获取设备列表回调结果
     * @param devListObj 获取设备列表回调设备列表信息
     */
    public void onQueryDeviceList(Result result, DeviceListInfo devListObj) {
    }

    /**
     * 设备状态信息回调
     *
     * @param result    获取设备状态回调结果
     * @param devResObj 获取设备状态回调设备状态信息
     */
    public void onQueryDeviceStatus(Result result, DeviceStatus devResObj) {
    }

    /**
     * @param result
     * @param attribute 设备属性描述信息
     * @Method RalvitraSDKListener.onQueryDeviceAttribute(Result result,DeviceAttributeInfo
     * attribute)
     * @description 设备属性描述信息回调
     */
    public void onQueryDeviceAttribute(Result result, DeviceAttributeInfo attribute) {
    }

    /**
     * @param result
     * @param receivedMessage 接收到的设备发送的信息
     * @Method RalvitraSDKListener.onReceiveDeviceMessage(Result result,ReceivedDeviceMessage receivedMessage)
     * @description 接收到设备发送的信息回调
     */
    public void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage receivedMessage) {
    }

    /**
     * 获取用户信息回调
     *
     * @param result   获取用户信息回调结果
     * @param userInfo 用户信息
     */
    public void onGetUserInfo(Result result, UserInfo userInfo) {
    }

    /**
     * @param result
     * @Method RalvitraSDKListener.onEditUserInfo(Result result)
     * @description 设置用户信息回调
     */
    public void onEditUserInfo(Result result) {
    }

    /**
     * 修改用户密码回调
     *
     * @param result 修改密码回调结果
     */
    public void onModifyUserPassword(Result result) {
    }

    /**
     * @param result
     * @param addDeviceResult
     * @Method RalvitraSDKListener.onSetDeviceWiFi(Result result,AddedDeviceInfo addDeviceResult)
     * @description 设置设备wifi回调
     */
    public void onSetDeviceWiFi(Result result, AddedDeviceInfo addDeviceResult) {
    }

    /**
     * @param result
     * @param deviceId
     * @Method RalvitraSDKListener.onBindDevice(Result result,String deviceId)
     * @description 添加设备回调
     */
    public void onBindDevice(Result result, String deviceId) {
    }

    /**
     * @param result
     * @param bindResult
     * @Method RalvitraSDKListener.onUnbindDevice(Result result,UnbindDeviceResult bindResult)
     * @description 解绑设备
     */
    public void onUnbindDevice(Result result, UnbindDeviceResult bindResult) {
    }

    /**
     * @param searchedResult
     * @Method RalvitraSDKListener.onStartSearchLanDevice(SearchedLanDevice)
     * @description 局域网搜索设备回调
     */
    public void onStartSearchLanDevice(SearchedLanDevice searchedResult) {
    }

    /**
     * @param resObj
     * @param connectedDevice
     * @Method RalvitraSDKListener.onConnectLanDevice(Result resObj,String connectedDevice)
     * @description 连接设备返回
     */
    public void onConnectLanDevice(Result resObj, String connectedDevice) {
    }

    /**
     * @param connectedDevice
     * @param onOffline
     * @Method RalvitraSDKListener.onDeviceOnOffline(String connectedDevice,DeviceOnOffline
     * onOffline)
     * @description 设备上下线处理
     */
    public void onDeviceOnOffline(String connectedDevice, RalvitraSDKConstant.DeviceOnOffline onOffline) {
    }

    /**
     * @param type
     * @Method RalvitraSDKListener.onServerConnectStatusChanged(ServerConnStatus type)
     * @description 服务器连接状态变化
     */
    public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus type) {
    }

    /**
     * @param retCode
     * @param catalogInfo
     * @Method RalvitraSDKListener.onDownloadProductCatalogInfo(Result retCode,Category
     * catalogInfo)
     * @description 分类信息
     */
    public void onDownloadProductCatalogInfo(Result retCode, Category catalogInfo) {
    }

    /**
     * @param result
     * @param offlineMessages
     * @Method RalvitraSDKListener.onQueryOfflineMessages(Result result,OfflineMessages
     * offlineMessages)
     * @description 查询离线信息处理回调
     */
    public void onQueryOfflineMessages(Result result, OfflineMessages offlineMessages) {
    }

    /**
     * @param result
     * @param deviceUsers
     * @Method RalvitraSDKListener.onQueryDeviceUsersInfo(Result result,DeviceUsersInfo
     * deviceUsers)
     * @description 获取设备用户信息返回
     */
    public void onQueryDeviceUsersInfo(Result result, DeviceUsersInfo deviceUsers) {
    }

    /**
     * @param result
     * @param notifyInfo
     * @Method RalvitraSDKListener.onDevicePermissionChangedNotify(Result result,DevicePermissionChangedNotification notifyInfo)
     * @description 设备权限变更通知消息
     */
    public void onDevicePermissionChangedNotify(Result result, DevicePermissionChangedNotification notifyInfo) {
    }

    /**
     * 转让设备回调结果
     *
     * @param result
     */
    public void onTransferDeviceHost(Result result) {
    }

    /**
     * 接收到公众号消息
     *
     * @param result
     * @param srcObj
     */
    public void onReceiveOfficialMessage(Result result, OfficialMessageSummary srcObj) {
    }

    /**
     * 设备分组操作返回接口
     *
     * @param result
     * @param groupOptInfo 操作信息
     */
    public void onDeviceGroupOperate(Result result, DeviceGroupOperateInfo groupOptInfo) {
    }

    /**
     * 获取所有设备模块版本信息回调
     *
     * @param result
     * @param versionInfo
     */
    public void onQueryAllDevicesModuleVersionInfo(Result result, DevicesModuleVersionInfo versionInfo) {
    }

    /**
     * @param versionInfo
     * @Method RalvitraSDKListener.onReceiveModuleUpdateMessage(ModuleVersionInfo versionInfo)
     * @description 接收设备模块升级信息回调
     */
    public void onReceiveModuleUpdateMessage(ModuleVersionInfo versionInfo) {
    }

    /**
     * @param activeProcess
     * @Method RalvitraSDKListener.onReceiveModuleUpdateProgress(ModuleUpdateProgress activeProcess)
     * @description 接收获取模块升级进度信息回调
     */
    public void onReceiveModuleUpdateProgress(ModuleUpdateProgress activeProcess) {
    }

    /**
     * @param result
     * @param deviceId
     * @Method RalvitraSDKListener.onModifyDeviceName(Result result,String deviceId)
     * @description 修改设备别名
     */
    public void onModifyDeviceName(Result result, String deviceId) {
    }

    /**
     * @param result
     * @Method RalvitraSDKListener.onFindUserPassword(Result result)
     * @description 找回密码回调
     */
    public void onFindUserPassword(Result result) {
    }

    public void onGetAppLatestVersion(Result result, AppLatestVersionInfo appVerInfo) {
    }

    /**
     * @param result
     * @param deviceGuideInfo
     * @Method RalvitraSDKListener.onGetDeviceGuideInfo(Result result,DeviceGuideInfo
     * deviceGuideInfo)
     * @description 获取设备指南
     */
    public void onGetDeviceGuideInfo(Result result, DeviceGuideInfo deviceGuideInfo) {
    }

    /**
     * @param result
     * @param guidePictureInfo
     * @Method RalvitraSDKListener.onGetDeviceGuidePicture(Result result,DeviceGuidePicture guidePictureInfo)
     * @description 获取设备指南图片
     */
    public void onGetDeviceGuidePicture(Result result, DeviceGuidePicture guidePictureInfo) {
    }

    public void onGetDeviceShareCode(Result result, DeviceShareCode shareCodeInfo) {
    }

    public void onCommitFeedback(Result result, RalvitraSDKConstant.FeedbackType fbType) {
    }

    public void onGetAppStartPage(Result result, AppStartPageInfo startPageInfo) {
    }

    /**
     * 获取公众号消息详细信息
     *
     * @param result
     * @param msgDetail
     */
    public void onGetOfficialMessageDetail(Result result, OfficialMessageDetail msgDetail) {
    }

    /**
     * 公众号订阅回调
     *
     * @param result
     * @param isSubscribeOpt
     */
    public void onOfficialMessageSubscribe(Result result, Boolean isSubscribeOpt) {
    }

    public void onQueryDeviceModuleVersion(Result result, ModuleVersionInfo versionInfo) {
    }

    /**
     * 设备历史数据
     *
     * @param result
     * @param deviceHistoryData
     */
    public void onQueryDeviceHistoryData(Result result, DeviceHistoryData deviceHistoryData) {
    }

    public void onReorderDevice(Result result) {
    }

    /**
     * 获取天气信息
     *
     * @param result
     * @param weatherJson
     */
    public void onGetWeatherInfo(Result result, JSONObject weatherJson) {
    }

    /**
     * 升级设备模块回调
     *
     * @param result
     * @param moduleVersionInfo
     */
    public void onRequestDeviceModuleUpgrade(Result result, ModuleVersionInfo moduleVersionInfo) {

    }

}
