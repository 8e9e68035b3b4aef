/*
 * Base class that runs one request end to end: it may first answer from the reply cache, then
 * queues a network request and turns the reply into a success or error callback on the request's
 * handle. Subclasses supply buildResponseEntity, which parses the reply string and sets the
 * success, response and error fields. getErrorInfo can be overridden to map error codes to text.
 * The request's cache type decides whether the cache is read, whether the network is still used
 * and, through the shared isHandlerResponse flag, whether the network reply is handed on.
 */
package cn.com.ralrirex.anaf.inject;

import android.text.TextUtils;

import cn.com.ralrirex.anaf.control.FK;
import cn.com.ralrirex.anaf.control.IResponseListener;
import cn.com.ralrirex.anaf.model.bean.JSONArrayHelper;
import cn.com.ralrirex.anaf.model.net.NetQueueManage;
import cn.com.ralrirex.anaf.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FPortBusiness {

    /**
     * Carries one parsed reply; isSucceed starts false, so a subclass must set it for the reply to
     * count as a success.
     */
    protected static class ResponseEntity {

        public ResponseEntity(FRequestEntity requestEntity, Object session) {
            super();
            this.requestEntity = requestEntity;
            this.session = session;
        }

        public FRequestEntity requestEntity;
        public JSONObject response;
        // 错误代码
        public String errorCode;
        // 错误详细信息,可为空,为空时查找本地错误代码对应的文字信息,若无则显示错误代码
        public String errorInfo;
        public boolean isSucceed;
        public Object session;
    }

    protected FPortBusiness() {
    }

    /**
     * Calls the request's start hook first, then may deliver a cached reply synchronously before
     * the network request is queued.
     */
    public final void startBusiness(final FRequestEntity requestEntity, final Object session) {
        requestEntity.onStartBusiness();

        // 检查是否有缓存的数据
        FK.request.control.CacheType cacheType = requestEntity.requestParam.getCacheType("_@cacheType");
        if (cacheType != FK.request.control.CacheType.noneCache) {
            String response = SuperInjectFactory.lookupNetCacheManage().load(requestEntity.getContext(),
                    requestEntity.requestParam);
            boolean isAccessNet = true;
            // With no cached reply, the network is always used and the cache type has no further
            // effect.
            if (!TextUtils.isEmpty(response)) {
                switch (cacheType) {
                    // The cached reply is shown and the network is still called, but the network
                    // reply only refreshes the cache and is not handed to the handle.
                    case olnyShowCacheAccessNet:
                        requestEntity.isHandlerResponse = false;
                        break;
                    // The cached reply alone answers the request; no network call follows.
                    case olnyUseCache:
                        isAccessNet = false;
                        break;
                    default:
                }
                // 处理缓存的返回数据
                ResponseEntity responseEntity = new ResponseEntity(requestEntity, session);
                try {
                    // If parsing fails or onSucceed throws, the request falls back to a normal
                    // network request whose reply is handled.
                    buildResponseEntity(responseEntity, response);
                    requestEntity.handle.onSucceed(requestEntity.businessType, true,
                            responseEntity.response, session);
                } catch (Exception e) {
                    e.printStackTrace();
                    isAccessNet = true;
                    requestEntity.isHandlerResponse = true;
                }
            }
            if (!isAccessNet) {
                return;
            }
        }
        NetQueueManage.getInstance().pushRequest(requestEntity.requestParam,
                requestEntity.getContext(), new IResponseListener() {

                    @Override
                    public void onResponse(String responseStr, String exceptionClassName) {

                        ResponseEntity responseEntity = new ResponseEntity(requestEntity, session);
                        if (TextUtils.isEmpty(exceptionClassName)) {
                            try {
                                FPortBusiness.this.buildResponseEntity(responseEntity,
                                        responseStr);
                            } catch (Exception e) {
                                // A parse failure becomes an error whose code is the exception's
                                // class name, for example org.json.JSONException.
                                e.printStackTrace();
                                responseEntity.isSucceed = false;
                                responseEntity.errorCode = e.getClass().getName();
                            }
                        } else {
                            responseEntity.isSucceed = false;
                            responseEntity.errorCode = exceptionClassName;
                        }

                        // The cache is written only on success, so a failed reply never
                        // replaces cached data. It is written even when the reply itself is not
                        // handled, so a shown cache is refreshed for the next request.
                        if (responseEntity.isSucceed && requestEntity.requestParam.getCacheType("_@cacheType")
                                != FK.request.control.CacheType.noneCache) {
                            SuperInjectFactory.lookupNetCacheManage().save(requestEntity.getContext(),
                                    requestEntity.requestParam, responseStr);
                        }

                        // The reply is dropped here if cached-reply mode turned handling off or
                        // the "_@isCansel" parameter is true; onCancel is not called.
                        if (!requestEntity.isHandlerResponse
                                || requestEntity.getRequestParam().getBoolean("_@isCansel",
                                        false)) {
                            LogUtil.w("net", "请求被取消!");
                            return;
                        } else {
                            if (responseEntity.isSucceed) {
                                // For paged lists that keep a previous page's reply, the new
                                // page's items under listKey are appended to the old array. The
                                // old reply object is then delivered, so the handle sees the
                                // combined list.
                                if (null != requestEntity.listRequestParams
                                        && null != requestEntity.listRequestParams.lastRsponse) {
                                    String listKey = requestEntity.listRequestParams.listKey;
                                    JSONArray lastJson = requestEntity.listRequestParams.lastRsponse
                                            .optJSONArray(listKey);
                                    // If the previous reply has no array under listKey, the new
                                    // reply is delivered alone.
                                    if (null != lastJson) {
                                        new JSONArrayHelper(lastJson)
                                                .addAll(responseEntity.response
                                                        .optJSONArray(listKey));
                                        responseEntity.response = requestEntity.listRequestParams.lastRsponse;
                                    }
                                }

                                requestEntity.handle.onSucceed(requestEntity.businessType, false,
                                        responseEntity.response, session);
                            } else {
                                // Error text falls back in order: the parsed errorInfo, then
                                // getErrorInfo(code), then "错误代码：" plus the code. The default
                                // getErrorInfo returns the code itself, so the last step is
                                // reached only when the code is empty.
                                String errorInfo = responseEntity.errorInfo;
                                if (TextUtils.isEmpty(errorInfo)) {
                                    errorInfo = getErrorInfo(responseEntity.errorCode);
                                    if (TextUtils.isEmpty(errorInfo)) {
                                        errorInfo = "错误代码：" + responseEntity.errorCode;
                                    }
                                }
                                requestEntity.handle.onErrorResult(requestEntity.businessType,
                                        responseEntity.errorCode, errorInfo, session);
                            }
                        }
                    }
                });
    }

    /**
     * 将responseStr转换为ResponseEntity
     * 
     * @param responseEntity
     * @param responseStr
     */
    protected abstract void buildResponseEntity(ResponseEntity responseEntity, String responseStr)
            throws Exception;

    /**
     * 根据错误代码，取出具体的错误说明
     * 
     * @param errorCode
     * @return
     */
    protected String getErrorInfo(String errorCode) {
        return errorCode;
    }

}
