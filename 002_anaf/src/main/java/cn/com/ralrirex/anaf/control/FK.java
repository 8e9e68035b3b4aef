/*
 * Groups framework key constants by nesting; CacheType gives the cache modes a request can ask
 * for, and MyBean.getCacheType reads them.
 */
package cn.com.ralrirex.anaf.control;

/**
 * 框架使用的键
 */
public final class FK {

	public static final class request {

		public static final class control {

			/**
			 * 请求参数"_@cacheType"的取值
			 */
			public enum CacheType {
				/** 只访问网络 */
				noneCache,
				/** 有缓存时只用缓存，不访问网络 */
				olnyUseCache,
				/** 先显示缓存，网络返回不再处理 */
				olnyShowCacheAccessNet
			}
		}
	}
}
