/*
 * Holds the SDK's fixed names, ports, codes and server paths, plus server URLs assembled from
 * them. The static fields are set in textual order when the class loads, so each derived URL uses
 * the HTTP_SERVER value and the Global locale present at that moment. Reassigning HTTP_SERVER
 * later leaves URLs already built unchanged unless they are reassigned too. Errors reads
 * ERROR_LOAD_URL and ERROR_FILE_NAME from here.
 */
package com.ralvitra.sdk.util;

import android.os.Environment;

/**
 * Derived values are plain concatenations: START_IMG is PATH_VERSION plus /startpage/app/, giving
 * /v1.0/startpage/app/, and with a zh_CN locale ERROR_FILE_NAME becomes
 * cloudwindow_zh_CN.properties, the same name Errors falls back to. Loading this class calls
 * Global.instance().getLocale(), so Global must be able to answer when any field here is first
 * touched.
 */
public final class Constant {

	/**
	 * 形象图片根地址
	 */
	public static final String APP_AD_PIC_PATH = "AdPic";
	/**
	 * 形象图片根地址
	 */
	public static final String DEVICE_ADD_PIC_PATH = "AddPic";
	/**
	 * 应用日志文件名
	 */
	public static final String DEBUG_LOG_FILE_NAME = "debug.txt";
	/**
	 * 当前API版本号
	 */
	public static final String PATH_VERSION = "/v1.0";
	/**
	 * 请求启动画面
	 */
	public static final String START_IMG = PATH_VERSION + "/startpage/app/";
	/**
	 * 注册用户
	 */
	public static final int REGISTER_USER = 6;
	/**
	 * 验证码长度
	 */
	public static final int VALIDATION_CODE_LEN = 6;
	/**
	 * 注册平台ID
	 */
	public static final int REGISTER_PLATFORM_ID_DEFAULT = 6;
	/**
	 * 
	 * 校验邮箱是否被注册
	 */
	public static final String CHECK_EMAIL_IS_REGISTERED = "1";
	/**
	 * 
	 * 校验手机是否被注册
	 */
	public static final String CHECK_PHONE_IS_REGISTERED = "2";
	/**
	 * 
	 * 校验用户名是否被注册
	 */
	public static final String CHECK_USERNAME_IS_REGISTERED = "3";
	/** 
	 * 检测AP模式WIFI设备超时时间
	 */
	public static final int MAX_DETECT_COUNT = 10;
	/**
	 * AP模式WIFI设备IP地址
	 */
	public static final String AP_WIFI_IP = "192.168.4.1";
	/**
	 * AP模式WIFI设备端口
	 */
	public static final int AP_WIFI_PORT = 7681;
	/**
	 * 家庭AP模式WiFi SSID前缀
	 */
	public static final String AP_WIFI_SSID_PRE = "CloudAP_";
	/**
	 * 家庭AP模式WiFi SSID
	 */
	public static final String AP_WIFI_SSID = "YuuLink";
	/**
	 * 家庭AP模式WiFi SSID长度
	 */
	public static final int AP_WIFI_SSID_LENGTH = 13;
	/**
	 * 家庭AP模式WiFi 密码
	 */
	public static final String AP_WIFI_PASSWORD = "YOUR_AP_WIFI_PASSWORD";
	/**
	 * 连接局域网内设备端口(AP模式WIFI设备一样)
	 */
	public static final int CONNECT_LAN_DEVICE_PORT = 7681;
	/**
	 * Final fields with constant values, like this one, are copied into calling classes at compile
	 * time, so changing them needs those classes rebuilt; the non-final fields below are read at
	 * run time.
	 */
	public static final int LOGIN_TYPE = 1;
	/**
	 * 分享码生成地址
	 */
	public static final String GET_SHARE_CODE = PATH_VERSION + "/share/";
	/**
	 * 聚合数据服务器
	 */
	public static final String JUHE_WEATHER_INFO_SERVER = "http://v.juhe.cn/weather/ip";
	/**
	 * 天气预报
	 */
	public static final int JUHE_APIID_WEATHER = 39;
	/**
	 * 产品文件夹名
	 */
	public static final String PRODUCT_FOLDER_NAME = "products";
	/**
	 * HTTP线上服务器地址IP
	 */
	public static final String HTTP_OFFICIAL_SERVER = "http://api.iot-vendor.example";
	/**
	 * HTTP公测服务器地址IP
	 */
	public static final String HTTP_TEST_SERVER = "http://demo.iot-vendor.example:10086";
	/**
	 * LOGIN线上服务器地址IP
	 */
	public static final String LOGIN_OFFICIAL_SERVER_ADDR = "iot-vendor.example";
	/**
	 * LOGIN公测服务器地址IP
	 */
	public static final String LOGIN_TEST_SERVER_ADDR = "demo.iot-vendor.example";

	/**
	 * 软件目录
	 */
	public static String SOFT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/machtalksdk";
	/**
	 * 日志路径
	 */
	public static String LOG_PATH = SOFT_PATH + "/log";
	/**
	 * HTTP服务器地址IP
	 */
	public static String HTTP_SERVER = HTTP_OFFICIAL_SERVER;
	/**
	 * 登录服务器地址IP
	 */
	public static String LOGIN_SERVER_ADDR = LOGIN_OFFICIAL_SERVER_ADDR;
	/**
	 * 登录服务器端口
	 */
	public static int LOGIN_SERVER_PORT = 7779;
	/**
	 * 应用配置地址
	 */
	public static final String BASE_CONFIG_LOAD_URL = HTTP_SERVER + PATH_VERSION + "/appconfig";
	/**
	 * 错误码对照表下载地址
	 */
	public static String ERROR_LOAD_URL = Constant.HTTP_SERVER + PATH_VERSION
			+ "/errorcodes/" + "cloudwindow/"
			+ Global.instance().getLocale().toString();
	/**
	 * 错误码对照表文件名
	 */
	public static String ERROR_FILE_NAME = "cloudwindow_"
			+ Global.instance().getLocale().toString() + ".properties";
	/**
	 * 产品信息下载地址
	 */
	public static String PRODUCT_LOAD_URL = BASE_CONFIG_LOAD_URL + "/products"
			+ "/zip/" + Global.instance().getLocale().toString();
	/**
	 * 设备类型表
	 */
	public static String BASE_DEVICE_TYPES_URL = HTTP_SERVER + PATH_VERSION
			+ "/device/types";
	/**
	 * 版本更新信息后缀
	 */
	public static final String APP_VERSION_INFO = Constant.HTTP_SERVER
			+ PATH_VERSION + "/app/versioninfo/";
	/**
	 * 设备详细介绍地址
	 */
	public static String BASE_DEVICE_INTRO_URL = HTTP_SERVER + PATH_VERSION
			+ "/device/intro";
	
}
