/*
 * Page that searches the local network for shared setups and applies the one the user picks.
 * getTopView opens a UDP client and starts ClientSendRunnable, which broadcasts a find request
 * every two seconds for ten seconds. Message 1 on handler carries a String[] of IP, name and info;
 * each new IP adds a MyMessage to the list shown by mAdapter. Message 2 shows a toast when the
 * search finds nothing. Confirming a list item restores its info through
 * BackupCommon.setBackupInfo, resets the device pool and sets the home page's current scene to 0.
 */
package com.sw.sh.view.activity.dshare;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.backup.common.BackupCommon;
import com.sw.sh.view.activity.dshare.adapter.ItemShareAdapter;
import com.sw.sh.view.activity.dshare.model.MyMessage;
import com.sw.sh.view.activity.dshare.udp.UDPClient;
import com.sw.sh.widget.dialog.CustomDialog;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ShareSelectActivity extends BaseActivity {
	/**
	 * These static fields belong to whichever page instance built them last; getTopView recreates
	 * the two lists each time the page is built.
	 */
	static ItemShareAdapter mAdapter;
	protected static UDPClient udpClient;
	static Vector<MyMessage> mList = null;
	static Vector<String> ipList = null;
	private Button title_left_btn;
	private ListView shareList;
	long startTime = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				final String[] serverMsg = (String[]) msg.obj;
				final String serverIP = serverMsg[0];// 服务地IP
				// ipList removes duplicates by IP, because each repeated broadcast can bring
				// another reply from the same server. Only the first reply is listed, and later
				// ones are logged.
				if (null != ipList && !ipList.contains(serverIP)) {
					final String name = serverMsg[1];// 服务名称
					final String info = serverMsg[2];
					MyMessage msgItem = new MyMessage(name, info);
					// The list and adapter are changed here on the handler's thread, keeping
					// adapter updates off the search thread.
					mList.add(msgItem);
					mAdapter.notifyDataSetChanged();
					ipList.add(serverIP);
				} else {
					LogUtil.d("serverip----" + serverIP + "---exist!!!");
				}

				break;
			case 2:
				CustomToast.makeText(ShareSelectActivity.this, "暂无共享信息", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	protected View getTopView() {
		View topView = inflater.inflate(R.layout.title_share_select, null);
		this.title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		this.title_left_btn.setOnClickListener(this);

		mList = new Vector<MyMessage>();
		ipList = new Vector<String>();

		// The progress dialog stays up until the search thread ends or the page is destroyed.
		Util.startProgressDialog(this);

		if (null == udpClient) {
			udpClient = UDPClient.newInstance(this);
		}

		if (udpClient.connectSocket()) {
			// startTime is set before the thread starts because the thread measures its ten
			// seconds from it. If the socket does not connect, no search runs.
			startTime = System.currentTimeMillis();
			new ClientSendRunnable().start();
		}

		return topView;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != udpClient)
			udpClient.disconnectSocket();
		// The next page gets a client of its own, which reports to it.
		udpClient = null;
		// Also stops the progress dialog, in case the page closes before the search thread does.
		Util.stopProgressDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			onDestroy();
			break;
		}
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_share_select, null);
		this.shareList = (ListView) centerView.findViewById(R.id.shareList);
		this.shareList.setOnItemClickListener(new MyOnItemClickListener());
		// The adapter wraps mList, which getTopView creates, so getTopView must already have run
		// for the list to exist here.
		mAdapter = new ItemShareAdapter(mList, this);
		this.shareList.setAdapter(mAdapter);
		return centerView;
	}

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

	class ClientSendRunnable extends Thread {
		// The page's own client: a later page replaces the shared one.
		private final UDPClient client = udpClient;

		@Override
		public void run() {
			// The search ends after ten seconds, or when the page is left.
			while (System.currentTimeMillis() - startTime < 10000 && !isFinishing()) {
				try {
					JSONObject msg = new JSONObject();
					msg.put("key", "AppLocalNetManager_FIND_SERVER");
					msg.put("name", Util.getMbileName());
					client.broadCast(msg.toString());
					// The two-second sleep gives about five broadcasts, at roughly 0, 2, 4, 6 and
					// 8 seconds. The time limit and isFinishing are checked only between
					// broadcasts.
					Thread.sleep(2000);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Util.stopProgressDialog();
			// The empty-result toast goes through handler as message 2, because this code runs on
			// the search thread.
			if (null != mList && mList.size() == 0) {
				sendEmptyMessage(2);
			}
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent,final View view, final int position,
				long id) {
			CustomDialog.Builder builder = new CustomDialog.Builder(ShareSelectActivity.this);
			builder.setTitle(R.string.prompt);
			builder.setMessage("确定接收该共享信息么?");
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// position indexes mList directly, which is the same list the adapter
							// displays.
							MyMessage itemMsg = mList.get(position);
							BackupCommon.setBackupInfo(itemMsg.getMsg());
							// The in-memory device pool is cleared so it no longer holds devices
							// from the replaced tables, and DevicePool.allDeviceHandler is then
							// called with this page's center view.
							SHApplication.devicePool.clear();
							DevicePool.allDeviceHandler(mCenter,
									ShareSelectActivity.this);
							// 重置首页当前场景
							DataManage.LookupPageData(PageDataKey.home).putInt(K.data.HomeActivity.scene_id_i, 0);
							dialog.dismiss();
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}
}
