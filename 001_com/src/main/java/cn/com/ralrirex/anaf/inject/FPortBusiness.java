package cn.com.ralrirex.anaf.inject;

import android.text.TextUtils;

import cn.com.ralrirex.anaf.control.FK;
import cn.com.ralrirex.anaf.control.IResponseListener;
import cn.com.ralrirex.anaf.model.bean.JSONArrayHelper;
import cn.com.ralrirex.anaf.model.net.NetQueueManage;
import cn.com.ralrirex.anaf.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 端口级业务类<br/>
 *
 */
public abstract class FPortBusiness {
	
	protected FPortBusiness() {
	}

	/**
	 * 执行发起端口调用流程
	 */
	
	public final void startBusiness(final FRequestEntity requestEntity, final Object session) {
		requestEntity.onStartBusiness();
		// 判断此端口数据返回类型，优先访问缓存数据或同时访问网络（默认，只访问网络数据）
		FK.request.control.CacheType cacheType = requestEntity.requestParam.getCacheType("_@cacheType");
		// The cache is read synchronously before any network request is queued, so a cached result
		// reaches the handle first.
		if (cacheType != FK.request.control.CacheType.noneCache) {
			INetCacheManage cacheManage = SuperInjectFactory.lookupNetCacheManage();
			String cache = cacheManage.load(requestEntity.getContext(), requestEntity.requestParam);
			if (!TextUtils.isEmpty(cache)) {
				boolean isAccessNet;
				// olnyUseCache stops after the cache. olnyShowCacheAccessNet still fetches but
				// turns off delivery, so that network result is neither passed on nor saved. Other
				// types deliver both the cache and the network results.
				switch (cacheType) {
					case olnyUseCache:
						isAccessNet = false;
						break;
					case olnyShowCacheAccessNet:
						isAccessNet = true;
						requestEntity.isHandlerResponse = false;
						break;
					default:
						isAccessNet = true;
						break;
				}
				ResponseEntity responseEntity = new ResponseEntity(requestEntity, session);
				try {
					buildResponseEntity(responseEntity, cache);
					requestEntity.handle.onSucceed(requestEntity.businessType, true, responseEntity.response, session);
				} catch (Exception e) {
					e.printStackTrace();
					isAccessNet = true;
					requestEntity.isHandlerResponse = true;
				}
				if (!isAccessNet) {
					return;
				}
			}
		}
		
		IResponseListener listener = new IResponseListener() {
			@Override
			public void onResponse(String response, String exceptionClassName) {
				ResponseEntity responseEntity = new ResponseEntity(requestEntity, session);
				
				// A non-empty exceptionClassName means the transport failed. That class name
				// becomes the error code.
				if (TextUtils.isEmpty(exceptionClassName)) {
					try {
						buildResponseEntity(responseEntity, response);
					} catch (Exception e) {
						e.printStackTrace();
						responseEntity.isSucceed = false;
						responseEntity.errorCode = e.getClass().getName();
					}
				} else {
					responseEntity.isSucceed = false;
					responseEntity.errorCode = exceptionClassName;
				}
				
				if (requestEntity.isHandlerResponse) {
					// Cancellation is checked only once a response has arrived, so a cancelled
					// request still uses the network.
					if(requestEntity.getRequestParam().getBoolean("_@isCansel", false)){
						LogUtil.w("net", "请求被取消!");
						return;
					}
					if (responseEntity.isSucceed) {
						// Only successfully parsed responses are written to the cache.
						if (requestEntity.requestParam.getCacheType("_@cacheType") != FK.request.control.CacheType.noneCache) {
							INetCacheManage cacheManage = SuperInjectFactory.lookupNetCacheManage();
							cacheManage.save(requestEntity.getContext(), requestEntity.requestParam, response);
						}
						// For paging, new items are appended into the caller's lastRsponse array,
						// and that object is delivered in place of the new page. For example, 10
						// old items plus 10 new ones gives 20.
						if (requestEntity.listRequestParams != null && requestEntity.listRequestParams.lastRsponse != null) {
							String listKey = requestEntity.listRequestParams.listKey;
							JSONArray oldArray = requestEntity.listRequestParams.lastRsponse.optJSONArray(listKey);
							if (oldArray != null) {
								//数据会合并到lastRsponse中
								new JSONArrayHelper(oldArray).addAll(responseEntity.response.optJSONArray(listKey));
								responseEntity.response = requestEntity.listRequestParams.lastRsponse;
							}
						}
						requestEntity.handle.onSucceed(requestEntity.businessType, false, responseEntity.response, session);
					} else {
						// Error text is taken in this order: the parsed errorInfo, then
						// getErrorInfo(code), then "错误代码：" plus the code.
						String errorInfo = responseEntity.errorInfo;
						if (TextUtils.isEmpty(errorInfo)) {
							errorInfo = getErrorInfo(responseEntity.errorCode);
							if (TextUtils.isEmpty(errorInfo)) {
								errorInfo = "错误代码：" + responseEntity.errorCode;
							}
						}
						requestEntity.handle.onErrorResult(requestEntity.businessType, responseEntity.errorCode, errorInfo, session);
					}
				} else {
					LogUtil.w("net", "请求被取消!");
				}
			}
		};
		NetQueueManage.getInstance().pushRequest(requestEntity.requestParam, requestEntity.getContext(), listener);
	}

	/**
	 * 将返回的数据解析到responseEntity中，子类必须实现
	 */
	protected abstract void buildResponseEntity(ResponseEntity responseEntity, String response) throws Exception;

	/**
	 * 当请求失败时,根据错误码取得错误信息,可重写
	 */
	protected String getErrorInfo(String errorCode) {
		return errorCode;
	}

	/** 返回数据的封装类 */
	protected static class ResponseEntity {

		/**
		 * Defaults to false, so buildResponseEntity must set it to true or every response is
		 * treated as a failure.
		 */
		public boolean isSucceed;
		public FRequestEntity requestEntity;
		public JSONObject response;
		public String errorCode;
		public String errorInfo;
		public Object session;

		public ResponseEntity(FRequestEntity requestEntity, Object session) {
			this.requestEntity = requestEntity;
			this.session = session;
		}
	}
}
