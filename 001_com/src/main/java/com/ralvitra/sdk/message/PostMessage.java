package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DvidStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制消息 - 即发送控制指令
 */
public class PostMessage extends Message
{
	private final static String TAG = PostMessage.class.getSimpleName();

	private String mDvid       = null;
	private String mValue      = null;

	private ReceivedDeviceMessage mReceivedResult     = new ReceivedDeviceMessage();
	private List<DvidStatus> mDvidStatusList          = new ArrayList<DvidStatus>();

    private boolean mIsRespMsg = true;


    /**
	 * 指令操作构造函数，生成一条控制指令请求
	 * @param deviceId   目标设备id
	 */
	public PostMessage(String deviceId) {

        //mid
        this.mid = Global.nid() + String.format(Locale.US, "%02d", (int)(Math.random() * 100));
        //控制指令消息
		this.cmd = "opt";
        //发送给设备
        this.to = deviceId;
        // The mid above is Global.nid() followed by a random number from 00 to 99, e.g. nid 1234
        // with 5 gives "123405", so two commands never share one. Replies are reported under this
        // id until handle finds a did.
        mReceivedResult.setDeviceId(deviceId);
	}

    /**
     * 指令操作构造函数，生成一条控制指令请求
     * @param deviceId  目标子设备id DeviceId
     * @param gatewayId   目标设备id GateWayId
     */
    public PostMessage(String deviceId, String gatewayId)
    {
        //mid
        this.mid = Global.nid() + String.format(Locale.US, "%02d", (int)(Math.random() * 100));
        //控制指令消息
        this.cmd = "opt";
        //发送给设备
        this.to = gatewayId;
        //子设备id
        this.did = deviceId;
        // A sub-device command is sent to the gateway, but its replies are reported under the
        // sub-device id.
        mReceivedResult.setDeviceId(deviceId);
    }

    /**
	 * 设备指令控制消息处理函数
     * 若为网关指令控制消息，将发送到各子设备，返回结果中包含网关及各子设备的控制指令结果；
     * 若为子设备指令控制消息，将发送到子设备，返回其控制指令结果
	 * @param json json格式的设备控制消息
	 * @return
	 */
	@Override
	public boolean handle(JSONObject json) {
        boolean bRet = true;
        Result ret = new Result();

        this.errorMsg = null;
        this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
		try {
			// The device id defaults to the sender and is overridden by did in the message. If
			// both are null, the earlier id in mReceivedResult is kept.
			this.did = this.from;
			if (json.has("did"))
			{
				this.did = json.getString("did");
			}

            if(this.did != null) {
                mReceivedResult.setDeviceId(this.did);
            }

            mReceivedResult.setIsRespMsg(mIsRespMsg);

			// A message with "values" carries device status. Without it, it is treated as a plain
			// reply and passed to dealResponse.
			if(json.has("values")){
                JSONArray dvidArray = json.getJSONArray("values");
                //报警标志
                if(json.has("alarm")){
                    String level = json.getString("alarm");
                    if(level != null){
                        mReceivedResult.setLevel(level);
                    }
                }

                // Cleared before refilling, so this instance's list, which getDvidList also
                // returns, holds only the latest message. A dvid set with setDvidAndValue is
                // discarded too.
                mDvidStatusList.clear();

				for (int i = 0; i < dvidArray.length(); i++){
					// Each entry must be a JSON object. Any other value fails the cast with an
					// exception that is not a JSONException, but the finally callback still runs.
					JSONObject dvidStatusObject = (JSONObject) dvidArray.get(i);
					DvidStatus dvidStatus = new DvidStatus();
					if (dvidStatusObject.has("dvid"))
                        dvidStatus.setDvid(dvidStatusObject.getString("dvid"));
                    if (dvidStatusObject.has("value"))
						dvidStatus.setValue(dvidStatusObject.getString("value"));
                    if (dvidStatusObject.has("message"))
                        dvidStatus.setMessage(dvidStatusObject.getString("message"));

					this.mDvidStatusList.add(dvidStatus);
				}

                if(this.isWan()){
                    mReceivedResult.setDataSender(RalvitraSDKConstant.DataSender.SERVER);
                }else{
                    mReceivedResult.setDataSender(RalvitraSDKConstant.DataSender.DEVICE);
                }

                mReceivedResult.setDvidStatusList(mDvidStatusList);

                // A status message is a success; a plain reply is one when it says so.
                ret.setSuccess(0);

			}else{
				bRet = dealResponse(json);
                if (this.success == 1) {
                    ret.setSuccess(0);
                }
                // A plain reply has no status, so the sender and list are cleared and the listener
                // sees no values left from an earlier message.
                mReceivedResult.setDataSender(null);
				mReceivedResult.setDvidStatusList(null);
			}

		} catch (JSONException e) {
			Log.e(TAG, "推送消息处理异常：" + e.getMessage(), true);
			e.printStackTrace();
		}finally {

            ret.setErrorCode(errorcode);

            Log.d(TAG, "device id=：" + mReceivedResult.getDeviceId(), true);
            // Listener RECEIVE_DEVICE_MESSAGE fires for every handled message; timeout reports through
            // the same listener with "-4".
            Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, ret,
                    mReceivedResult);
        }

