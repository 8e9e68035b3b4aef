package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;

/**
 * Pluggable cache for raw reply strings. save, load and clearCacheByRequest must all derive the
 * same key through createKeyByRequest.
 */
public interface INetCacheManage {

    /**
     * 保存返回报文
     * 
     * @param context
     * @param requestParams
     * @param responseDatas
     * @return
     */
    public boolean save(final Context context, MyBean requestParams, final String responseDatas);

    /**
     * 加载返回报文
     * 
     * @param context
     * @param requestParams
     * @return
     */
    public String load(final Context context, MyBean requestParams);

    /**
     * 清除全部的网络请求缓存
     * 
     * @param context
     */
    public void clearAll(Context context);

    /**
     * 清除网络请求时对应的缓存内容
     * 
     * @param context
     * @param requestParam
     */
    public void clearCacheByRequest(Context context, MyBean requestParam);

    /**
     * 创建网络请求到内存与SD纯文件key的算法
     * 
     * @param requestParams
     * @return
     */
    public String createKeyByRequest(MyBean requestParams);

}
