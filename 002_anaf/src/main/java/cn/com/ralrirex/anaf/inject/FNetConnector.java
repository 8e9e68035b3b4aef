/*
 * Default connector: it hands the request parameters to NetUtil.openUrl and returns its reply
 * string, leaving the context unused. Its constructor is protected.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.net.NetUtil;

import java.io.IOException;

import org.json.JSONException;

public class FNetConnector implements INetConnector {

    protected FNetConnector() {
    }

    @Override
    public String openUrl(MyBean requestParams, Context context) throws IOException, JSONException {
        return NetUtil.openUrl(requestParams);
    }

}
