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

/**
 * 假数据连接器<br/>
 * 不访问网络,从assets的AnologData文件夹中读取以port命名的txt文件作为响应<br/>
 *
 */
public class AnologDataConnector implements INetConnector {

    @Override
    public String openUrl(MyBean params, Context context) throws Exception {
        // Keys starting with "_@" carry framework control values such as the url and port. They
        // are only read here and never logged as request parameters.
        String url = params.getString("_@url");
        LogUtil.d("net", "假数据访问 url = " + url);
        if (params != null) {
            Set<Map.Entry<String, Object>> entrySet = params.entrySet();
            for (Map.Entry<String, Object> para : entrySet) {
                // Control keys and null values are skipped, matching what
                // FRequestEntity.buildRequest leaves out.
                if (!para.getKey().startsWith("_@") && para.getValue() != null) {
                    // Image parameters may only be a String (file path) or a byte[]. Any other
                    // type throws even though nothing is sent, so faults show up the same way as
                    // with a real connector.
                    if (para.getKey().startsWith("Img_P")) {
                        Object imgParam = para.getValue();
                        if (imgParam instanceof String) {
                            LogUtil.d("net", "假数据访问  param : " + para.getKey() + " File.name=" + imgParam);
                        } else if (imgParam instanceof byte[]) {
                            LogUtil.d("net", "假数据访问  param : " + para.getKey() + " byte[].length=" + ((byte[]) para.getValue()).length);
                        } else {
                            throw new RuntimeException("图片参数类型只接受String和byte[]。当前类型错误：" + imgParam.getClass().getName());
                        }
                    } else {
                        if (para.getValue() instanceof JSONObject) {
                            LogUtil.d("net", "假数据访问  param : " + para.getKey() + "=" + ((JSONObject) para.getValue()).toString(1));
                        } else {
                            LogUtil.d("net", "假数据访问  param : " + para.getKey() + "=" + para.getValue());
                        }
                    }
                }
            }
        }
        String port = params.getString("_@port");
        // The port selects the asset file, e.g. port "login" reads AnologData/login.txt. If that
        // asset does not exist, open throws and the request fails.
        InputStream in = context.getAssets().open("AnologData/" + port + ".txt");//取出 assets文件里的 假数据
        String data_json = NetUtil.read(in);
        if (LogUtil.isShowLog) {
            // The JSON parse is for pretty logging only. A non-JSON body is logged as-is, and the
            // unchanged text is returned either way.
            try {
                LogUtil.d("net", "假数据访问 response=" + new JSONObject(data_json).toString(1));
            } catch (JSONException e) {
                LogUtil.d("net", "假数据访问 response=" + data_json);
            }
        }
        return data_json;
    }
}
