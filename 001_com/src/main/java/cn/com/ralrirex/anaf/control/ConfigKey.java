package cn.com.ralrirex.anaf.control;

/**
 * 框架中依赖注入key
 *
 */
public class ConfigKey {
	
	/**
	 * 自定义页面跳转类,必须实现IPageFillter
	 */
	public final static String pageFillterClass = "pageFillterClass";
	
	/**
	 * 自定义网络连接类,必须实现INetConnector
	 */
	public final static String netConnectorClass = "netConnectorClass";
	
	/**
	 * 自定义网络缓存类,必须实现INetCacheManage
	 */
	public final static String netCacheManageClass = "netCacheManageClass";
	
	/**
	 * 设置生成图片缓存文件的文件夹(Android/data/包名/此配置key设置的文件夹名)
	 */
	public final static String imageCacheSDFolder = "imageCacheSDFolder";
	
	/**
	 * 设置生成网络缓存文件的文件夹(Android/data/包名/此配置key设置的文件夹名)
	 */
	public final static String netCacheDataFolder = "netCacheDataFolder";
	
	/**
	 * 是否采用假数据,在资产文件,AnologData文件夹存放假数据,根据port为执行文件名(如:tel请求对应文件名为tel.txt).
	 */
	private static boolean isUseAnologData = false;
	
	/**
	 * Process-wide flag, false by default. SuperInjectFactory reads it on every connector lookup,
	 * so a change affects only requests whose connector is looked up afterwards.
	 */
	public static boolean isUseAnologData() {
		return isUseAnologData;
	}
	
	public static void setUseAnologData(boolean isUseAnologData) {
		ConfigKey.isUseAnologData = isUseAnologData;
	}
}
