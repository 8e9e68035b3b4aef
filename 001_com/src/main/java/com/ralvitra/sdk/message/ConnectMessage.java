/*
 * Logs a user in. getJson sends the connect request with the user, encode and a fixed type of 1,
 * and handle matches the reply by mid, then enables encryption on success or closes the server
 * connection on failure. handle and timeout both report to listener USER_LOGIN with the user name,
 * and timeout also closes the connection.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.MessageManager;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectMessage extends Message
{
    private static final String TAG = ConnectMessage.class.getSimpleName();

    /**
     * Sent as the type field and never changed by this class.
     */
    private int mType = 1;

    private String mUsr = null;

    private String mEncode = null;

    public ConnectMessage(String usr, String encode)
    {
        this.cmd = "connect";
        this.mEncode = encode;
        this.mUsr = usr;
    }

    @Override
    public boolean handle(JSONObject msg)
    {
        // A reply to another request is not this one's: it is neither claimed nor reported.
        if (msg.has("mid") && !mid.equals(msg.optString("mid")))
        {
            return false;
        }
        Result retResult = new Result();
        boolean typeRet = false;
        errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
        try
        {
            // Returns true for any message with both cmd and a matching mid, even if it is not a
            // resp or lacks success; messages missing either key return false but are still
            // reported with the general error.
            if (msg.has("cmd") && msg.has("mid"))
            {
                String recvMid = msg.getString("mid");

                if (mid.equals(recvMid))
                {
                    String cmd = msg.getString("cmd");
                    if ("resp".equals(cmd) && msg.has("success"))
                    {
                        this.success = msg.getInt("success");

                        // Only a success value of 1 turns on the global encryption switch; any
                        // other value is a failure.
                        if (1 == this.success)
                        {
                            errorcode = SDKErrorCode.SDK_ERROR_NONE;
                            Global.instance().setShouldEncrypt(true);
                            retResult.setSuccess(0);
                        }
                        else
                        {
                            // The server's own errorcode string replaces the general error; if the
                            // key is missing, getString throws, so the connection is not closed
                            // and the general error is reported.
                            errorcode = msg.getString("errorcode");
                            MessageManager.instance().closeServerConnect();
                        }
                    }
                }
                typeRet = true;
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "登录异常：" + e.getMessage(), true);
            e.printStackTrace();
        }
        finally
        {
            retResult.setErrorCode(errorcode);
            // Listener USER_LOGIN fires on every handle call that is not another request's reply, even for
            // messages without "cmd" or "mid".
            Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, this.mUsr);
        }

        return typeRet;
    }

    @Override
    public void timeout()
    {
        Result retResult = new Result();
        retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
        Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, mUsr);
        MessageManager.instance().closeServerConnect();
    }

    public void setEncode(String encode)
    {
        mEncode = encode;
    }

    public void setUsr(String usr)
    {
        mUsr = usr;
    }

    @Override
    public String getJson()
    {
        return Util.getJsonString(new String[]{"cmd", "mid", "type", "usr", "encode"},
                                  new Object[]{cmd, mid, mType, mUsr, mEncode});
    }

}
