/*
 * Shows one room's air-conditioning devices and sends the same command to every device of that
 * room. onResume calls setData, which asks the SDK for the device list; onQueryDeviceList posts
 * DISCOVER, which rebuilds the pool and queries each device's description and status, and a
 * REFRESH five seconds later redraws through initRoom. The status, attribute, message and online
 * callbacks write into SHApplication.devicePool, which maps a room id string to a map of device id
 * to DeviceHeart, always while holding that pool's lock. Clicks go through sendorder, then a
 * delayed CALLBACK redraws from the updated pool.
 */
package com.sw.sh.view.activity.room;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DvidStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.widget.RefreshableView;

import java.util.List;
import java.util.Map;

/**
 * 房间
 */
@SuppressLint("InflateParams")
public class RoomActivity extends BaseActivity {
	private Button title_left_btn;
	private ImageView ivRoomDetail;
	private TextView title_content;
	private ImageView ivTempUp;
	private ImageView ivTempDown;
	private TextView tvTempChange;
	private ImageView ivWindUp;
	private ImageView ivWindDown;
	private ImageView tvRoomTypeBtn;
	private ImageView ivSwitch;
	private TextView tvCurwd2;
	private TextView tvRoomWind;
	private TextView tvSleepFlag;
	private TextView tvRoomWd;
	private ImageButton tvRoomTimeBtn;
	private ImageButton ivRoomAddBtn;
	private RelativeLayout relAddDevice;
	private RelativeLayout relSleepMode;
	private RefreshableView roomLay;
	private ImageView ivHotMode;
	/**
	 * Room key into SHApplication.devicePool, used as String.valueOf(roomID); it is read from page
	 * data in getCenterView.
	 */
	int roomID ;
	String roomName ;
	

	
	private RelativeLayout relTimeSwitch;
	
	/**
	 * Target temperature in whole degrees, taken from the last online device in initRoom and
	 * stepped by one on each temperature click.
	 */
	private double deviceSetWd = 0.0;//设备状态 设置温度 
	/**
	 * Set to true by initData and set to false in initRoom when any online device reports its
	 * switch flag as false; the click handler flips it before sending DYKG.
	 */
	private boolean roomSwitchFlag = false;//默认关闭
	
	private boolean sleepModeFlag = false;//默认不开启睡眠模式
	
	
	/**
	 * Timer values copied from the last online device in initRoom, passed to the timer page, and
	 * overwritten from intent extras in onResume.
	 */
	private int maxOpen = 0;// 最大
	private int maxClose = 0;// 最大
	private int measureDe = 0;// 测定温度
	private int setDe = 0;// 设置温度
	/**
	 * Both counts are reset and recounted in each initRoom pass, and the REFRESH toast reads them.
	 */
	int deviceCount = 0;//设备总数
	int onlineCount = 0;//设备在线总数
	/**
	 * Index into R.array.wind_speed_arr, kept between 0 and 3 by the wind buttons; a device speed
	 * of s maps to index s-1.
	 */
	private int maxWindSpeed = 0;// 默认风速0
	private int maxHotMode = 0;// 加热模式
	
	
	/**
	 * Counts device-list callbacks since the last pull-to-refresh; it is only logged.
	 */
	private int discoverCount = 0;//发现设备的线程次数
	
