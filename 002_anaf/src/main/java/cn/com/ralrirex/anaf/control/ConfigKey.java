/*
 * Holds the string keys used to configure framework classes and folders, plus one process-wide
 * switch for simulated data. The keys are plain constants; the switch is a static flag read and
 * written through its getter and setter.
 */
package cn.com.ralrirex.anaf.control;

/**
 * 用来定制框架的配置键，一般项目请勿改动该类
 *
 */
public class ConfigKey {

    /**
     * 用来锁定NetConnector
     */
    public static final String netConnectorClass = "netConnectorClass";

    /**
     * 用来锁定NetCacheManage
     */
    public static final String netCacheManageClass = "netCacheManageClass";

    /**
     * 用来设置网络缓存数据文件夹
     */
    public static final String netCacheDataFolder = "netCacheDataFolder";

    /**
     * 用来锁定PageFillter,home服务来回跳转
     */
    public static final String pageFillterClass = "pageFillterClass";

    /**
     * 用来设置图片缓存文件夹
     */
    public static final String imageCacheSDFolder = "imageCacheSDFolder";

    /**
     * Static, so one value is shared by every caller; it is false until set.
     */
    private static boolean isUseAnologData;

    public static boolean isUseAnologData() {
        return isUseAnologData;
    }

    public static void setUseAnologData(boolean isUseAnologData) {
        ConfigKey.isUseAnologData = isUseAnologData;
    }
}
