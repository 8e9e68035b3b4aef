/*
 * Sends the name and password of the phone's current Wi-Fi network to a device being set up, then
 * returns that device's details to the previous page. The room id is read from page data when the
 * body is built, and onResume refreshes the shown network name. A tap on the set button checks the
 * inputs, starts a progress dialog and asks mCenter to configure the device. onSetDeviceWiFi
 * receives the result; on success it passes the device info through handler, which goes back with
 * an intent.
 */
package com.sw.sh.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.ralvitra.sdk.domain.AddedDeviceInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;

/** 
 * 类描述：
 * 设备设置
 */ 
@SuppressLint("InflateParams") 
public class DeviceSetActivity extends BaseActivity {

	private Button title_left_btn;
	private Button btnWifiSet;
	
	private RelativeLayout relWifiName;
	private EditText edPwd;
	private TextView tvWifiName;
	private int roomID;
	/**
	 * SUCCESS is the code that onSetDeviceWiFi sends to handler when a device has been configured.
	 */
	protected static final int SUCCESS = 0;
	protected static final int FAIL = 1;
	protected static final int TIEMOUT = 2;
	
	
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWifiSet:
			if (checkWifi()) {
				Util.startProgressDialog(this);
				String password = edPwd.getText().toString().trim();
				// The network name is read again at tap time rather than taken from tvWifiName.
				// The password is trimmed here after checkWifi has tested it untrimmed.
				mCenter.csetDeviceWiFi(this, Util.getCurentWifiSSID(this), password);
			}
			break;
			
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
			
		default:
			break;
		}
		super.onClick(v);
    }
	
	/**
	 * 验证配置参数
	 * @return  true/false
	 */
	public boolean checkWifi() {
		// An empty network label is taken to mean the phone is not on Wi-Fi, and no request is
		// sent.
		if (tvWifiName.getText() == null || "".equals(tvWifiName.getText().toString())) {
			CustomToast.makeText(this, "请切换到wifi网络", Toast.LENGTH_SHORT);
			return false;
		}

		if (edPwd.getText() == null || "".equals(edPwd.getText().toString())) {
			CustomToast.makeText(this, "请输入wifi密码！", Toast.LENGTH_SHORT);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_device_set, null);
				
		title_left_btn = (Button) view.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		return view;
	}
	
	@Override
	protected View getCenterView() {
		View cenView = inflater.inflate(R.layout.activity_device_set, null);
		
		MyBean data = DataManage.LookupPageData(PageDataKey.deviceSet);
		roomID = data.getInt(K.data.DeviceSetActivity.room_id_i);
		
		initCenterView(cenView);
		
		return cenView;
	}
	
	public void initCenterView(View cenView) {
		relWifiName = (RelativeLayout) cenView.findViewById(R.id.relWifiName);
		tvWifiName = (TextView) cenView.findViewById(R.id.tvWifiName);
		edPwd = (EditText) cenView.findViewById(R.id.edPwd);
		btnWifiSet = (Button) cenView.findViewById(R.id.btnWifiSet);
		
		relWifiName.setOnClickListener(this);
		btnWifiSet.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the label picks up a network that changed while the page
		// was hidden.
		tvWifiName.setText(Util.getCurentWifiSSID(this));
		
		
	}
	
	 /**
     *设置智能插座Wifi信息 
     *
     * @param result - 返回操作执行结果
     * @param dataAddedDeviceInfo AddedDevice类对象
     */ 
	@Override
    protected void onSetDeviceWiFi(Result result,AddedDeviceInfo dataAddedDeviceInfo){  
        // Success needs both no SDK error code and getSuccess equal to 0. Otherwise the dialog
        // stops here and a toast says no device was found.
        if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)&& result.getSuccess() == 0) {
        	// The device info goes through handler instead of being used here, so the navigation
        	// runs in handleMessage on the thread that created handler.
        	Message msg = new Message();
    		msg.what = SUCCESS;
    		msg.obj = dataAddedDeviceInfo;
    		handler.sendMessage(msg);
        } else {
        	Util.stopProgressDialog();
        	CustomToast.makeText(DeviceSetActivity.this, "未发现配置设备", Toast.LENGTH_SHORT);
        }
    	
    }
    
	
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog started in onClick is stopped here, before going back.
			Util.stopProgressDialog();
			Intent intent = new Intent();
			AddedDeviceInfo data=(AddedDeviceInfo)msg.obj;
			// The intent carries DeviceId, DeviceType and DevicePin, which PageManage.goBack hands
			// back to the page that opened this one.
			intent.putExtra("DeviceId", data.getDeviceId());
			intent.putExtra("DeviceType", data.getDeviceType());
			intent.putExtra("DevicePin", data.getDevicePin());
			PageManage.goBack(intent);
		}
	};

}