	private static final int REFRESH = 0;
	private static final int DISCOVER = 2;
	private static final int CALLBACK = 3;
	private static final int MaxOpenClose = 4;
	@SuppressLint("HandlerLeak")
	Handler updateUIHandler = new Handler() {
		// Runs on the main thread, so every view update and delayed redraw goes through here. For
		// REFRESH, arg1 0 marks the end of a full discovery and arg1 DISCOVER marks a
		// callback-driven redraw.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case REFRESH:
				initRoom();
				roomLay.finishRefresh();
				// Only the REFRESH posted by the DISCOVER case uses arg1 0, so the progress dialog
				// closes only when a discovery round finishes.
				if(msg.arg1==0){
					Util.stopProgressDialog();	
				}
				// Redraws started by device callbacks pass arg1 DISCOVER, so the count toast
				// appears only after a full discovery.
				if(msg.arg1 != DISCOVER){
					if(deviceCount > 0){
						CustomToast.makeText(RoomActivity.this, roomName + "共有"+ deviceCount +"台设备,"+onlineCount+"台设备在线", Toast.LENGTH_LONG);
					}else{
						CustomToast.makeText(RoomActivity.this, roomName + "暂无设备", Toast.LENGTH_LONG);
					}
				}

				break;
				
			case DISCOVER:
				synchronized (SHApplication.devicePool) {
					// Rebuilds this room's entries from the SDK list that onQueryDeviceList
					// stored, before status queries are issued against them.
					DevicePool.updateDevicePool(setManager, mCenter,roomID);
				}

				// The description and status replies arrive later in onQueryDeviceAttribute and
				// onQueryDeviceStatus; the five-second REFRESH gives them time to land in the pool
				// before redrawing.
				for (Device device : SHApplication.sdkDevicesList) {
					mCenter.cqueryDeviceDescription(RoomActivity.this,device.getId());
					mCenter.cqueryDeviceStatus(RoomActivity.this,device);
				}
				Message tmsg = new Message();
				tmsg.arg1 = 0;
				tmsg.what = REFRESH;
				updateUIHandler.sendMessageDelayed(tmsg,5000);
				break;
				
			case CALLBACK:
				initRoom();
				break;
				
				
			case MaxOpenClose:
				// Key DSGJ with maxClose goes out before key DSKJ with maxOpen, and each goes to
				// every device of the room that has a Device.
				sendorder(DeviceHeart.DSGJ, String.valueOf(maxClose));
				sendorder(DeviceHeart.DSKJ, String.valueOf(maxOpen));
				CustomToast.makeText(RoomActivity.this, "设置成功",Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected View getTopView() {
		// Must run before getCenterView, which writes the room thumbnail and name into
		// ivRoomDetail and title_content found here.
		View topView = inflater.inflate(R.layout.title_room, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		ivRoomDetail = (ImageView) topView.findViewById(R.id.ivRoomDetail);
		title_content = (TextView) topView.findViewById(R.id.title_content);
		
		return topView;
	}

	@Override
	protected View getCenterView() {
		// The dialog opened here stays up until a discovery REFRESH, an empty room in setData, or
		// a null device list closes it.
		Util.startProgressDialog(this);
		MyBean data = DataManage.LookupPageData(PageDataKey.room);
		roomID = data.getInt(K.data.RoomActivity.room_id_i);
		ivRoomDetail.setImageResource(data.getInt(K.data.RoomActivity.room_thumb_i));
		roomName = data.getString(K.data.RoomActivity.room_name_s);
		title_content.setText(roomName);
		View centerView = inflater.inflate(R.layout.activity_room, null);
		initCenterView(centerView);

		return centerView;
	}

	private void initCenterView(View view) {
		relAddDevice = (RelativeLayout) view.findViewById(R.id.relAddDevice);
		ivRoomAddBtn = (ImageButton) view.findViewById(R.id.ivRoomAddBtn);
		relAddDevice.setOnClickListener(this);
		ivRoomAddBtn.setOnClickListener(this);
		// tvTempChange is bound to R.id.tvRoomWd and shows the set temperature, while tvRoomWd is
		// bound to R.id.tvCurWd and shows the measured one.
		tvTempChange = (TextView) view.findViewById(R.id.tvRoomWd);
		ivTempUp = (ImageView) view.findViewById(R.id.ivTempUp);
		ivTempUp.setOnClickListener(this);
		ivTempDown = (ImageView) view.findViewById(R.id.ivTempDown);
		ivTempDown.setOnClickListener(this);
		tvRoomWd = (TextView) view.findViewById(R.id.tvCurWd);
		tvCurwd2 = (TextView) view.findViewById(R.id.tvCurwd2);
		relSleepMode = (RelativeLayout) view.findViewById(R.id.relSleepMode);
		relSleepMode.setOnClickListener(this);
		
		relTimeSwitch = (RelativeLayout) view.findViewById(R.id.relTimeSwitch);
		relTimeSwitch.setOnClickListener(this);
		ivSwitch = (ImageView) view.findViewById(R.id.ivSwitch);
		ivSwitch.setOnClickListener(this);

		tvRoomTypeBtn = (ImageView) view.findViewById(R.id.tvRoomTypeBtn);
		tvSleepFlag = (TextView) view.findViewById(R.id.tvSleepFlag);
		tvRoomTimeBtn = (ImageButton) view.findViewById(R.id.tvRoomTimeBtn);
		tvRoomTimeBtn.setOnClickListener(this);
		roomLay = (RefreshableView) view.findViewById(R.id.roomLay);
		roomLay.setRefreshListener(new RefreshableView.RefreshListener() {
			
			@Override
			public void onRefresh(RefreshableView view) {
				// A pull-to-refresh restarts the count and runs the same path as onResume.
				discoverCount = 0;
				setData();
			}
		});
		ivWindDown = (ImageView) view.findViewById(R.id.ivWindDown);
		ivWindDown.setOnClickListener(this);
		ivWindUp = (ImageView) view.findViewById(R.id.ivWindUp);
		ivWindUp.setOnClickListener(this);
		tvRoomWind = (TextView) view.findViewById(R.id.tvRoomWind);
		ivHotMode = (ImageView) view.findViewById(R.id.ivHotMode);
	}
	
	/**
	 * Resets the views, then starts a device-list query only when the pool holds an entry for this
	 * room; otherwise it ends the dialog and refresh at once and reports that the room has no
	 * devices.
	 */
	public void setData(){
		initData();
		synchronized (SHApplication.devicePool) {

				if (!SHApplication.devicePool.isEmpty()&& SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
					// initData has just set roomSwitchFlag to true, so both flags are cleared
					// while the query runs; initRoom sets them again when it redraws.
					roomSwitchFlag = false;
					sleepModeFlag = false;
					mCenter.cqueryDeviceList(this);
				} else {
					Util.stopProgressDialog();
					roomLay.finishRefresh();
					CustomToast.makeText(this, roomName + "暂无设备", Toast.LENGTH_LONG);
				}

			
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// After a login succeeds, the room is reloaded with a fresh progress dialog.
		onLoginListenter = new LoginListenter() {
			
			@Override
			public void LoginSuccess() {
				Util.startProgressDialog(RoomActivity.this);
				setData();
				
			}
		};
		setData();
		Intent intent = this.getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null ){
				// Timer values come back as extras from the timer page. They are sent five seconds
				// later through the MaxOpenClose message, and the extras are removed so a later
				// resume does not send them again.
				if(bundle.containsKey("maxOpen")){
					if(bundle.containsKey("maxOpen")){
						maxOpen = bundle.getInt("maxOpen");
					}
					if(bundle.containsKey("maxClose")){
						maxClose = bundle.getInt("maxClose");
					}
					Message msg = new Message();
					msg.what = MaxOpenClose;
					updateUIHandler.sendMessageDelayed(msg, 5000);
					intent.removeExtra("maxOpen");
					intent.removeExtra("maxClose");
				}
			}
		}
	}

	/**
	 * Puts every control into its off or N/A state and returns both flags to their defaults;
	 * initRoom relies on roomSwitchFlag starting at true.
	 */
	private void initData() {
		ivSwitch.setImageResource(R.drawable.icon_switch_btn_close);
		tvRoomTypeBtn.setImageResource(R.drawable.icon_switch_btn_close);
		tvSleepFlag.setText("N/A");
		tvRoomWd.setText("N/A");
		tvTempChange.setText("N/A");
		tvRoomWind.setText("N/A");
		ivHotMode.setBackgroundResource(R.drawable.icon_sun);
		roomSwitchFlag = true;
		sleepModeFlag = false;
	}
	
	/**
	 * Rebuilds the room display from the pool. Only entries that have a Device are counted, and
	 * only online ones feed the displayed values. Entries without a Device get their error counter
	 * raised, up to 20.
	 */
	public void initRoom(){
		
		initData();
		synchronized (SHApplication.devicePool) {

			if (SHApplication.devicePool != null && !SHApplication.devicePool.isEmpty()&& SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
				 deviceCount = 0;//设备总数
				 onlineCount = 0;//设备在线总数
				boolean tempIsOnline = false;
				Map<String, DeviceHeart> roomDevice = SHApplication.devicePool.get(String.valueOf(roomID));

				Object[] deviceArr = roomDevice.keySet().toArray();
				for (int i = 0; i < deviceArr.length; i++) {

					DeviceHeart deviceHeart = roomDevice.get(deviceArr[i]);
					if(deviceHeart.getDevice() != null){
						deviceCount++;
						if (deviceHeart.isOnline()) {
							tempIsOnline = true;
							onlineCount++;
							if(!deviceHeart.isSwitchFlag()){
								roomSwitchFlag = false;
							}
							if(deviceHeart.isSleepFlag()){
								sleepModeFlag = true;
							}
							// These values are overwritten by each online device in turn, so the
							// last one in the map's key order wins.
							maxOpen = deviceHeart.getTimingOn();// 最大
							maxClose = deviceHeart.getTimeOff();// 最大
							measureDe = deviceHeart.getMeasureDe();// 测定温度
							setDe = deviceHeart.getSetDe();// 设置温度
							deviceSetWd = deviceHeart.getSetDe();
							int windSpeed = deviceHeart.getWindSpeed();
							// Keeps the highest speed seen. For example, an online device with
							// speed 3 raises maxWindSpeed to index 2 unless it is already higher;
							// nothing here lowers it.
							if(maxWindSpeed < windSpeed -1){
								maxWindSpeed = windSpeed -1;// 风速
							}
							maxHotMode = deviceHeart.getHotMode();// 加热模式
							
						} 
					}else{
						if(deviceHeart.getError() <20){
							deviceHeart.setError(deviceHeart.getError()+1);
						}
					}

				}
				// When no device is online, the display goes back to the initData defaults.
				if(tempIsOnline){
					if(!roomSwitchFlag){
						if(!tempIsOnline){
							ivSwitch.setImageResource(R.drawable.icon_switch_btn_close);
						}else{
							ivSwitch.setImageResource(R.drawable.icon_switch_btn_open);
						}
					}else{
						ivSwitch.setImageResource(R.drawable.icon_switch_btn_close);
					}
					
					if(sleepModeFlag){
						tvRoomTypeBtn.setImageResource(R.drawable.icon_switch_btn_open);
						tvSleepFlag.setText("睡眠模式");
					}else{
						tvRoomTypeBtn.setImageResource(R.drawable.icon_switch_btn_close);
						tvSleepFlag.setText("普通模式");
					}
					
					if(tempIsOnline){
						tvRoomWd.setText(measureDe + "℃");
					}else{
						tvRoomWd.setText("N/A");
					}
					
					tvTempChange.setText(setDe + "℃");
					
					// The index is at most 3 from the buttons, but here it comes from device data
					// with no upper clamp.
					tvRoomWind.setText(getResources().getStringArray(R.array.wind_speed_arr)[maxWindSpeed]);// 风速
					// A hot mode of 1 shows the snow icon; any other value shows the sun.
					if(1==maxHotMode){
						ivHotMode.setBackgroundResource(R.drawable.icon_snow);
					}else{
						ivHotMode.setBackgroundResource(R.drawable.icon_sun);
					}

				}else{
					initData();
				}

			}

		}
	}

	// 获得所要查询的设备列表回调
	@Override
	protected void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
		// Stores the SDK list where the DISCOVER case reads it, and hands the rest of the work to
		// the handler. A null list ends the dialog and the pull-to-refresh without a redraw.
		discoverCount++;
		LogUtil.d("discover--counnt", String.valueOf(discoverCount));
		if (deviceListInfo != null) {
			List<Device> devicesList = deviceListInfo.getDeviceList();

			// 刷新设备列表
			SHApplication.sdkDevicesList = devicesList;
			updateUIHandler.sendEmptyMessage(DISCOVER);

		} else {
			Util.stopProgressDialog();
			roomLay.finishRefresh();
		}

	}

	// 用户设备属性信息查询回调
	@Override
	protected void onQueryDeviceAttribute(Result result, DeviceAttributeInfo deviceAttribute) {

		// A reply is stored only when the SDK reports no error and success is 0, and only if the
		// device is already in this room's map; other replies are dropped.
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0) {

			synchronized (SHApplication.devicePool) {
				if (deviceAttribute != null) {

					if (SHApplication.devicePool.containsKey(String.valueOf(roomID)) && SHApplication.devicePool.get(String.valueOf(roomID)).containsKey(deviceAttribute.getDeviceId())) {

						SHApplication.devicePool.get(String.valueOf(roomID)).get(deviceAttribute.getDeviceId()).setDeviceAttributeInfo(deviceAttribute);
						
					}

				}
			}
		}

	}

