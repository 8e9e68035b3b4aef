package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import org.json.JSONObject;

/**
 * Callbacks for one business, keyed by an enum of business types. The session object is handed
 * back unchanged from startBusiness.
 */
public interface FIBusinessHandle<EBusinessType extends Enum<EBusinessType>> {

    /**
     * 
     * @param businessType
     * @param isCache
     * @param result
     * @param session
     */
    public void onSucceed(EBusinessType businessType, boolean isCache, JSONObject result,
            Object session);

    /**
     * 返回取消
     * 
     * @param businessType
     * @param session
     */
    public void onCancel(EBusinessType businessType, Object session);

    /**
     * 服务器返回错误信息
     * 
     * @param businessType
     * @param errorCode
     * @param errorInfo
     * @param session
     */
    public void onErrorResult(EBusinessType businessType, String errorCode, String errorInfo,
            Object session);

    public Context getContext();

}
