/*
 * Contract for a connector that turns request parameters into a raw reply string.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;

public interface INetConnector {
    public String openUrl(MyBean requestParams, Context context) throws Exception;
}
