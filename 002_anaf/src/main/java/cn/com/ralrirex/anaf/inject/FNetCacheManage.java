/*
 * File-based reply cache: each reply string is stored under a key derived from the request.
 * Saving, loading and per-request clearing all recompute the key through createKeyByRequest, so
 * requests with the same url and parameters share one entry.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.net.NetUtil;
import cn.com.ralrirex.anaf.util.FileUtil;
import cn.com.ralrirex.anaf.util.LogUtil;
import cn.com.ralrirex.anaf.util.Md5Utill;

/**
 * 将返回值存入文件/data/data/包名/files/key中，是一个字符串
 *
 */
public class FNetCacheManage implements INetCacheManage {

    @Override
    public boolean save(Context context, MyBean requestParams, String data) {
        String key = createKeyByRequest(requestParams);
        LogUtil.i("net", "写key = " + key);
        return FileUtil.writeObjectToLocation(context, key, data);
    }

    @Override
    public String load(Context context, MyBean requestParams) {
        String key = createKeyByRequest(requestParams);
        LogUtil.i("net", "读key = " + key);
        return (String) FileUtil.readObjectFromLocation(context, key);
    }

    /**
     * 清除全部的网络请求缓存
     * 
     * @param context
     */
    @Override
    public void clearAll(Context context) {
        // Removes the whole files directory rather than individual keys.
        FileUtil.deleteFile(context.getApplicationContext().getFilesDir());
    }

    /**
     * 清除网络请求时对应的缓存内容
     * 
     * @param context
     * @param requestParams
     */
    @Override
    public void clearCacheByRequest(Context context, MyBean requestParams) {
        String key = createKeyByRequest(requestParams);
        FileUtil.deleteFileFromLocation(context, key);
    }

    /**
     * 现在方法是由服务地址和参数组合后再进行md5加密，并拼接服务名称产生的key
     * 
     * @param requestParams
     * @return
     */
    @Override
    public String createKeyByRequest(MyBean requestParams) {
        String url = requestParams.getString("_@url");
        String port = url.substring(url.lastIndexOf("/") + 1);
        return Md5Utill.makeMd5Sum(url + NetUtil.encodeUrl(requestParams)) + port;
    }

}
