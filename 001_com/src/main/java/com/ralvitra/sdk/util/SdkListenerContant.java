/*
 * Integer codes, one for each SDK request or event kind, that the SDK's listener code can compare
 * against. The 43 constants all have distinct values covering 0 to 43 with 8 unused. They are
 * declared out of numeric order, so a new code must be checked against the whole list, not just
 * the last entry. The class holds only these constants.
 */
package com.ralvitra.sdk.util;

/**
 * Every member is a static final int compile-time constant, so code using one gets the value
 * inlined at compile time; changing a number here means recompiling every user.
 */
public final class SdkListenerContant {
    //用户登录
    public static final int USER_LOGIN = 0;
    //用户注册
    public static final int USER_REGISTER = 1;
    //发送短信验证码
    public static final int SEND_VALCODE = 3;
    //绑定设备
    public static final int BIND_DEVICE = 12;
    //修改用户信息
    public static final int EDIT_USER_INFO = 9;
    //获取设备历史数据
    public static final int GET_DEVICE_HISTORY_DATA = 40;
    //接收设备消息
    public static final int RECEIVE_DEVICE_MESSAGE = 7;
    //查询设备列表
    public static final int GET_DEVICE_LIST = 4;
    //修改密码
    public static final int MODIFY_PASSWORD = 10;
    //修改设备名称
    public static final int MODIFY_DEVICE_NAME = 29;

    //用户登出
    public static final int USER_LOGINOUT = 18;

    /**
     * 订阅官方消息，成功后会收到消息
     */
    public static final int RECEIVE_OFFICIAL_MESSAGE = 24;

    /**
     * 检测是否能注册，不能注册则注册失败
     */
    public static final int CHECK_IS_REGISTERED = 2;

    public static final int QUERY_DEVICE_USERS = 21;

    //检查app最新版本信息
    public static final int GET_APP_LATEST_VERSION = 31;
    //commit feedback
    public static final int COMMIT_FEEDBACK = 35;

    public static final int FIND_PASSWORD = 30;

    //转让设备host权限
    public static final int TRANSFER_DEVICE_HOST = 23;

    //获取设备共享码
    public static final int GET_DEVICE_SHARE_CODE = 34;

    //获取官方消息详情
    public static final int GET_OFFICIAL_MSG_DETAIL = 37;

    /**
     * 查询设备当前状态
     */
    public static final int QUERY_DEVICE_STATUS = 5;

    /**
     * 查询设备产品描述
     */
    public static final int QUERY_DEVICE_DESCRIPTION = 6;

    /**
     * 查询离线消息
     */
    public static final int QUERY_OFFLINE_MESSAGES = 20;

    /**
     * 下载设备描述文件
     */
    public static final int DOWNLOAD_PRODUCT_CATALOG = 19;

    /**
     * 连接局域网设备
     */
    public static final int CONNECT_LAN_DEVICE = 15;

    /**
     * 设置设备连接的WiFi
     */
    public static final int SET_DEVICE_WIFI = 11;

    /**
     * 解绑设备
     */
    public static final int UNBIND_DEVICE = 13;

    //发现局域网设备
    public static final int SEARCH_LAN_DEVICE = 14;

    /**
     * 修改订阅官方消息
     */
    public static final int MODIFY_OFFICIAL_SUBSCRIBE = 38;

    //根据设备ID获取设备模组版本信息
    public static final int GET_DEVICE_MODULE_VERSION = 39;

    /**
     * Code 41 is listed here, after 39, while 40 appears near the top of the class.
     */
    public static final int REORDER_DEVICE = 41;
    /**
     * 查询设备在线状态
     */
    public static final int DEVICE_ONLINE_STATUS = 16;

    /**
     * 设备组下的设备操作（删除设备、修改设备配置、修改设备组）
     */
    public static final int DEVICE_GROUP_OPT = 25;

    /**
     * 设备权限被修改
     */
    public static final int DEVICE_PERMISSION_CHANGED = 22;

    /**
     * 服务器连接状态
     */
    public static final int SERVER_CONNECT_STATUS = 17;

    /**
     * 获取启动页
     */
    public static final int GET_APP_START_PAGE = 36;

    /**
     * 查询所有模组版本
     */
    public static final int QUERY_ALL_MODULE_VERSION = 26;

    //模组版本信息
    public static final int DEVICE_MODULE_UPDATE = 27;
    //模组升级进度
    public static final int DEVICE_MODULE_UPDATE_PROGRESS = 28;

    /**
     * 获取设备推送配置信息
     */
    public static final int GET_DEVICE_GUIDE_INFO = 32;

    /**
     * 获取设备推送配置信息中文件
     */
    public static final int GET_DEVICE_GUIDE_PICTURE = 33;

    //获取气象局数据
    public static final int GET_WEATHER_INFO = 42;
    //请求设备固件升级包
    public static final int REQUEST_DEVICE_MODULE_UPGRADE = 43;
}
