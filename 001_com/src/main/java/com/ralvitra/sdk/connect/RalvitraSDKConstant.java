/*
 * Holds the enums and string codes shared between RalvitraSDK calls and RalvitraSDKListener
 * callbacks. They cover registration check types, Wi-Fi set-up and unbind modes, device and server
 * connection states, group operations, and module update steps.
 */
package com.ralvitra.sdk.connect;

public class RalvitraSDKConstant {
    public static final String NO_SCAN_CODE = "noScan";//没有扫描到二维码

    public enum UserIsRegisteredType {
        EMAIL, TELEPHONE, USERNAME
    }

    public enum ValcodeType {
        SMS_TYPE_REGISTER, SMS_TYPE_MODIFY_PW, SMS_TYPE_MODIFY_PHONENO
    }

    /**
     * SET_WIFI_SMART is the only type, and setDeviceWiFi starts its helper only for this value.
     */
    public enum SetDeviceWiFiType {
        SET_WIFI_SMART
    }

    /**
     * RalvitraSDK.unbindDevice passes this value unchanged to MessageManager.unbindDevice.
     */
    public enum UnbindType {
        HOST_UNBIND, HOST_UNBIND_CLIENT, UNBIND
    }

    public enum DeviceOnOffline {
        DEVICE_WAN_ONLINE,
        DEVICE_WAN_OFFLINE,
        DEVICE_LAN_ONLINE,
        DEVICE_LAN_OFFLINE
    }

    public enum ServerConnStatus {
        /**
         * 服务器超时
         */
        CONNECT_TIMEOUT,
        /**
         * 服务器连接中断
         */
        CONNECT_BREAK,
        /**
         * 服务器踢下线
         */
        LOGOUT_KICKOFF;
    }

    public enum FileDownloadType {
        MD5_REQ_CODE, MD5S_REQ_CODE, FILE_REQ_CODE, ON_PROGRESS
    }

    /**
     * RalvitraSDK.sendValcode takes the valcode type as a String and stores it as given, so
     * callers pass one of these codes rather than a ValcodeType value.
     */
    public static final String SMS_TYPE_REGISTER = "1";
    public static final String SMS_TYPE_MODIFY_PW = "7";
    public static final String SMS_TYPE_CHANGE_PHONENO = "6";

    public static final String DEVICE_NORMAL = "0";
    public static final String DEVICE_GATEWAY = "1";

    public enum DeviceGroupOptType {
        ADD, MODIFY, SAVE, DELETE
    }

    public enum DataSender {
        SERVER, DEVICE
    }

    public enum FeedbackType {
        APP, DEVICE
    }

    public enum NotifyMessageType {
        BIND, UNBIND, TRANSFER
    }

    public enum ModeuleUpgradeStyle {
        /**
         * 检查，检查模块版本是否有新版本
         */
        MODEULE_UPDATE_CHECK,
        /**
         * 下一步操作，如果有新版本则通过此项来下载更新
         */
        MODEULE_UPDATE_POST
    }

    public enum ModuleUpdateType {
        OPTIONAL, MANDATORY
    }

    public enum ModuleUpdateStatus {
        START_DOWNLOAD,
        DOWNLOADING,
        DOWNLOAD_SUCCESS,
        DOWNLOAD_FAIL,
        /**
         * 设备端开始升级
         */
        START_UPGRADE,
        /**
         * 设备端升级中
         */
        UPGRADING,
        UPGRADE_SUCCESS,
        UPGRADE_FAIL
    }

    /**
     * 开发服务器类型
     */
    public enum DevelopServer {
        RALVITRA_SERVER,
        RALVITRA_TEST_SERVER;
    }
}