		return bRet;
	}

	/**
	 * 消息超时回调
	 */
	@Override
	public void timeout() {
		super.timeout();
        Result ret = new Result();
        ret.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);

        Log.d(TAG, "device id=：" + mReceivedResult.getDeviceId(), true);
        Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, ret,
                mReceivedResult);
	}

	/**
	 * 服务器反馈的应答消息处理
	 * @param json json格式的设备控制应答消息
	 * @return
	 */
	private boolean dealResponse(JSONObject json) throws JSONException
	{
		// A message without "cmd" throws here, so the callback in handle runs with the errorcode
		// reset above.
		String recCmd = json.getString("cmd");

		//初始化错误编号
		this.errorMsg = null;
        // A "resp" with success 1 gives "0"; with success 0 its errorcode, if any; anything else
        // "-1". It returns true whenever nothing throws.
        this.errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
		
		if((recCmd != null) 
				&& (recCmd.equals("resp")))
		{
			if (json.has("success"))
			{
				this.success = json.getInt("success");
                if (this.success == 0) {
                    if(json.has("errorcode")){
                        this.errorcode = json.getString("errorcode");
                        this.errorMsg = Errors.instance().getError(
                                json.getString("errorcode"));
                    }
                } else {
                    this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
                }
			}
		}

		return true;
	}
	
	/**
	 * json格式的设备控制消息内容生成
	 * @return
	 */
	@Override
	public String getJson() {
		// Only the single dvid and value from setDvidAndValue are sent; the status list is not.
		return Util.getJsonString(new String[] {"to", "did", "cmd", "mid", "dvid", "value"},
									new Object[] {to, did, cmd, mid, mDvid, mValue});
	}
	
	/**
	 * 获取一条模糊控制指令请求中的属性列表
	 * @return 指令携带的属性列表
	 */
	public List<DvidStatus> getDvidList()
	{
		return mDvidStatusList;
	}

	/**
	 * 指令请求设置控制属性及其目标值，替换之前设置的属性
	 * @param dvid 设备状态编号
	 * @param value 目标状态值
	 */
	public void setDvidAndValue(String dvid, String value)
	{
		// Clearing first keeps exactly one entry, matching mDvid and mValue.
		mDvidStatusList.clear();
		
		DvidStatus dvidStatus = new DvidStatus();
		dvidStatus.setDvid(dvid);
		dvidStatus.setValue(value);
		mDvidStatusList.add(dvidStatus);

		mDvid = dvid;
		mValue = value;
	}
	
	/**
	 * 获得一条控制指令请求的目标设备id
	 * @return 一条控制指令请求的目标设备id
	 */
	public String getDeviceId()
	{
		// A sub-device id takes precedence over the gateway id in to.
		return (this.did != null) ? this.did : this.to;
	}

    /**
     * 设置该实例是接收到服务器的应答还是推送
     * @param isResp
     */
    public void setIsRespMsg(boolean isResp){
        this.mIsRespMsg = isResp;
    }

    /**
     * 获取该实例是接收到服务器的应答还是推送
     * @return
     */
    public boolean isRespMsg(){
        return this.mIsRespMsg;
    }
}
