/*
 * Sends a "setOrder" request that assigns new positions to devices and reports the answer to
 * listener REORDER_DEVICE. init collects the map of device ids to positions into one JSONObject,
 * which getJson later sends as orderInfo with mid. init therefore has to run before getJson, or an
 * empty order is sent.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备重排序消息 - 即发送设备重排序请求
 */
public class ReorderDeviceMessage extends Message {
    private static final String TAG = ReorderDeviceMessage.class.getSimpleName();

    /**
     * 设备重排序消息内容
     */
    private JSONObject mOrderInfo = new JSONObject();


    /**
     * 初始化函数
     * @param deviceOrderMap 设备重排序顺序，key为设备ID字串， value为新的顺序编号
     */
    public void init(Map<String, Integer> deviceOrderMap)
    {
        // A null map adds nothing. Calling init again adds to the same object, and a repeated
        // device id takes the new position.
        if (deviceOrderMap == null)
            return ;

        // 遍历map，构造新的顺序信息
        Iterator<Map.Entry<String, Integer>> iter = deviceOrderMap.entrySet().iterator();

        // 将重排后的顺序信息加入到json对象中
        while (iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            // A failing put is only logged, and the loop goes on with the next entry.
            try {
                mOrderInfo.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Log.e(TAG, "初始化异常：" + e.getMessage(), true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 设备重排序消息内容生成
     * 生成一条json格式的设备重排序消息内容
     * @return
     */
    @Override
    public String getJson() {
        return Util.getJsonString(new String[] {"cmd", "orderInfo", "mid"},
                new Object[] {"setOrder", mOrderInfo, mid});

    }

    /**
     * 设备重排序消息处理函数
     * 返回设备重排序请求结果
     * @param json json格式的设备重排序应答消息
     * @return
     */
    @Override
    public boolean handle(JSONObject json) throws JSONException {
        boolean bRet = false;
        Result ret = new Result();

        try {
            bRet = super.handle(json);

            // A reply whose success is not 1 also makes handle return false, even if the base
            // handling returned true.
            if(this.success == 1){
                ret.setSuccess(0);
            } else {
                bRet = false;
            }

        } catch (JSONException e) {
            // A JSON error is only logged. bRet stays false and the listener is still called from
            // finally.
            Log.e(TAG, "设置设备顺序处理异常：" + e.getMessage(), true);
            e.printStackTrace();

        } finally
        {
            ret.setErrorCode(errorcode);

            // Listener REORDER_DEVICE receives only the Result, with no payload; timeout uses the
            // same listener with "-4".
            Global.instance().callSdkListener(SdkListenerContant.REORDER_DEVICE, ret);
        }

        return bRet;
    }

    /**
     * 消息超时回调
     */
    @Override
    public void timeout() {
        // The base timeout runs first. The listener then gets a Result with the timeout code and
        // no payload.
        super.timeout();

        Result ret = new Result();
        ret.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
        Global.instance().callSdkListener(SdkListenerContant.REORDER_DEVICE, ret);
    }
}
