package cn.com.ralrirex.anaf.util;

/**
 * Holds only string keys and format patterns. It is abstract, so it cannot be instantiated
 * directly.
 */
public abstract class Constants {

	/************************* 系统参数 ******************************/
	public static final String SYS_PARAM_CHARSET = "charset";
	public static final String SYS_PARAM_FORMAT = "format";
	public static final String SYS_PARAM_SIGN = "sign";

	/**
	 * Date-time pattern with a 24-hour clock (HH). STANDARD_DATE_YMD below keeps only the date
	 * part.
	 */
	public static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String STANDARD_DATE_YMD = "yyyy-MM-dd";
	public static final String SYS_PACKAGE = "com.MidiFestival.android.view";

	/*************************缓存数据key******************************/
	/**
	 * 缓存系统map
	 */
	public static final String CACHE_SYS_MAP = "cache_sys_map";
	/**
	 * 声波摇币
	 */
	public static final String SHAKE_COIN = "SHAKE_COIN";
	/**
	 * 中奖概率
	 */
	public static final String PROBABILITY_OF_WINNING = "PROBABILITY_OF_WINNING";
	/**
	 * VIP币
	 */
	public static final String VIP_COIN = "VIP_COIN";
	/**
	 * VIP积分
	 */
	public static final String VIP_INTEGRATION = "VIP_INTEGRATION";
	/**
	 * 是否绑定vip卡号
	 */
	public static final String IS_BIND_VIP_CARD = "IS_BIND_VIP_CARD"; 
	/**
	 * 卡号
	 */
	public static final String CARD_NUMBER = "CARD_NUMBER";
	/**
	 * 卡名字
	 */
	public static final String CARD_NAME = "CARD_NAME"; 
	/**
	 * 优惠券张数
	 */
	public static final String COUPON_COUNT = "COUPON_COUNT"; 
	/**
	 * 是否已经使用app
	 */
	public static final String IS_USED_APP = "IS_USED_APP"; 
	/**
	 * 用户名
	 */
	public static final String USER_NAME = "USER_NAME";
	/**
	 * 用户id
	 */
	public static final String USER_ID = "USER_ID";
	/**
	 * 用户密码
	 */
	public static final String USER_PASSWD = "USER_PASSWD"; 
	/**
	 * 是否记住密码
	 */
	public static final String IS_REMEMBER_PASSWORD = "IS_REMEMBER_PASSWORD";

}
