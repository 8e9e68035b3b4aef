/*
 * Logs in over a short-lived socket to the login server, then opens the long-lived message
 * connection that the reply names. login sends a LoginMessage and parses the JSON reply. On
 * success it stores the credentials and API key in Global and connects MessageManager. The
 * USER_LOGIN listener is called only on failure; the error code is returned in every case.
 */
package com.ralvitra.sdk.connect;

import android.os.AsyncTask;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.LoginMessage;
import com.ralvitra.sdk.service.MessageManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.SocketUtil;

import org.json.JSONObject;

/**
 * 登录异步执行类，登录成功后连接消息服务器
 * 
 */
public class LoginTask extends AsyncTask<String, Void, String> {

	private static final String TAG = LoginTask.class.getSimpleName();

	@Override
	public String doInBackground(String... params) {
		// The parameters are, in order, user name, password and an optional platform id as a
		// string.
		return login(params[0], params[1], params[2]);
	}

	@Override
	public void onPostExecute(String result) {
		
	}

	public String login(String user, String pwd, String platformId) {
	    String errorCode = SDKErrorCode.SDK_ERROR_SERVER_NO_RESPONSE;
		SocketUtil socket = new SocketUtil();
		LoginMessage message = new LoginMessage();
	    Result retResult = new Result();
		try {
			Log.i(TAG, "开始登录", true);
			Log.i(TAG, "开始登录_LOGIN_SERVER_ADDR: " + Constant.LOGIN_SERVER_ADDR + " LOGIN_SERVER_PORT: " + Constant.LOGIN_SERVER_PORT);
			// If the connection fails, nothing is sent, and SDK_ERROR_SERVER_NO_RESPONSE is
			// reported.
			if (socket.connect(Constant.LOGIN_SERVER_ADDR, Constant.LOGIN_SERVER_PORT)) {
				
				message.setUsr(user);
				message.setPwd(pwd);
				if (platformId != null) {
					// A platform id that is not numeric throws NumberFormatException, which the
					// catch turns into SDK_ERROR_GENERAL.
					message.setPlatformId(Integer.valueOf(platformId));
				}
				
				socket.sendData(message.getJson());
				
				JSONObject resultJson = new JSONObject(socket.receiveData());
				// The login socket is closed as soon as the reply is read; the later
				// MessageManager connection is separate.
				socket.closeSocket();
				
                // handle reports whether the reply means success and fills the API key, IP and
                // port used below.
                if(message.handle(resultJson)) {
                	Global.instance().addOrUpdateUser(user, pwd, message.getApiKey());
                	if (platformId != null) {
						Global.instance().setUserPlatformId(Integer.valueOf(platformId));
					}
                    Global.instance().setShouldEncrypt(false);
                    Log.i(TAG, "登录长连接 ip: " + message.getIp() + " port: " + message.getPort());
                    // The message connection uses the IP and port from the login reply, not the
                    // login server address.
                    MessageManager.instance().connect(MessageManager.SERVER_ID, message.getIp(), message.getPort());                	
                	errorCode = SDKErrorCode.SDK_ERROR_NONE;
                } else {
                	errorCode = message.getErrorcode();
                }        
			}
			
		} catch (Exception e) {
			Log.e(TAG, "登录异常：" + e.getMessage(), true);
			errorCode = SDKErrorCode.SDK_ERROR_GENERAL;
			socket.closeSocket();
			e.printStackTrace();
		} finally {
            // A successful login sends no USER_LOGIN event from here.
            if(errorCode != SDKErrorCode.SDK_ERROR_NONE) {
                retResult.setSuccess(1);
            	retResult.setErrorCode(errorCode);
            	Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, user);
            }			
		}
		
		return errorCode;

	}
}
