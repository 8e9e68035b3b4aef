/*
 * Maps each SDK result to a string code, with "0" for success and a negative number for each kind
 * of failure.
 */
package com.ralvitra.sdk.util;

public class SDKErrorCode {
	/** 获取apikey失败 */
	public static final String SDK_ERROR_GET_APIKEY_FAILED = "-3";
	/** 服务器无响应 */
	public static final String SDK_ERROR_SERVER_NO_RESPONSE = "-2";
	/** 请求失败 */
	public static final String SDK_ERROR_GENERAL = "-1";
	/** 成功 */
	public static final String SDK_ERROR_NONE = "0";
	/** 操作超时 */
	public static final String SDK_ERROR_OPERATION_TIMEOUT = "-4";
	/** 添加设备失败 */
	public static final String SDK_ERROR_ADD_DEVICE_FAILED = "-5";
	/** 设备wifi未打开 */
	public static final String SDK_ERROR_DEVICE_WIFI_NOT_OPPEN = "-6";
	/** wifi没有打开 */
	public static final String SDK_ERROR_WIFI_NOT_OPPEN = "-7";
	/** 检查设备类型失败 */
	public static final String SDK_ERROR_CHECK_DEVICE_TYPE_FAILED = "-8";
	/** 参数错误 */
	public static final String SDK_ERROR_PARAM_ERROR = "-9";
	/** 设备目前是最新版本，无需下载 */
	public static final String SDK_ERROR_DEVICE_NO_NEW_VERSION = "-10";
	/** 校验码为空 */
	public static final String SDK_ERROR_VALCODE_NULL = "-11";
	/** 头像过大 */
	public static final String SDK_ERROR_AVATAR_TOO_BIG = "-12";
	/** 连接设备抛出异常 */
	public static final String SDK_ERROR_CONNECT_DEVICE_EXCEPTION = "-13";
	/** 连接设备无响应 */
	public static final String SDK_ERROR_CONNECT_DEVICE_NO_RESPONSE = "-14";
}
