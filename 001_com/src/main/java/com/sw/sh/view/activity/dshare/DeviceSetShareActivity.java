/*
 * Page that lets this phone offer its setup on the local network, or open the page that looks for
 * setups offered by others. Tapping share opens a UDP server, clears the per-session IP sets and
 * starts a broadcast thread. Message 1 on handler carries a String[] of a client's IP and name.
 * The first request from an IP prompts the user, and once it is approved, this phone's name and
 * the backup JSON are sent back to that IP on a new thread. Later requests from an approved IP are
 * answered without asking, while declined or pending IPs are ignored.
 */
package com.sw.sh.view.activity.dshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.BaseActivity;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.backup.common.BackupCommon;
import com.sw.sh.view.activity.dshare.udp.UDPServer;
import com.sw.sh.widget.dialog.CustomDialog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class DeviceSetShareActivity extends BaseActivity {
	
	private Button title_left_btn;
	private RelativeLayout relShare;
	private RelativeLayout relReceive;
	/**
	 * Static, so one server is created once and shared by every instance of this page.
	 */
	protected static UDPServer udpServer;
	/** 本次共享中共享方同意的、已询问过的终端IP */
	private final Set<String> allowedIPs = new HashSet<String>();
	/**
	 * Every IP that was shown a prompt is recorded here whatever the answer, so a declined client
	 * is not asked again until the next share session clears the set.
	 */
	private final Set<String> askedIPs = new HashSet<String>();
	
	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_share, null);
		this.title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		this.title_left_btn.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_share, null);
		this.relShare = (RelativeLayout) centerView.findViewById(R.id.relShare);
		this.relShare.setOnClickListener(this);
		this.relReceive = (RelativeLayout) centerView.findViewById(R.id.relReceive);
		this.relReceive.setOnClickListener(this);
		return centerView;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		case R.id.relShare:
			if (null == udpServer) {
				udpServer = UDPServer.newInstance(this);
			}
			if (udpServer.connectSocket()) {
				// The sets are cleared only when the socket connects, so each successful start
				// begins a fresh approval round.
				allowedIPs.clear();
				askedIPs.clear();
				showServerDialog(this, "共享服务已启动");
				new Thread(){
					@Override
					public void run() {
						udpServer.broadCast();
					}
				}.start();
			}
			break;
		case R.id.relReceive:
			PageManage.toPage(PageDataKey.shareSelect);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				InetAddress sendto = null;
				
				final String clientIP = ((String[])msg.obj)[0];
				final String clientName = ((String[])msg.obj)[1];
				//移动终端的IP
				LogUtil.d("clientip----"+clientIP);
				 
				try {
					
					// A client IP that cannot be resolved leaves sendto null, and that request is
					// dropped.
					sendto = InetAddress.getByName(clientIP);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				if(sendto!=null){
					// 只发给共享方同意的终端；每个终端只询问一次
					if (allowedIPs.contains(clientIP)) {
						sendServerMessage(sendto);
					} else if (askedIPs.add(clientIP)) {
						askToShare(clientIP, clientName, sendto);
					}
				}
				
				break;
			}
			
		}
	};
	
	/**
	 * The negative button only dismisses the dialog. The IP stays in askedIPs but not in
	 * allowedIPs, so its later requests are ignored.
	 */
	private void askToShare(final String clientIP, String clientName, final InetAddress sendTo) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage("“" + clientName + "”请求接收共享，是否发送？");
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				allowedIPs.add(clientIP);
				sendServerMessage(sendTo);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The reply is built on each call, so every answer carries the database as it is now. An empty
	 * shareStr means there were no scenes.
	 */
	public void sendServerMessage(InetAddress sendTo) {
			JSONObject msg;
			try {
				msg = new JSONObject();
				msg.put("key", "AppLocalNetManager_IS_SERVER");
				msg.put("name", Util.getMbileName());
				msg.put("shareStr", BackupCommon.getBackupInfo(this));
				final JSONObject msgjs = msg;
				
				//启动一个线程，并发送包
				new Thread(){
					public void run() {
						udpServer.sendUdpData(msgjs.toString(),sendTo);
					}
				}.start();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	public void showServerDialog(Activity iContext, String message) {
		final AlertDialog alertDialog = new AlertDialog.Builder(iContext).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
		View view = LayoutInflater.from(iContext).inflate(R.layout.dialog_alert,
				null);
		TextView tv_message = (TextView) view.findViewById(R.id.message);
		tv_message.setText(message);
		TextView cancl = (TextView) view.findViewById(R.id.ok);
		cancl.setText("取消");
		cancl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Since back and outside touches cannot cancel the dialog, this button is the only
				// way to close it, and it also closes the server socket.
				udpServer.disconnectSocket();
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setContentView(view);
	}
	
	/**
	 * These forward to handler, which lets code on other threads hand data to the thread that
	 * created it.
	 */
	public void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}
	
	public void sendMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public void sendMessage(int cmd, String data) {
		Message msg = new Message();
		msg.obj = data;
		msg.what = cmd;
		sendMessage(msg);
	}
}