	// 用户设备状态信息查询回调
	@Override
	protected void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {

		// Uses the same acceptance rule as the attribute callback; the stored status is what
		// initRoom reads on the next redraw.
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0) {
			
			synchronized (SHApplication.devicePool) {

				if (deviceStatus != null) {

					if (SHApplication.devicePool.containsKey(String.valueOf(roomID)) && SHApplication.devicePool.get(String.valueOf(roomID)).containsKey(deviceStatus.getDeviceId())) {

						SHApplication.devicePool.get(String.valueOf(roomID)).get(deviceStatus.getDeviceId()).setDeviceStatus(deviceStatus);

					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		// 总开关
		case R.id.ivSwitch:
			// 改变按钮状态
			roomSwitchFlag = !roomSwitchFlag;
			// Sends "0" when the toggled flag is true and "1" when it is false, then redraws from
			// the pool three seconds later. The arg1 of the CALLBACK message is not read.
			sendorder(DeviceHeart.DYKG,  roomSwitchFlag ? "0" : "1");
			Message msg = new Message();
			msg.arg1 = DISCOVER;
			msg.what = CALLBACK;
			updateUIHandler.sendMessageDelayed(msg, 3000);
			break;

		case R.id.ivTempUp:

			deviceSetWd += 1;

			// The device value is tenths of a degree sent as a double string; for example, 26.0
			// becomes "260.0". The label shows the integer part.
			sendorder(DeviceHeart.SZWD, String.valueOf(deviceSetWd*10));
			tvTempChange.setText((String.valueOf((int)deviceSetWd)) + "℃");
			
			msg = new Message();
			msg.arg1 = DISCOVER;
			msg.what = CALLBACK;
			updateUIHandler.sendMessageDelayed(msg, 3000);
			break;

		case R.id.ivTempDown:

			deviceSetWd -= 1;

			sendorder(DeviceHeart.SZWD, String.valueOf(deviceSetWd*10));
			tvTempChange.setText((String.valueOf((int)deviceSetWd)) + "℃");
			
			msg = new Message();
			msg.arg1 = DISCOVER;
			msg.what = CALLBACK;
			updateUIHandler.sendMessageDelayed(msg, 3000);
			break;
			
		case R.id.relSleepMode:
			
			sleepModeFlag = !sleepModeFlag;
			sendorder(DeviceHeart.SM, (sleepModeFlag ? "1" : "0"));
			msg = new Message();
			msg.arg1 = DISCOVER;
			msg.what = CALLBACK;
			updateUIHandler.sendMessageDelayed(msg, 3000);
			break;

		case R.id.ivWindDown:
			// Wind clicks keep the index within 0 to 3 and send index+1. For example, index 2
			// sends "3". No redraw is scheduled afterwards.
			if (maxWindSpeed > 0) {
				maxWindSpeed--;
			}
			sendorder(DeviceHeart.FS, (String.valueOf(maxWindSpeed+1)));
			tvRoomWind.setText(getResources().getStringArray(R.array.wind_speed_arr)[maxWindSpeed]);
			break;

		case R.id.ivWindUp:
			if (maxWindSpeed < 3) {
				maxWindSpeed++;
			}
			sendorder(DeviceHeart.FS, (String.valueOf(maxWindSpeed+1)));
			tvRoomWind.setText(getResources().getStringArray(R.array.wind_speed_arr)[maxWindSpeed]);
			break;

		case R.id.relTimeSwitch:
		case R.id.tvRoomTimeBtn:
			// Passes the room and the current timer values to the timer page; its result comes
			// back through the maxOpen and maxClose extras that onResume reads.
			MyBean dataTimer = DataManage.LookupPageData(PageDataKey.roomTimer);
			dataTimer.put(K.data.RoomTimerActivity.room_id_i, roomID);
			dataTimer.put(K.data.RoomTimerActivity.max_open_i, maxOpen);
			dataTimer.put(K.data.RoomTimerActivity.max_close_i, maxClose);
			PageManage.toPage(PageDataKey.roomTimer);
			break;

		case R.id.relAddDevice:
		case R.id.ivRoomAddBtn:
			MyBean dataDevice = DataManage.LookupPageData(PageDataKey.roomDevice);
			dataDevice.putInt(K.data.RoomDeviceActivity.room_id_i, roomID);
			PageManage.toPage(PageDataKey.roomDevice);
			break;
		default:

			break;
		}

		super.onClick(v);
	}

	/**
	 * Writes the value into each DeviceHeart first, so a redraw before the device answers already
	 * shows it, then sends it through mCenter. Entries without a Device are skipped, and nothing
	 * is sent if the room has no entry in the pool.
	 */
	private void sendorder(String key, String value) {

		synchronized (SHApplication.devicePool) {

			if (SHApplication.devicePool != null && !SHApplication.devicePool.isEmpty()
					&& SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
				Map<String, DeviceHeart> roomDeviceMap = SHApplication.devicePool.get(String.valueOf(roomID));
				Object[] deviceArr = roomDeviceMap.keySet().toArray();
				for (int i = 0; i < deviceArr.length; i++) {

					DeviceHeart deviceHeart = roomDeviceMap.get(deviceArr[i]);
					if(deviceHeart.getDevice() != null){

							deviceHeart.updateDeviceStatusValue(key, value);
							mCenter.csendOrder(this, deviceHeart.getDevice(), key, value);
						
					}
					

				}
			}

		}
	}
	

	

	/**
	 * 设备在线或者离线状态改变的回调，如果设备在线状态变化本接口。
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param onlineOffline
	 *            设备在线状态
	 */
	@Override
	protected void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onlineOffline) {
		boolean isOnline = false;
		synchronized (SHApplication.devicePool) {
			switch (onlineOffline) {
			case DEVICE_WAN_ONLINE:
				isOnline = true;
				break;

			default:
				isOnline = false;
				break;
			}
			
			// This loop variable hides the roomID field, so the device is updated in every room
			// that contains it, not just this one.
			for (String roomID : SHApplication.devicePool.keySet()) {

				if (SHApplication.devicePool.get(roomID).containsKey(deviceId)) {

					SHApplication.devicePool.get(roomID).get(deviceId).updateOnlineOffline(isOnline);

				}

			}
		}
		
		// Only going offline triggers a redraw. arg1 DISCOVER suppresses the toast and leaves the
		// dialog open.
		if(!isOnline){
			Message tmsg = new Message();
			tmsg.arg1 = DISCOVER;
			tmsg.what = REFRESH;
			updateUIHandler.sendMessage(tmsg);
		} 
		

	}

	/**
	 * 接收到设备发送的数据
	 * 
	 * @param receivedResult
	 *            包括设备ID，数据类型 ，设备属性共3项内容
	 */

	@Override
	protected void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage receivedResult) {

		// Applies the reported values to the device in every room that holds it, then redraws
		// without the toast and without closing the progress dialog.
		if (receivedResult != null) {

			String deviceId = receivedResult.getDeviceId();
			List<DvidStatus> dvidStatus = receivedResult.getDvidStatusList();

			if (dvidStatus != null && deviceId != null) {
				synchronized (SHApplication.devicePool) {
					for (String roomID : SHApplication.devicePool.keySet()) {

						if (SHApplication.devicePool.get(roomID).containsKey(deviceId)) {

							SHApplication.devicePool.get(roomID).get(deviceId).updateDevicetatus(dvidStatus);

						}

					}
				}
				Message tmsg = new Message();
				tmsg.arg1 = DISCOVER;
				tmsg.what = REFRESH;
				updateUIHandler.sendMessage(tmsg);
			}

		}
	}

}
