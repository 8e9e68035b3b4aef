/*
 * Adds a device to a Wi-Fi network in one of three ways. For scan codes starting "101", it hands
 * the SSID and password to EasyLinkAPI's FTC routine and arms a 60-second timer. For other codes,
 * smartStart opens a TCP server socket and a UDP socket on adjacent random ports, then repeatedly
 * encodes the phone's IP, that port, the password and the SSID into broadcast packet lengths and
 * multicast group addresses, while two listener threads wait for the device's JSON reply. startAP
 * instead joins the device's own access point, gives it the router credentials and rejoins the
 * router. The threads share addOver, server, port and retResult, and every outcome goes through
 * sendResult to the SDK listener.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AddedDeviceInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.AddDeviceMessage;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.easylink.FTCListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceUtil {
	private static final String TAG = AddDeviceUtil.class.getSimpleName();
	/** 广播地址（设置 sdk.broadcast.address） */
	private static final String BROADCAST_ADDRESS = System.getProperty("sdk.broadcast.address", "255.255.255.255");
	
	/**
	 * Set by startAP from the scan and read only by BindDeviceThread.
	 */
	private String deviceSSID;
	/**
	 * Shared stop flag: the sending loop and the UDP receiver poll it, and any thread that reaches
	 * an outcome sets it so the others wind down.
	 */
	private volatile boolean addOver = false;
	/**
	 * Created by SearchDeviceThread and polled once a second by WaitConnectThread, which cannot
	 * accept until it is non-null; whichever side finishes first closes it.
	 */
	private volatile ServerSocket server = null;
	/**
	 * TCP port of server; the UDP receiver uses port + 1, and 0 means no socket pair could be
	 * opened.
	 */
	private int port = 0;
	private Context context = null;
	private String ssid = null;
	private String password = null;
	private WifiUtil wifiUtil = null;
	private String scanCode = null;
	/**
	 * Replaced with a fresh Result at each smartStart or startAP; its error code and success flag
	 * (0 success, 1 failure) are set just before each sendResult.
	 */
	private volatile Result retResult = null;
	
	private EasyLinkAPI elapi;
	private Timer addTimeoutWatcher;
	public AddDeviceUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * Leaves wifiUtil and deviceSSID unset; startAP fills them in.
	 */
	public AddDeviceUtil(Context context, String ssid, String password,String scanCode) {
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.scanCode = scanCode;
	}
	
	/**
	 * Requires three alphanumeric groups of 12, 18 and 32 characters joined by hyphens; the
	 * pattern is compiled on every call.
	 */
	public static boolean canAddDirect(String scanCode){
        String patten = "^[a-zA-Z0-9]{12}-[a-zA-Z0-9]{18}-[a-zA-Z0-9]{32}$";
        Pattern p = Pattern.compile(patten);
        return p.matcher(scanCode).matches();
	} 
	
	/**
	 * Matches exactly 32 alphanumeric characters and nothing else.
	 */
	public static boolean isShareCode(String scanCode){
	    String patten = "^[a-zA-Z0-9]{32}$";
        Pattern p = Pattern.compile(patten);
        return p.matcher(scanCode).matches();
	}
	
	/**
	 * Matches 12 characters: a digit 1-9, two digits, then nine alphanumerics, so "101ABCDEFGHI"
	 * passes and "012ABCDEFGHI" does not.
	 */
	public static boolean checkScanCode(String json){
	    String patten = "^[1-9]{1}[0-9]{2}[a-zA-Z0-9]{9}$";
        Pattern p = Pattern.compile(patten);
        return p.matcher(json).matches();
	}
	
	/**
	 * 得到实际的设备类型码
	 * @param scanCode 扫描后的设备类型码
	 * @param proCode 设备广播通知上来的    设备类型
	 * @return  实际的设备类型
	 */
	public static String getRealCode(String scanCode,String proCode){
	    Log.e(TAG, "Scan code = " + scanCode + "    product code = " + proCode);
	    // Without a scanned code, the device's own code is accepted only if it starts with "400"
	    // or "300" and has at least 12 characters; anything else falls through to null.
	    if(scanCode.equals(RalvitraSDKConstant.NO_SCAN_CODE)){
	        if(proCode.startsWith("400") || proCode.startsWith("300")){
	            if(proCode.length() >= 12){
	                return proCode;
	            }
	        }
	    }else{
	        // Both codes must be at least nine characters long, or substring throws. Example: scan
	        // "101abc123xyz" and product "400def123..." share "123" at indexes 6-8, so the scanned
	        // code is returned.
	        String proType = proCode.substring(6,9);
    	    String scanProType = scanCode.substring(6,9);
    	    if(proType.equals(scanProType)){
    	        return scanCode;
    	    }
	    }
	    return null;
	}
	
	/**
	 * Setting addOver stops the send loop and the UDP receiver at their next check; the timer and
	 * EasyLink are stopped only for "101" codes.
	 */
	public void cancle() {
		Log.i(TAG, "取消添加");
		addOver = true;
		if(scanCode != null){
			if (scanCode.startsWith("101") && addTimeoutWatcher != null) {
				addTimeoutWatcher.cancel();
			}
			if(scanCode.startsWith("101") && elapi != null){
				elapi.stopFTC();
				elapi.stopEasyLink();
				elapi = null;
			}
		}
	}
	/**
	 * 启动智能配网功能
	 */
	public void smartStart()
	{
		// Reset first so that a flag left set by an earlier run does not end the new threads at
		// once.
		addOver = false;
		retResult = new Result();
		
		if(scanCode != null && scanCode.startsWith("101"))
		{	
			addTimeoutWatcher = new Timer();
			elapi = new EasyLinkAPI(context);
			// onFTCfinished receives the device's IP and its socket data, which is expected to be
			// JSON.
			elapi.startEasyLink_FTC(context,ssid, password, "GPLUS", new FTCListener() {
				
				@Override
				public void onFTCfinished(String DeviceIP, String sock_data) {
					Log.d("FTCEnd", DeviceIP + " " + sock_data,true);
					final AddDeviceMessage msg = new AddDeviceMessage();
					  JSONObject resultJson;
					try {
						resultJson = new JSONObject(sock_data);
						// The timer is cancelled only on an accepted message, so that no timeout
						// report follows the success report.
						if (msg.handle(resultJson)) {
							addTimeoutWatcher.cancel();
							Log.i(TAG, "Receive add success broadcast.",true);
							if (retResult != null) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(0);
							}
							sendResult(msg);
							
						} 
					} catch (JSONException e) {
						// Unparseable data stops both EasyLink and FTC and clears elapi, which
						// makes the check below a no-op.
						e.printStackTrace();
						if(elapi != null){
							elapi.stopEasyLink();
							elapi.stopFTC();
							elapi = null;
						}
					}
					// Reached after a success or a message that handle rejects; only EasyLink is
					// stopped here.
					if(elapi != null){
						elapi.stopEasyLink();
						elapi = null;
					}
				}
				
				@Override
				public void isSmallMTU(int MTU) {
				}
			});
			
			// Fires after 60000 ms unless cancelled, reporting SDK_ERROR_OPERATION_TIMEOUT with an
			// empty device info.
			addTimeoutWatcher.schedule(new TimerTask() {
				
				@Override
				public void run() {
					Log.i(TAG, "添加设备超时");
					// The watcher fires once; its thread ends with it.
					addTimeoutWatcher.cancel();
					if (retResult != null) {
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
						retResult.setSuccess(1);
					}
					sendResult(null);
					if(elapi!=null)
					{
						elapi.stopFTC();
						elapi.stopEasyLink();
						elapi = null;
					}
						
				}
			}, 60000);
			
			
		}else{
			//启动搜索设备线程
			SearchDeviceThread addThread = new SearchDeviceThread();
			// Both threads start together; WaitConnectThread idles until this thread has created
			// server.
			addThread.start();
			//启动接收设备消息线程
			
			WaitConnectThread waitConnectThread = new WaitConnectThread();
			waitConnectThread.start();
		}
		
	}

    /**
     * A null msg yields an AddedDeviceInfo with no fields set, which is what every failure path
     * sends.
     */
    private void sendResult(AddDeviceMessage msg) {
        AddedDeviceInfo addedDeviceInfo = new AddedDeviceInfo();
		if (msg != null) {
			addedDeviceInfo.setDeviceId(msg.getDid());
			addedDeviceInfo.setDevicePin(msg.getPin());
			addedDeviceInfo.setDeviceType(msg.getType());
			addedDeviceInfo.setGatewayFlag(msg.isGateway());
		}
		Global.instance().callSdkListener(SdkListenerContant.SET_DEVICE_WIFI, retResult,addedDeviceInfo);
    }

	//获取包头
	private DatagramPacket[] getPackage(int data,int pos) throws UnknownHostException{
		DatagramPacket[] packet = new DatagramPacket[3];
		int len = pos;
		// Exactly one of the first two lengths is raised, depending on whether data is above 128.
		if(data>128) len+=64;
		byte[] addData1 = new byte[len];
		packet[0] = new DatagramPacket(addData1, len, InetAddress.getByName(BROADCAST_ADDRESS), 7683);
		
		if(data<128) data+=128;
		byte[] addData2 = new byte[data];
		
		packet[1] = new DatagramPacket(addData2, data, InetAddress.getByName(BROADCAST_ADDRESS), 7683);
		
		// Folds the first two lengths into a check length that is always in 128..255.
		int i2 = (len^data)&0x7F;
		i2 = i2|0x80;
		byte[] addData3 = new byte[i2];
		packet[2] = new DatagramPacket(addData3, i2, InetAddress.getByName(BROADCAST_ADDRESS), 7683);
		return packet;
	}
	
	private void sendBroadcast(int result[]) {
		DatagramSocket udpSocket = null;
		try {
			
			udpSocket = new DatagramSocket();

			// Three empty packets go out before the encoded data.
			byte[] addData = new byte[0];
			DatagramPacket packet = new DatagramPacket(addData, 0, InetAddress.getByName(BROADCAST_ADDRESS), 7683);
			udpSocket.send(packet);
			udpSocket.send(packet);
			udpSocket.send(packet);
			Thread.sleep(5);
			DatagramPacket[] pack = null;
			// Step 0 sends the element count at position 1, then element i-1 is sent at position
			// i+1; steps above 63 are skipped, so at most 64 groups are sent.
			for(int i=0;i<=result.length;i++){
				if(i>63) continue;
				if(i==0)  pack = getPackage(result.length,1);
				else  pack = getPackage(result[i-1],i+1);
				udpSocket.send(pack[0]);
				Thread.sleep(5);
				udpSocket.send(pack[1]);
				Thread.sleep(5);
				udpSocket.send(pack[2]);
				Thread.sleep(5);
			}
			Thread.sleep(100);

		} catch (Exception e) {
			Log.e(TAG, "发送广异常" + e.getMessage(),true);
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	}
		
	//初始化广播包数据
	private int[] makeData(int ip,int port){
		int[] dataIp = {ip&0xFF,(ip>>8)&0xFF,(ip>>16)&0xFF,(ip>>24)&0xFF,(port>>8)&0xFF,port&0xFF};
		String data = password+'\0'+ssid;
		// One extra slot for the checksum; being an int array, it starts at 0.
		int[] result = new int[data.getBytes().length + dataIp.length +1];
		for(int i = 0;i<dataIp.length+data.getBytes().length;i++){
			if(i<dataIp.length) result[i] = dataIp[i];
			else result[i] = data.getBytes()[i-dataIp.length];
			// getBytes yields signed bytes, so negatives are shifted into 0..255.
			if(result[i]<0) result[i] +=256;
		}
		int len = result.length;
		// XORs every earlier value into the last slot, which began at 0.
		for(int i =0;i<len-1;i++)
			result[len-1] = result[len-1] ^ result[i];
		return result;
	}

	private void sendMuiltcast(int result[]){
		MulticastSocket s = null;
		try {
			s = new MulticastSocket();
			// When sdk.multicast.address is set, this and every later lookup return that one
			// address, so the encoding is lost.
			InetAddress  ia = InetAddress.getByName(System.getProperty("sdk.multicast.address", "234.126."+result.length+".170"));
			DatagramPacket  data = new DatagramPacket(" ".getBytes(),1,ia,1234);
			for(int i=0;i<result.length;i+=2){
				if(i==0){
					data.setAddress(ia);
					s.send(data);
					Thread.sleep(5);
					s.send(data);
					Thread.sleep(5);
				}
				if(i+1>=result.length) 
					ia = InetAddress.getByName(System.getProperty("sdk.multicast.address", "234."+i+"."+result[i]+".0"));
				else 
					ia = InetAddress.getByName(System.getProperty("sdk.multicast.address", "234."+i+"."+result[i]+"."+result[i+1]));
				data.setAddress(ia);
				s.send(data);
				Thread.sleep(5);
			}
			Thread.sleep(100);
		} catch (UnknownHostException e) {
			Log.e(TAG, "发送多异常" + e.getMessage(),true);
			
		} catch (IOException e) {
			Log.e(TAG, "发送多异常" + e.getMessage(),true);
			

		}catch(Exception e){
			Log.e(TAG, "发送多异常" + e.getMessage(),true);
			
		} finally {
		    if(s != null){
                s.close();
            }
		}
	}
	
	//等待设备广播，接收设备添加成功的消息
	class WaitBroadcastThread extends Thread {
		private DatagramSocket udpSocket;

		public WaitBroadcastThread(DatagramSocket udpSocket) {
			this.udpSocket = udpSocket;
		}

		@Override
		public void run() {			
			if (udpSocket != null) {
				Log.i(TAG, "接收添加设备广播包");
				AddDeviceMessage msg = new AddDeviceMessage();
				// 数据缓存
				byte[] receData = new byte[512];
				DatagramPacket packet = null;
				while (!addOver) {
					packet = new DatagramPacket(receData, receData.length);
					try {
						udpSocket.receive(packet);
						String result = new String(packet.getData(), 0,
								packet.getLength());
						Log.i(TAG, result);
						JSONObject resultJson = new JSONObject(result);
						if (msg.handle(resultJson)) {
							// An accepted message is still rejected if its type does not fit the
							// scanned code.
							String realCode = getRealCode(scanCode,msg.getType());
							if(realCode == null){
								Log.e(TAG, "绑定设备时，校验设备的类型不正确.",true);
								if (retResult != null) {
									retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
									retResult.setSuccess(1);
								}
								sendResult(null);
								addOver = true;
								// Out of the loop, so the socket below is closed.
								break;
							}else{
								msg.setType(realCode);
							}
							
							if (retResult != null) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(0);
							}
							sendResult(msg);
							addOver = true;
							// Closing the server makes a pending accept in WaitConnectThread fail,
							// so that thread exits through its finally block.
							if (server != null) {
								try {
									server.close();
									server = null;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							break;
						} 
					} catch (Exception e) {
						Log.i(TAG, "接收异常 " + e.getMessage(),true);
					}
				}
				if (udpSocket != null) {
					udpSocket.close();
				}
			}
		}
	}
	
	//等待设备连接，连接后接收设备添加成功的消息
	class WaitConnectThread extends Thread {
		@Override
		public void run() {
			Socket socket = null;
			BufferedReader din = null;
			DataOutputStream dos = null;
			String result = null;

			try {
				while (true) {
					if (server != null) {
						// accept waits at most 60 seconds per attempt before throwing, which ends
						// the thread.
						server.setSoTimeout(60000);
						socket = server.accept();
						Log.i(TAG, "设备连接中",true);

						if (dos == null) {
							dos = new DataOutputStream(socket.getOutputStream());
						}
						if (din == null) {
							din = new BufferedReader(new InputStreamReader(
									socket.getInputStream()));
						}

						result = din.readLine();

						JSONObject resultJson = new JSONObject(result);

						AddDeviceMessage msg = new AddDeviceMessage();

						if (msg.handle(resultJson)) {

							// The device gets its reply even when the type check below then fails.
							dos.write(msg.getReplyMsg());
							dos.flush();
							
							String realCode = getRealCode(scanCode,msg.getType());
							if(realCode == null){
								Log.e(TAG, "绑定设备时，校验设备的类型不正确.");
								if (retResult != null) {
									retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
									retResult.setSuccess(1);
								}
								sendResult(null);
								addOver = true;
								return;
							}else{
								msg.setType(realCode);
							}

							if (retResult != null) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(0);
							}
							sendResult(msg);

							addOver = true;
						}
						break;
					}
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				Log.e(TAG, "接收异常" + e.getMessage(),true);
			} finally {
				try {
					if (din != null) {
						din.close();
					}
					if (dos != null) {
						dos.close();
					}
					if (socket != null) {
						socket.close();
					}
					// Closes server even when WaitBroadcastThread has already done so.
					if (server != null) {
						server.close();
					}
				} catch (IOException e) {

				}
			}
		}
	}
	
	//搜索设备线程
	class SearchDeviceThread extends Thread {
		@Override
		public void run() {
			int count = 5;
			DatagramSocket udpSocket = null;
			while (count > 0) {
				count--;
				try {
					// Math.random() * 40000 truncates to 0..39999, so the port lies in
					// 10000..49999 and the UDP port one higher.
					port = ((int) (Math.random() * 40000) + 10000);
					server = new ServerSocket(port);
					udpSocket = new DatagramSocket(port + 1);
					udpSocket.setSoTimeout(5000);
					break;
				} catch (Exception e) {
					Log.e(TAG, "搜索设备异常" + e);
					// The listening socket of a failed try is closed, and without a try that
					// succeeds port stays 0.
					if (server != null) {
						try {
							server.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						server = null;
					}
					port = 0;
					continue;
				}
			}

			// A port of 0 here means all five tries failed, which is reported below as
			// SDK_ERROR_ADD_DEVICE_FAILED.
			if (port != 0) {
				WaitBroadcastThread waitBroadcastThread = new WaitBroadcastThread(
						udpSocket);
				waitBroadcastThread.start();
				
				//发送广播
				int i = 0;
				int ip = NetworkUtil.getLocalIp(context);
				// Built once; every broadcast and multicast round resends the same values.
				int[] result = makeData(ip,port);
				long start = System.currentTimeMillis();
				while (!addOver) {
					// Measured by wall clock from the first send, so time spent inside the send
					// calls counts toward the limit.
					if(System.currentTimeMillis()-start>60000){  //60秒超时
						addOver = true;
						if (retResult != null) {
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
							retResult.setSuccess(1);
						}
						sendResult(null);
						break;
					}
					// One broadcast round for every three multicast rounds.
					if(i%4==0){
					    Log.e(TAG, "添加设备之广", true);
						sendBroadcast(result);
					}
					else{
					    Log.e(TAG, "添加设备之多", true);
						sendMuiltcast(result);
					}
					i++;
				}
				if (server != null) {
					try {
						server.close();
						server = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return;
			}
			
			addOver = true;
			if (retResult != null) {
				retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
				retResult.setSuccess(1);
			}
			sendResult(null);
		}
	}
	
	//将App连接到设备开启的热点上
	class BindDeviceThread extends Thread
	{

		private static final int MAX_TIMES_RECEIVE_DEVICE_SOCKET_RESPONSE = 20;

		@Override
		public void run()
		{
			
			if (!Util.isSSIDAvailable(wifiUtil,deviceSSID)) {
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_DEVICE_WIFI_NOT_OPPEN);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}
			Log.i(TAG, "设备wifi开启: " + deviceSSID,true);
			
			if (!Util.isSSIDAvailable(wifiUtil,ssid)) {
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_WIFI_NOT_OPPEN);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}
			Log.i(TAG, "路由器wifi开启:"+ssid,true);
			
			// Saved so each failure path can return the phone to it.
			String oldSSID = wifiUtil.getCurrentSSID();			
			Log.i(TAG, "绑定前手机wifi="+oldSSID,true);	
			
			boolean bindResult = wifiUtil.connect(deviceSSID, "a12345678");			
			if(bindResult)
			{
				// connect may report success before the link is up, so the connection is confirmed
				// separately.
				bindResult = wifiUtil.isConnectWifiSuccess(deviceSSID);
			}			
			if (!bindResult) {
				wifiUtil.connect(oldSSID,null);
				Log.e(TAG, "连接ap失败 "+deviceSSID,true);
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}
			Log.i(TAG, "连接ap成功 "+deviceSSID,true);
			

			SocketUtil socketUtil = new SocketUtil();
			boolean connect=socketUtil.connect(Constant.AP_WIFI_IP,Constant.AP_WIFI_PORT);
		
			if(!connect){
				wifiUtil.connect(oldSSID,null);
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}
			Log.i(TAG, "设备连接成功",true);
					
			final String deviceInfo = getDeviceInfoFromAP(socketUtil);
			if (deviceInfo == null)			
			{
				wifiUtil.connect(oldSSID,null);
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}
			final AddDeviceMessage msg = new AddDeviceMessage();

			try {
				 JSONObject strJson = new JSONObject(deviceInfo);
				 String deviceId = strJson.getString("did");
				 String pin = strJson.getString("pin");
				 String type = strJson.getString("type");
				 
				// All three fields must be non-empty; a missing key throws JSONException instead
				// and fails through the catch below.
				if(TextUtils.isEmpty(deviceId)||TextUtils.isEmpty(pin)||TextUtils.isEmpty(type)){
					wifiUtil.connect(oldSSID,null);
					if (retResult != null) {
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
						retResult.setSuccess(1);
					}
					sendResult(null);
					return;
				}
				msg.setDid(deviceId);
				msg.setPin(pin);
				msg.setType(type);

				// The type the device reports must fit the scanned code; on success the stored
				// type becomes the code getRealCode returns.
				String realCode = getRealCode(scanCode,type);
				if(realCode == null){
					Log.e(TAG, "绑定设备时，校验设备的类型不正确.");
					wifiUtil.connect(oldSSID,null);
					if (retResult != null) {
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
						retResult.setSuccess(1);
					}
					sendResult(null);
					return;
				}else{
					msg.setType(realCode);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				wifiUtil.connect(oldSSID,null);
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(1);
				}
				sendResult(null);
				return;
			}

			
			// Rejoins the router with the user's credentials, and is confirmed the same way as the
			// device network.
			bindResult = wifiUtil.connect(ssid, password);
			if(bindResult){
				bindResult = wifiUtil.isConnectWifiSuccess(ssid);
			}
			Log.i(TAG,"重新连接到路由wifi:"+bindResult);
			if (!bindResult) {				
				// A saved router entry is dropped, and the phone returns to its old network only
				// if that was a different one.
				WifiConfiguration configuration = wifiUtil.isExsits(ssid);
				if(configuration != null){
					wifiUtil.getConfiguration().remove(configuration);
				}
				if(!ssid.equals(oldSSID)){
					wifiUtil.connect(oldSSID,null);
				}
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(1);
				}
				sendResult(null);
			}
			else
			{
				// On success the device network's saved entry is removed; the router connection is
				// left in place.
				WifiConfiguration configuration = wifiUtil.isExsits(deviceSSID);
				wifiUtil.getConfiguration().remove(configuration);
				if (retResult != null) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
					retResult.setSuccess(0);
				}
				sendResult(msg);							
			}	
		}

		/**
		 * Sends {"cmd":"setWifi", ssid, pwd, auth} and reads until a reply containing "setWifi"
		 * arrives. That allows one first read plus up to 20 more; if none matches, the result is
		 * null. The socket is closed in every case.
		 */
		private String getDeviceInfoFromAP(SocketUtil socketUtil) {
			String keys[] = { "cmd", "ssid", "pwd", "auth" };
			// The router's cipher index goes to the device as "auth".
			int authIndex=wifiUtil.checkWifiCipherIndex(ssid);
			Object[] objects = { "setWifi", ssid,
					password, authIndex };
			String result = Util.getJsonString(keys, objects);
			String resultString = null;
			// 发送该数据包给Device工作的AP热点
			try {
				
				socketUtil.sendData(result);

				resultString = socketUtil.receiveData();
				int i = 1;
                while (!resultString.contains("setWifi")) {
                    if (i <= MAX_TIMES_RECEIVE_DEVICE_SOCKET_RESPONSE) {
                        i++;
                    } else {
                        resultString = null;
                        break;
                    }
                    resultString = socketUtil.receiveData();
                }
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				socketUtil.closeSocket();
			}
			return resultString;
		}
	}
	
	
	/**
	 * Must run before any result is reported, because retResult and wifiUtil are created here for
	 * the bind thread.
	 */
	public void startAP(){
		retResult = new Result();
		// The device's access point is the first "CloudAP_" network the scan finds.
		wifiUtil = new WifiUtil(context);
		List<String> deviceSSIDList = getDeviceSSIDList(context);
		// With no matching network, deviceSSID is null, and the bind thread then reports
		// SDK_ERROR_DEVICE_WIFI_NOT_OPPEN if isSSIDAvailable rejects it.
		deviceSSID = deviceSSIDList.isEmpty() ? null : deviceSSIDList.get(0);
		new BindDeviceThread().start();
	}
	
	/**
	 * Turns Wi-Fi on, starts a scan, then keeps only the listed SSIDs that start with
	 * Constant.AP_WIFI_SSID_PRE, in list order.
	 */
	public static List<String> getDeviceSSIDList(Context context) {
		WifiUtil wifiUtil=new WifiUtil(context);//得到安卓WiFi接口
		if (wifiUtil!=null) {
			wifiUtil.openWifi();
			wifiUtil.startScan();
		}
		List<String> ssidList=wifiUtil.getmWifiSSIDList();
		// The cast requires getmWifiSSIDList to return an ArrayList; the clone is what gets
		// iterated.
		List<String> deviceSSIDList = (List<String>) ((ArrayList<String>)ssidList)
				.clone();
		ArrayList<String> deviceList = new ArrayList<String>();
		
		for(String ssid : deviceSSIDList){
			if (ssid.startsWith(Constant.AP_WIFI_SSID_PRE)) {
				deviceList.add(ssid);
			}
		}
		return deviceList;
	}
}
