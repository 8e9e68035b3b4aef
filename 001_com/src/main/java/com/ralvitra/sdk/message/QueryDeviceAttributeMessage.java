/*
 * Sends a "descDev" query for a device's attribute description and parses the reply. handle first
 * lets the base Message handle the response. It then turns each entry of the optional "data" array
 * into a DeviceDvid, with its range, read-only flag and value labels, and stores the list in one
 * DeviceAttributeInfo. That same info object goes to listener QUERY_DEVICE_DESCRIPTION on every
 * path, with a Result built from success and errorcode.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceDvid;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备属性查询消息 - 即发送设备属性查询请求
 */
public class QueryDeviceAttributeMessage extends Message
{
    private static final String TAG = QueryDeviceAttributeMessage.class.getSimpleName();

    /**
     * Holds the last result of handle. Each call overwrites it with the return of super.handle, or
     * with false on a JSON error.
     */
    private boolean mRetValue = true;
    /**
     * Created once and reused. A reply without "data" therefore leaves any dvid list set by an
     * earlier call on this instance.
     */
    private DeviceAttributeInfo mDeviceAttributeInfo = new DeviceAttributeInfo();

    /**
     * 设备属性查询构造函数，生成设备属性查询消息
     * @param deviceId 目标设备ID
     */
    public QueryDeviceAttributeMessage(String deviceId)
    {
        //设备属性查询消息
        this.cmd = "descDev";
        //发送给设备
        this.to = deviceId;
    }

    /**
     * 设备属性查询消息处理函数
     * 返回设备属性查询请求结果
     * @param json json格式的设备查询应答消息
     * @return
     */
    @Override
    public boolean handle(JSONObject json) {
        Result ret = new Result();

        // The id comes from the request's target. It is set before parsing, so the listener gets
        // it even when parsing fails.
        mDeviceAttributeInfo.setDeviceId(this.to);

        try{
            this.mRetValue = super.handle(json);

            // The Result is marked success only when the base handling left success at 1.
            // Otherwise setSuccess is not called.
            if(this.success == 1){
                ret.setSuccess(0);
            }

            if(json.has("data")){

                JSONArray dvidArray = json.getJSONArray("data");

                List<DeviceDvid> deviceDvidList = new ArrayList<DeviceDvid>();
                for(int i = 0; i < dvidArray.length(); i++){
                    JSONObject dvidStatusObject = dvidArray.getJSONObject(i);
                    DeviceDvid deviceDvid = new DeviceDvid();
                    if (dvidStatusObject.has("dvid"))
                        deviceDvid.setDvid(dvidStatusObject.getInt("dvid"));
                    if (dvidStatusObject.has("dvname"))
                        deviceDvid.setDvidName(dvidStatusObject.getString("dvname"));
                    if (dvidStatusObject.has("dvtype"))
                        deviceDvid.setDvidType(dvidStatusObject.getInt("dvtype"));
                    if (dvidStatusObject.has("max"))
                        deviceDvid.setDvidValueMax(dvidStatusObject.getInt("max"));
                    if (dvidStatusObject.has("min"))
                        deviceDvid.setDvidValueMin(dvidStatusObject.getInt("min"));
                    // Only 0 and 1 are mapped. Any other readOnly value leaves the DeviceDvid's
                    // default flag.
                    if (dvidStatusObject.has("readOnly")) {
                        int readFlag = dvidStatusObject.getInt("readOnly");
                        if (readFlag == 0)
                            deviceDvid.setReadOnly(false);
                        else if (readFlag == 1)
                            deviceDvid.setReadOnly(true);
                    }

                    // Every object in valuelist is merged into one map of string keys to string
                    // labels. For example, [{"0":"off"},{"1":"on"}] gives {0=off, 1=on}. A
                    // repeated key keeps the later label, and a non-string value such as {"2":3}
                    // is skipped.
                    if(dvidStatusObject.has("valuelist")){
                        String tmpKey = null;
                        String tmpValue = null;
                        HashMap<String, String> dvidValueMap = new HashMap<String, String>();

                        JSONArray dvidValueArray = dvidStatusObject.getJSONArray("valuelist");
                        for(int j = 0; j < dvidValueArray.length(); j++) {
                            JSONObject valueListObj = dvidValueArray.getJSONObject(j);
                            for(Iterator<?> it = valueListObj.keys(); it.hasNext();){
                                tmpKey = null;
                                tmpValue = null;
                                Object keyObj = it.next();
                                if(keyObj instanceof String)
                                    tmpKey = (String)keyObj;

                                Object valueObj = valueListObj.get(tmpKey);
                                if(valueObj instanceof String)
                                    tmpValue = (String)valueObj;
                                if(tmpKey != null && tmpValue != null)
                                    dvidValueMap.put(tmpKey, tmpValue);
                            }
                        }
                        // An empty valuelist, or one whose entries were all skipped, leaves the
                        // DeviceDvid's map unset rather than empty.
                        if(!dvidValueMap.isEmpty())
                            deviceDvid.setDvidValueMap(dvidValueMap);
                    }

                    deviceDvidList.add(deviceDvid);
                }

                mDeviceAttributeInfo.setDvidList(deviceDvidList);
            }
        }
        catch (JSONException e){
            Log.e(TAG, "查询设备属性消息处理异常：" + e.getMessage(), true);
            // A parse error returns false with "-1", yet listener QUERY_DEVICE_DESCRIPTION still fires with whatever
            // was filled in.
            this.mRetValue = false;
            this.errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
            e.printStackTrace();
        } finally{
            ret.setErrorCode(errorcode);
            Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_DESCRIPTION, ret,
                    mDeviceAttributeInfo);
        }

        return mRetValue;


    }

    /**
     * 设备属性查询消息内容生成
     * 生成一条json格式的设备查询消息内容
     * @return
     */
    @Override
    public String getJson() {
        // Only cmd, mid and to are sent. The target device is the to given to the constructor.
        return Util.getJsonString(new String[] {"cmd", "mid", "to"},
                                                new Object[] {cmd, mid, to});
    }
}
