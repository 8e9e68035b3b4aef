/*
 * Holds shared string constants: key names whose values match their own identifiers, three
 * lower-case request parameter names, a cache key and two date patterns. The class is abstract and
 * has only static final fields, so code reads the fields directly and never creates an instance.
 */
package cn.com.ralrirex.anaf.util;

/**
 * 系统常量类
 */
public abstract class Constants {
	public static final String SYS_PACKAGE = "com.MidiFestival.android.view";
	// 是否第一次使用app
	public static final String IS_USED_APP = "IS_USED_APP";
	/**
	 * These three are lower-case, unlike the upper-case keys around them, so any code comparing
	 * against them must match the literal text exactly.
	 */
	public static final String SYS_PARAM_CHARSET = "charset";
	public static final String SYS_PARAM_FORMAT = "format";
	public static final String SYS_PARAM_SIGN = "sign";
	/**
	 * 缓存的SYSMAP值
	 */
	public final static String CACHE_SYS_MAP = "cache_sys_map";
	// 标准时间格式化
	public static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * This is the date-only form of STANDARD_DATE_FORMAT; in the longer pattern, HH is the 24-hour
	 * field.
	 */
	public static final String STANDARD_DATE_YMD = "yyyy-MM-dd";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PASSWD = "USER_PASSWD";
	public static final String USER_ID = "USER_ID";

	public static final String VIP_INTEGRATION = "VIP_INTEGRATION";		//虚拟积分词条
	public static final String VIP_COIN = "VIP_COIN";					//虚拟币词条
	public static final String COUPON_COUNT = "COUPON_COUNT";			//优惠券
	public static final String SHAKE_COIN = "SHAKE_COIN";				//摇钱树

	/** 中奖率  */
	public static final String PROBABILITY_OF_WINNING = "PROBABILITY_OF_WINNING";

	/** 是否绑定vip卡 */
	public static final String IS_BIND_VIP_CARD = "IS_BIND_VIP_CARD";
	/** 是否记住密码 */
	public static final String IS_REMEMBER_PASSWORD = "IS_REMEMBER_PASSWORD";
	/** vip卡 */
	public static final String CARD_NUMBER = "CARD_NUMBER";
	/** vip卡类型 */
	public static final String CARD_NAME = "CARD_NAME";

}
