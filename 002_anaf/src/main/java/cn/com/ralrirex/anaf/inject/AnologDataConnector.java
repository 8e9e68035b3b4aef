/*
 * Simulated network connector: instead of calling a server, it logs the request parameters and
 * reads the reply from a text file in the app's assets. The "_@port" parameter chooses the reply
 * file. The reply is logged, pretty-printed when it parses as JSON, and returned unchanged.
 */
package cn.com.ralrirex.anaf.inject;

import android.content.Context;

import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.model.net.NetUtil;
import cn.com.ralrirex.anaf.util.LogUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnologDataConnector implements INetConnector {

    @Override
    public String openUrl(MyBean urlParams, Context context) throws Exception {
        String url = urlParams.getString("_@url");
        LogUtil.d("net", "假数据访问 url = " + url);
        if (urlParams != null) {
            Set<Map.Entry<String, Object>> set = urlParams.entrySet();
            Object value;
            for (Map.Entry<String, Object> entry : set) {
                // Keys starting with "_@" are control settings such as the url and port, not
                // request data, so they are not logged, and neither are null values.
                if (entry.getKey().startsWith("_@") || entry.getValue() == null)
                    continue;
                // Image parameters must be a file name string or a byte array; any other type
                // fails the whole call with a RuntimeException.
                if (entry.getKey().startsWith("Img_P")) {
                    value = entry.getValue();
                    if (value instanceof String) {
                        LogUtil.d("net", "假数据访问  param : " + entry.getKey()
                                + " File.name=" + value);
                    } else if (value instanceof byte[]) {
                        LogUtil.d("net", "假数据访问  param : " + entry.getKey()
                                + " byte[].length=" + ((byte[]) entry.getValue()).length);
                    } else {
                        throw new RuntimeException("图片参数类型只接受String和byte[]。当前类型错误："
                                + value.getClass().getName());
                    }
                } else if (entry.getValue() instanceof JSONObject) {
                    LogUtil.d("net",
                            "假数据访问  param : " + entry.getKey() + "="
                                    + ((JSONObject) entry.getValue()).toString(1));
                } else {
                    LogUtil.d("net", "假数据访问  param : " + entry.getKey() + "=" + entry.getValue());
                }
            }
        }

        String port = urlParams.getString("_@port");
        // For example, a port of "login" reads assets/AnologData/login.txt; if the file is
        // missing, open throws and the exception reaches the caller.
        InputStream inputStream = context.getAssets().open("AnologData/" + port + ".txt");
        String dataJson = NetUtil.read(inputStream);
        if (LogUtil.isShowLog) {
            // Tries to pretty-print the reply as a JSON object; if it is not one, the raw text is
            // logged instead.
            try {
                LogUtil.d("net", "假数据访问 response=" + new JSONObject(dataJson).toString(1));
            } catch (JSONException e) {
                LogUtil.d("net", "假数据访问 response=" + dataJson);
            }
        }

        return dataJson;
    }

}
