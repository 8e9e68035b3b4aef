/*
 * Runs the home screen of a smart-home app. It shows the rooms of the current scene from the local
 * database, a weather panel, and a left sliding menu that holds user-center and scene-list
 * fragments, plus one button that switches every known device in those rooms. Device state lives
 * in the shared SHApplication.devicePool, which maps a room id string to a map of device id to
 * DeviceHeart; the device SDK callbacks fill it, initRoom reads it, and each access here holds a
 * lock on the pool. Most paths end in initHandler, whose REFRESH message redraws the room list and
 * the switch button on the main thread. Login is restored by UserLoginOut, whose logout callback
 * logs back in with the saved credentials, then fetches the device list, queries each device and
 * finally sends REFRESH.
 */
package com.sw.sh.view.activity.home;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.util.LogUtil;
import cn.com.ralrirex.anaf.view.IPage;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DvidStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.UrlConst;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.sdk.MessageCenter;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.NetworkConnectChangedReceiver;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.util.tool.Util;
import com.sw.sh.util.tool.VersionUpdate;
import com.sw.sh.view.activity.home.adapter.HomeRoomListAdapter;
import com.sw.sh.view.activity.home.fragment.LeftUCenterFragment;
import com.sw.sh.view.activity.home.fragment.RightSceneListFragment;
import com.sw.sh.view.model.ItemRoomModel;
import com.sw.sh.weather.thinkpage.sdk.TPCity;
import com.sw.sh.weather.thinkpage.sdk.TPWeather;
import com.sw.sh.weather.thinkpage.sdk.TPWeatherFuture;
import com.sw.sh.weather.thinkpage.sdk.TPWeatherManager;
import com.sw.sh.weather.thinkpage.sdk.TPWeatherManagerDelegate;
import com.sw.sh.widget.RefreshableView;
import com.sw.sh.widget.dialog.AlertDialogHelper;
import com.sw.sh.widget.dialog.CustomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ICallListener so a menu fragment can hand over a chosen scene id through transfermsg,
 * and the weather delegate so weather results arrive in OnRequestSuccess or OnRequestFailure.
 */
public class HomeActivity extends SlidingFragmentActivity implements
		View.OnClickListener, IPage, ICallListener,TPWeatherManagerDelegate {

	protected MyBean selfData;
	private boolean isCreateByBack;
	private HomeRoomListAdapter mAdapter;
	private Button btnHomeSwitch;
	private JSONArray jsonArray;
	private TextView tvCurWd, tvWeather, tvWind, tvDu, tvCity;
	private ImageView ivWeather;
	/**
	 * Handler code that redraws the room list. With arg1 equal to 2 the redraw is silent; any
	 * other arg1, including the 0 of an empty message, also shows a per-room device-count toast.
	 */
	public static final int REFRESH = 2;
	private static final int WEATHER_UI = -5;
	private static final int DISCOVER = 11;
	private static final int HINT_LOGIN_CALLBACK = 12;
	private static final int SWITCH_CALLBACK = 13;
	private static final int Finish_Refresh = 21;
	private static final int SCENE_INIT = 0;
	/**
	 * switchFlag is true when no online device reports isSwitchFlag false, and onClick uses it to
	 * choose between sending "1" and "0". refreshFlag makes initValidata notify the adapter and
	 * keeps initRoom from closing the progress dialog.
	 */
	public boolean switchFlag = false, refreshFlag = false;
	NetworkConnectChangedReceiver receiver;
	private List<ItemRoomModel> mLists;
	private ListView roomList;
	private TextView tvCurScene;
	/**
	 * 0 selects the scene with the lowest _id; initValidata then overwrites it with the id it
	 * actually found.
	 */
	private int sceneID = 0;
	private String sceneName = "";
	private ScrollView homeSc;
	public MessageCenter mCenter;
	private Button title_right_btn;
	private ImageButton title_left_btn;
	LeftUCenterFragment leftUCenterFragment;
	TPWeatherManager _weatherManager = null;
	private RefreshableView homeLay;
	private SettingManager setManager;

	public SmartHouseDatabase getDb() {
		return SmartHouseDatabase.getInstance(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SHApplication.isAppActive = true;
		// Queued before the layout is set, but the main looper handles it only after onCreate
		// returns, so the scene check runs with the screen already built.
		initHandler.sendEmptyMessage(SCENE_INIT);
		setContentView(R.layout.activity_home);
		MyBean data = DataManage.LookupPageData(PageDataKey.home);
		// The scene id arrives through the shared page-data bag and defaults to 0, which means the
		// first scene.
		sceneID = data.getInt(K.data.HomeActivity.scene_id_i, 0);
		if (_weatherManager == null) {
			_weatherManager = new TPWeatherManager(
					"YOUR_THINKPAGE_API_KEY", this);
		}
		SHApplication.getInstance().updateLocation();

		setManager = new SettingManager(this);
		mCenter = MessageCenter.getInstance(this);
		mLists = new ArrayList<ItemRoomModel>();
		// Order matters here: initValidata fills mLists and, because refreshFlag is still false,
		// leaves mAdapter alone. bindData only creates the adapter afterwards, and initListData
		// needs btnHomeSwitch from initView.
		initView();
		initValidata();
		bindData();
		initListener();

		LogUtil.d("经度"+SHApplication.getInstance().longitude);
		LogUtil.d("纬度"+SHApplication.getInstance().latitude);
		
		// Weather is requested as "latitude:longitude". If either coordinate is still 0.0, the
		// fixed coordinates below are used instead.
		if(SHApplication.getInstance().longitude != 0.0 && SHApplication.getInstance().latitude != 0.0){
			_weatherManager.fetchAllWeather(new TPCity(SHApplication.getInstance().latitude+":"+SHApplication.getInstance().longitude),
					TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
					TPWeatherManager.TPTemperatureUnit.kCelsius,
					TPWeatherManager.TPAirQualitySource.kAQIAll);
		}else{
			_weatherManager.fetchAllWeather(new TPCity("31.566121:120.294321"),
					TPWeatherManager.TPWeatherReportLanguage.kSimplifiedChinese,
					TPWeatherManager.TPTemperatureUnit.kCelsius,
					TPWeatherManager.TPAirQualitySource.kAQIAll);
		}
		
		// The menu fragments must exist before the SDK listener is installed, because the login
		// and logout callbacks call leftUCenterFragment.
		initSlidingMenu();
		initListData();
		
		SDKManager.SetSdkListener(this, ralvitraSDKListener);
		// Only a logged-in session fetches devices here; otherwise onResume, which runs next,
		// starts the re-login.
		if(SHApplication.IsLogin){
			Util.startProgressDialog(this);
			getDeviceList();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with registerNetStateReceiver in onResume, so each resume registers a new receiver
		// and each pause removes it.
		unregisterReceiver(receiver);
		CustomToast.cancelToast();
	}
	
	private void initSlidingMenu() {
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.sliding_shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.75f);
		leftUCenterFragment = new LeftUCenterFragment();

		// 为侧滑菜单设置布局
		setBehindContentView(R.layout.right_scene_content);

		// Both fragments go into the menu's behind view; each attach passes through
		// onAttachFragment below.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, leftUCenterFragment)
				.replace(R.id.right_content_id, new RightSceneListFragment())
				.commit();

	}

	
	
	private void initListener() {
		roomList.setOnItemClickListener(new MyOnItemClickListener());
	}

	private void initView() {
		homeSc = (ScrollView) findViewById(R.id.homeSc);
		tvCurScene = (TextView) findViewById(R.id.tvCurScene);
		tvCurScene.setOnClickListener(this);
		roomList = (ListView) findViewById(R.id.roomList);
		// Posted so that the scroll to the top runs after the list has been laid out and has
		// changed the scroll height.
		roomList.post(new Runnable() {

			@Override
			public void run() {
				homeSc.smoothScrollTo(0, 0);
			}
		});
		tvCity = (TextView) findViewById(R.id.tvCity);
		tvCurWd = (TextView) findViewById(R.id.tvCurWd);
		tvWeather = (TextView) findViewById(R.id.tvWeather);
		tvDu = (TextView) findViewById(R.id.tvDu);
		tvWind = (TextView) findViewById(R.id.tvWind);
		ivWeather = (ImageView) findViewById(R.id.ivWeather);
		btnHomeSwitch = (Button) findViewById(R.id.btnHomeSwitch);
		btnHomeSwitch.setOnClickListener(this);

		homeLay = (RefreshableView) findViewById(R.id.home_lay);
		// Pull to refresh reloads the rooms with refreshFlag set, so the adapter is notified, then
		// resets the room markers and re-logs in; the gesture ends through REFRESH or
		// Finish_Refresh.
		homeLay.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				switchFlag = true;
				refreshFlag = true;
				initValidata();
				initListData();
				UserLoginOut();
			}
		});

		title_left_btn = (ImageButton) findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);

		title_right_btn = (Button) findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
	}

	public void initValidata() {
		// 先清空
		mLists.clear();
		Cursor c;
		// With no chosen scene the first scene by _id is taken; otherwise the row for sceneID is
		// looked up.
		if (sceneID == 0) {
			c = getDb().rawQuery("SELECT _id,name FROM scene ORDER BY _id asc LIMIT 1", null);
		} else {
			c = getDb()
					.rawQuery(
							"SELECT _id,name FROM scene WHERE _id ="+sceneID, null);
		}
		// When no row matches, the label, sceneName and sceneID keep their previous values, and
		// the rooms are then looked up for that old id.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			tvCurScene.setText("场景：" + c.getString(1));
			sceneName = c.getString(1);
			sceneID = c.getInt(0);
		}
		c.close();

		Cursor cursor = getDb()
				.rawQuery(
						"SELECT r._id AS _id,r.room_name AS room_name,r.thumb AS thumb FROM room r WHERE r.sceneID=?", 
						new String[] { String.valueOf(sceneID) });
		if (cursor != null && cursor.getCount() > 0) {
			// A fresh cursor sits before the first row, so moveToNext visits every room of the
			// scene once.
			while (cursor.moveToNext()) {
				ItemRoomModel item = new ItemRoomModel(cursor.getInt(cursor
						.getColumnIndex("_id")), cursor.getString(cursor
						.getColumnIndex("room_name")), 0, false, cursor
						.getInt(cursor.getColumnIndex("thumb")));
				mLists.add(item);
			}
		}
		cursor.close();
		// Skipped on the first call from onCreate, where mAdapter does not exist yet.
		if (refreshFlag) {
			mAdapter.notifyDataSetChanged();
			refreshFlag = false;
		}
	}

	private void bindData() {
		mAdapter = new HomeRoomListAdapter(mLists, this);
		roomList.setAdapter(mAdapter);
	}

	@Override
	public MyBean getSelfData() {
		return selfData;
	}

	@Override
	public boolean isCreateByBack() {
		return isCreateByBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hands the current scene id and name to the scene detail page through its page-data bag
		// before navigating.
		case R.id.title_right_btn:
			MyBean sceneData = DataManage.LookupPageData(PageDataKey.sceneDetail);
			sceneData.putInt(K.data.SceneDetailActivity.scene_id_i, sceneID);
			sceneData.putString(K.data.SceneDetailActivity.scene_name_s,
					sceneName);
			PageManage.toPage(PageDataKey.sceneDetail);
			break;
		case R.id.title_left_btn:
			getSlidingMenu().showMenu(true);
			break;
		case R.id.btnHomeSwitch:
			// When switchFlag is true, every device gets "1" and the button shows the close text;
			// otherwise every device gets "0". The redraw 3 seconds later recomputes the label
			// from the device pool.
			if (switchFlag) {
				btnHomeSwitch.setText(R.string.home_close);
				switchScene(1);
			} else {
				btnHomeSwitch.setText(R.string.home_open);
				switchScene(2);
			}
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * type 1 sends "1" and any other type sends "0" to the DYKG channel of every device in the
	 * listed rooms. The local DeviceHeart value is updated first, and then the order goes out
	 * through MessageCenter.
	 */
	public void switchScene(int type) {
		synchronized (SHApplication.devicePool) {
			if (mLists != null && mLists.size() > 0) {
				for (ItemRoomModel roomItem : mLists) {
					if (SHApplication.devicePool.containsKey(String.valueOf(roomItem.getId()))) {
						Map<String, DeviceHeart> roomDevice = SHApplication.devicePool.get(String.valueOf(roomItem.getId()));
						// The device ids are copied to an array, so the loop indexes the keys by
						// position while it reads the map.
						Object[] deviceArr = roomDevice.keySet().toArray();
						for (int i = 0; i < roomDevice.size(); i++) {
							DeviceHeart device = roomDevice.get(deviceArr[i]);
							// Pool entries without an SDK Device are skipped, since there is
							// nothing to send an order to.
							if (device.getDevice() != null) {
								device.updateDeviceStatusValue(DeviceHeart.DYKG,
										type == 1 ? "1" : "0");
								mCenter.csendOrder(HomeActivity.this, device.getDevice(), DeviceHeart.DYKG,
										type == 1 ? "1" : "0");
							}
						}
					}
				}
			}
			// Silent redraw (arg1 2) after 3000 ms, with no count toast.
			Message msg = new Message();
			msg.arg1 = 2;
			msg.what = REFRESH;
			initHandler.sendMessageDelayed(msg, 3000);
		}
	}
	
	@Override
	public void OnRequestSuccess(TPCity city, TPWeather report) {
		// Each part of the report is applied only if present. The wind and the low/high range come
		// from the first forecast entry, for example low 12 and high 20 shown as "12/20℃".
		if (report.city != null) {
			tvCity.setText(report.city.getName());
		}
		if (report.currentWeather != null) {
			tvCurWd.setText(report.currentWeather.temperature + "℃");
			tvWeather.setText(report.currentWeather.text);
			getWeatherImage("http://image.thinkpage.cn/weather/images/icons/3d_50/"
					+ report.currentWeather.code + ".png");
		}
		if (report.futureWeathers != null) {
			TPWeatherFuture futureWeather = report.futureWeathers[0];
			tvWind.setText(futureWeather.wind);
			tvDu.setText(futureWeather.temperatureLow + "/"
					+ futureWeather.temperatureHigh + "℃");
		}
	}

	private String randomFile() {
		// Rounds a random value in [0,1) times 1000, so the name lies between "0.png" and
		// "1000.png"; for example 0.4567 gives 456.7, which rounds to "457.png".
		return Long.valueOf(Math.round(Math.random() * 1000)).toString()
				+ ".png";
	}

	public void getWeatherImage(String url) {
		// The icon is downloaded into the app's private files directory under that random name.
		final String filename = getFileStreamPath(randomFile())
				.getAbsolutePath();
		AsyncHttpClient.getDefaultInstance().executeFile(new AsyncHttpGet(url),
				filename, new AsyncHttpClient.FileCallback() {
					@Override
					public void onCompleted(Exception e,
							AsyncHttpResponse response, File result) {
						if (e != null) {
							e.printStackTrace();
						} else {
							// The file is decoded into the shared bitmap field and then deleted.
							// The view is updated through initHandler, because this callback is
							// not tied to the main thread.
							bitmap = BitmapFactory.decodeFile(filename);
							result.delete();
							if (bitmap != null) {
								initHandler.sendEmptyMessage(WEATHER_UI);
							}
						}
					}
				});
	}

	Bitmap bitmap = null;

	@Override
	public void OnRequestFailure(TPCity city, String errorString) {
		CustomToast.makeText(this, "Request failed for city"
				+ city.description(), Toast.LENGTH_LONG);
	}

	private ICallListener callListener;

	@Override
	public void onAttachFragment(Fragment fragment) {
		try{
			callListener = (ICallListener) fragment;
		}catch (Exception e) {
		}
		
		
		super.onAttachFragment(fragment);
	}
	
	@Override
	public void transfermsg(Object param) {
		System.out.println("由Fragment传输过来的信息" + Integer.parseInt(param.toString()));
		sceneID = Integer.parseInt(param.toString());
		refreshFlag = true;
		Util.startProgressDialog(this);
		initValidata();
		getDeviceList();
		
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = REFRESH;
		initHandler.sendMessageDelayed(msg, 5000);
	}

	public void switchCallBack() {

	}

	/**
	 * Passes null to the fragment's transfermsg. If the deleted scene is the current one, sceneID
	 * is reset to 0 so that initValidata falls back to the first remaining scene, and the devices
	 * and rooms are reloaded.
	 */
	public void refreshRight(int sceneDelID) {
		callListener.transfermsg(null);
		if (sceneDelID == sceneID) {
			DevicePool.allDeviceHandler(mCenter, this);
			sceneID = 0;
			refreshFlag = true;
			initValidata();
			getDeviceList();
			// An empty message has arg1 0, so this redraw also shows the summary toast.
			initHandler.sendEmptyMessageDelayed(REFRESH, 5000);
		}
	}

	public void refreshRoomList(List<ItemRoomModel> mLists) {
		// mLists now refers to the caller's list, so a later initValidata clears and refills that
		// same list.
		this.mLists = mLists;
		// The adapter holds the list it was given, so the new list needs an adapter of its own.
		mAdapter = new HomeRoomListAdapter(mLists, this);
		roomList.setAdapter(mAdapter);
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Opening a room needs a saved, non-empty user id. The room's id, name and thumbnail
			// id are passed through the room page's data bag.
			if (setManager.getUserId() != null && !"".equals(setManager.getUserId())) {
				System.out.println(mLists.get(position).getId());
				MyBean roomData = DataManage.LookupPageData(PageDataKey.room);
				roomData.putInt(K.data.RoomActivity.room_id_i, mLists.get(position).getId());
				roomData.putString(K.data.RoomActivity.room_name_s, mLists.get(position).getName());
				roomData.putInt(K.data.RoomActivity.room_thumb_i, mLists.get(position).getImgId());
				PageManage.toPage(PageDataKey.room);
			} else {
				CustomToast.makeText(HomeActivity.this, "登录后才能进入房间", Toast.LENGTH_LONG);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	public Handler initHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH:
				// The pull-to-refresh animation is ended on every redraw, whatever triggered it.
				homeLay.finishRefresh();
				if (msg.arg1 == 2) {
					// 开关设备
					initRoom(1);
				} else {
					initRoom(0);
				}
				break;
			case DISCOVER:// onQueryDeviceList callback
				// DISCOVER follows onQueryDeviceList. The pool is rebuilt from
				// SHApplication.sdkDevicesList, description and status are queried for each
				// device, and a summary redraw follows 5 seconds later.
				synchronized (SHApplication.devicePool) {
					DevicePool.updateDevicePool(setManager, mCenter,0);
				}
				
				for (Device device : SHApplication.sdkDevicesList) {
					mCenter.cqueryDeviceDescription(HomeActivity.this,
							device.getId());
					mCenter.cqueryDeviceStatus(HomeActivity.this, device);
				}
				Message tmsg = new Message();
				tmsg.arg1 = 0;
				tmsg.what = REFRESH;
				initHandler.sendMessageDelayed(tmsg, 5000);
				break;
			case SCENE_INIT:
				// If the scene table has no rows, the user is prompted to create a scene, and the
				// dialog leads to the scene-add page.
				if(!getDb().isExists("scene", "", null)){
					AlertDialogHelper alert = new AlertDialogHelper();
					alert.showDialog(HomeActivity.this, "您还没有场景，麻烦建立一个场景好么？", 1, PageDataKey.sceneAdd);
				}
				break;
			case SWITCH_CALLBACK:
				initRoom(1);
				break;
			case WEATHER_UI:
				// Shows the icon decoded in getWeatherImage.
				ivWeather.setImageBitmap(bitmap);
				break;
			case Finish_Refresh:
				// Ends only the pull-to-refresh animation; the failure paths of login and device
				// listing use it.
				homeLay.finishRefresh();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Forwards every SDK callback to the matching method of the activity, except server connection
	 * changes, which are handled inline.
	 */
	private RalvitraSDKListener ralvitraSDKListener = new RalvitraSDKListener() {

		@Override
		public void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
			HomeActivity.this.onQueryDeviceList(result, deviceListInfo);
		}

		@Override
		public void onQueryDeviceAttribute(Result result, DeviceAttributeInfo deviceAttribute) {
			HomeActivity.this.onQueryDeviceAttribute(result, deviceAttribute);
		}

		@Override
		public void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {
			HomeActivity.this.onQueryDeviceStatus(result, deviceStatus);
		}

		@Override
		public void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onlineOffline) {
			HomeActivity.this.onDeviceOnOffline(deviceId, onlineOffline);
		}

		@Override
		public void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage receivedResult) {
			HomeActivity.this.onReceiveDeviceMessage(result, receivedResult);
		}

		@Override
		public void onUserLoginOut() {
			HomeActivity.this.onUserLoginOut();
		}

		@Override
		public void onUserLogin(Result result, String uid) {
			HomeActivity.this.onUserLogin(result, uid);
		}

		@Override
		public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus serverConnStatus) {
			// Being kicked off clears the saved user id, so any later UserLoginOut cannot log back
			// in on its own. A non-cancellable dialog tells the user the account was used
			// elsewhere.
			if (serverConnStatus == RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF) {
				setManager.setUserId("");
				SHApplication.IsLogin = false;
				leftUCenterFragment.LogoutSuccess();
				initListData();
				CustomDialog.Builder builder = new CustomDialog.Builder(
						HomeActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("您的账户已在其他地方登录，当前登录已退出。");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				CustomDialog customDialog = builder.create();
				customDialog.setCancelable(false);
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.show();
			}else if(serverConnStatus == RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK){
				// A dropped connection marks auto-login. If the network is up, the re-login starts
				// now; otherwise the network receiver starts it when connectivity returns.
				SHApplication.AutoLogin = true;
				SHApplication.IsLogin = false;
				loginFlag = true;
				if(Util.isNetworkConnected(HomeActivity.this)&&loginFlag&&SHApplication.AutoLogin){
					loginFlag = false;
					Util.startProgressDialog(HomeActivity.this);
					UserLoginOut();
				}
			}
		}
	};
	/**
	 * Guard against overlapping re-logins: it is cleared when one starts and set again by each
	 * outcome of the login chain.
	 */
	private boolean loginFlag = true;	

	/**
	 * Resets every room's status to true and degree to -9999, then sets switchFlag and the button
	 * to the open state; initRoom then overwrites these from the device pool.
	 */
	private void initListData() {
		if (mLists != null && mLists.size() > 0) {
			for (int j = 0; j < mLists.size(); j++) {
				mLists.get(j).setStatus(true);
				mLists.get(j).setDegree(-9999);
			}
		}
		switchFlag = true;
		btnHomeSwitch.setText(R.string.home_open);
	}
	
	/**
	 * type 0 shows the per-room summary toast, and any other type only redraws.
	 */
	private void initRoom(int type) {
		initListData();
		synchronized (SHApplication.devicePool) {
			if (mLists != null && mLists.size() > 0) {
				switchFlag = true;
				jsonArray = new JSONArray();
				for (int j = 0; j < mLists.size(); j++) {
					// The counters are per room. Only entries with an SDK Device are counted, and
					// only online ones affect status and degree.
					int deviceCount = 0, onlineCount = 0;
					JSONObject jsonObject = new JSONObject();
					ItemRoomModel item = mLists.get(j);
					if (SHApplication.devicePool.containsKey(String.valueOf(item.getId()))) {
						Map<String, DeviceHeart> roomDeviceItem = SHApplication.devicePool.get(String.valueOf(item
								.getId()));
						Object[] deviceKeyArr = roomDeviceItem.keySet()
								.toArray();
						for (int i = 0; i < deviceKeyArr.length; i++) {
							DeviceHeart deviceHeart = roomDeviceItem
									.get(deviceKeyArr[i].toString());
							if (deviceHeart.getDevice() != null) {
								deviceCount++;
								if (deviceHeart.isOnline()) {
									// A single online device with isSwitchFlag false marks its
									// room off and turns switchFlag false for the whole screen.
									if (!deviceHeart.isSwitchFlag()) {
										switchFlag = false;
										mLists.get(j).setStatus(false);
									}
									// When a room has several online devices, the degree shown is
									// that of the last one visited.
									mLists.get(j).setDegree(
											deviceHeart.getMeasureDe());
									onlineCount++;
								}
							}else{
								// Entries without an SDK Device have their error counter raised by
								// one per redraw, stopping at 20.
								if(deviceHeart.getError()<20){
									deviceHeart.setError(deviceHeart.getError()+1);
								}
							}
						}
					}
					try {
						jsonObject.put("roomName", item.getName());
						jsonObject.put("deviceCount", deviceCount);
						jsonObject.put("onlineCount", onlineCount);
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (jsonArray.length() > 0) {
					StringBuffer msgBuf = new StringBuffer();
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject roomJsonObject;
						try {
							roomJsonObject = jsonArray.getJSONObject(k);
							String roomName = roomJsonObject.optString(
									"roomName");
							int allCount = roomJsonObject.optInt("deviceCount");
							int olCount = roomJsonObject.optInt("onlineCount");
							// For example, a room named 客厅 with 3 devices of which 2 are online
							// gives "客厅共有3台设备，2台设备在线"; rooms are separated by newlines.
							msgBuf.append(roomName).append("共有").append(allCount).append("台设备，").append(olCount).append("台设备在线");
							if(k<jsonArray.length()-1){
								msgBuf.append("\n");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(type == 0){
						CustomToast.makeText(this, msgBuf.toString(), Toast.LENGTH_LONG);
					}
				} else {
					CustomToast.makeText(this, "当前没有设备", Toast.LENGTH_LONG);
				}

				if (!switchFlag) {
					btnHomeSwitch.setText(R.string.home_close);
				} else {
					btnHomeSwitch.setText(R.string.home_open);
				}

				mAdapter.notifyDataSetChanged();

			} else {
				CustomToast.makeText(this, "当前无任何设备", Toast.LENGTH_LONG);
			}
			// The progress dialog is closed here unless a reload marked by refreshFlag is still
			// pending.
			if(!refreshFlag)
				Util.stopProgressDialog();
			
		}
	}
	
	
	
 
 
  
  @Override 
  protected void onRestart() {
	  super.onRestart();
  }
  
  @Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so connectivity changes are only received
		// while the screen is in the foreground.
		registerNetStateReceiver();
		loginFlag = true;
		SDKManager.SetSdkListener(this, ralvitraSDKListener);
		// A screen that is not logged in re-logs in on every resume, through the logout-then-login
		// chain of UserLoginOut.
		if (!SHApplication.IsLogin) {
			Util.startProgressDialog(this);
			UserLoginOut();
		}
		// Starts the location client on first use; afterwards it only requests an update.
		if (!SHApplication.getInstance().mLocationClient.isStarted())
			SHApplication.getInstance().startLocation();
		else
			SHApplication.getInstance().updateLocation();
	}
  
  public void getDeviceList(){
	  mCenter.cqueryDeviceList(HomeActivity.this);
    }

  /**
   * flag true means the user asked for the check: only then are "already latest" and timeout
   * messages shown, while a newer version is always offered.
   */
  public void checkVersion(final boolean flag) {
  	AsyncHttpPost post = new AsyncHttpPost(UrlConst.getUpdateBlock());
  	AsyncHttpClient.getDefaultInstance().executeJSONObject(post,
  			new AsyncHttpClient.JSONObjectCallback() {
  				@Override
  				public void onCompleted(Exception e,
  						AsyncHttpResponse source, JSONObject result) {
  					// The HTTP callback re-posts itself to the UI thread and returns, so the
  					// dialogs below are always built on the main thread.
  					if (Looper.myLooper() != Looper.getMainLooper()) {
  						runOnUiThread(new Runnable() {
  							public void run() {
  								onCompleted(e, source, result);
  							}
  						});
  						return;
  					}
  					try {
  						if (e == null) {
  							int serverVersionCode = 0;
   							try{
   								serverVersionCode = result.getInt("versionCode");
   								}catch(Exception ex){
   									// A reply without a version says nothing of the latest one.
   									ex.printStackTrace();
   									return;
   								}
  							int localVersionCode = Util.getAppVersionCode(HomeActivity.this);
							// For example, a server versionCode of 12 against a local 12 counts as
							// current, while 13 offers the update.
							if (serverVersionCode <= localVersionCode) {
								if(flag){
									AlertDialogHelper alert = new AlertDialogHelper();
									alert.showDialog(HomeActivity.this, "您现在用的是最新版！", 0, null);
									new AlertDialog.Builder(HomeActivity.this).setTitle("检查更新");
								}
							}else{
	  							final String apkUrl = result.getString("url");
							    CustomDialog.Builder builder = new CustomDialog.Builder(HomeActivity.this);
					            builder.setTitle(R.string.prompt);
					            builder.setMessage("发现新版本，是否立即更新？");
					            builder.setPositiveButton(R.string.confirm,
					                    new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog, int which) {
					                        	final VersionUpdate update = new VersionUpdate(HomeActivity.this);
							                	// The update handler gets message 0 synchronously on
							                	// the UI thread; the download itself runs on a new
							                	// thread and is skipped if the url is empty.
							                	update.updateHandler.dispatchMessage(update.updateHandler.obtainMessage(0));
							    			   	new Thread() {
							    			   		public void run() {
							    			   			if (!apkUrl.equals("")) {
							    			   				update.downLoadFile(apkUrl);
							    			   			}
							    			   	  	}
							    			   	}.start();
					                        }
					                    });
					            builder.setNegativeButton(R.string.cancel,
					                    new DialogInterface.OnClickListener() {
					                        public void onClick(DialogInterface dialog, int which) {
					                            dialog.dismiss();
					                        }
					                    });
					            builder.create().show();	
							}
  						} else if (flag) {
  							CustomToast.makeText(HomeActivity.this, "网络连接超时，请稍候再试", Toast.LENGTH_SHORT);
  						}
  					} catch (JSONException e1) {
  						e1.printStackTrace();
  					}
  				}
  			});
    }
  
  
  @Override
  protected void onDestroy() {
	  super.onDestroy();
  }
  
  
  public void UserLoginOut(){
	  UserLoginOut(false);  
  }

  /**
   * isout forces the SDK logout even without a saved user id. Without a saved id and without
   * isout, the chain ends at once: the refresh stops, the dialog closes and a "cannot auto login"
   * toast appears.
   */
  public void UserLoginOut(boolean isout){
	  if(isout || !(setManager.getUserId()==null || "".equals(setManager.getUserId()))){
		  SDKManager.RalvitraSDK(HomeActivity.this).userLogout();
	  }else{
		  initHandler.sendEmptyMessageDelayed(Finish_Refresh, 500);
      	  loginFlag = true;
      	  Util.stopProgressDialog();
      	  CustomToast.makeText(this, "无法自动登录！", Toast.LENGTH_SHORT);
	  }
	  
  }
  /**
   * Called back after the SDK logout. With a saved user id it logs in again using the stored name,
   * password and SDKManager.APP_ID through a reset SDK instance.
   */
  protected void onUserLoginOut() {
	  SHApplication.IsLogin = false;
	  leftUCenterFragment.LogoutSuccess();
	  if(setManager.getUserId()==null || "".equals(setManager.getUserId())){
		  loginFlag = true;
		  initHandler.sendEmptyMessageDelayed(Finish_Refresh, 500);
      	  Util.stopProgressDialog();
      	  CustomToast.makeText(this, "无法自动登录！", Toast.LENGTH_SHORT);
	  }else{
		  SDKManager.Reset(HomeActivity.this).userLogin(setManager.getUserName(), setManager.getPassword(),SDKManager.APP_ID);
	  }
	  
  }
  
  protected void onUserLogin(Result result, String uid) {
	  // Success needs both SDK_ERROR_NONE and getSuccess() equal to 0. Either failure resets
	  // loginFlag, closes the dialog and ends the refresh.
	  if(result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)){
		    if(result.getSuccess()==0){
		    	leftUCenterFragment.LoginSuccess();
		    	// The progress dialog stays open: it closes in initRoom once the device list, the
		    	// DISCOVER queries and the delayed REFRESH have run.
		    	getDeviceList();
		    	SHApplication.IsLogin = true;
		    	SHApplication.AutoLogin = false;				    	
            	loginFlag = true;
		    }else{
		    	loginFlag = true;
		    	CustomToast.makeText(this, "登录失败", Toast.LENGTH_SHORT);
		    	Util.stopProgressDialog();
		    	initHandler.sendEmptyMessageDelayed(Finish_Refresh, 500);
		    }
	  }else{
	    	loginFlag = true;
	    	CustomToast.makeText(this, "登录失败", Toast.LENGTH_SHORT);
	    	Util.stopProgressDialog();
	    	initHandler.sendEmptyMessageDelayed(Finish_Refresh, 500);
	    }
		
  }
  
  protected void onQueryDeviceList(Result result, DeviceListInfo deviceListInfo) {
	  // The SDK's list is stored globally for the DISCOVER step. If no list comes back, the user
	  // is told, and a new re-login is started with the dialog shown.
	  if(deviceListInfo != null){	
	      	List<Device> devicesList = deviceListInfo.getDeviceList();
			SHApplication.sdkDevicesList = devicesList;
	      	initHandler.sendEmptyMessage(DISCOVER);
	    }else{
	  	  initHandler.sendEmptyMessageDelayed(Finish_Refresh, 500);
	  	  CustomToast.makeText(this, "未获取到设备！", Toast.LENGTH_SHORT);
	  	  Util.startProgressDialog(this);
	  	  UserLoginOut();
	    }
  }
  
  protected void onQueryDeviceAttribute(Result result, DeviceAttributeInfo deviceAttribute){
	  // The attribute is stored on the matching DeviceHeart in every room that holds that device
	  // id.
	  if(result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess()==0 && deviceAttribute != null){
		  synchronized (SHApplication.devicePool) {
			  for (String roomID : SHApplication.devicePool.keySet()) {
				  if(SHApplication.devicePool.get(roomID).containsKey(deviceAttribute.getDeviceId())){
						SHApplication.devicePool.get(roomID).get(deviceAttribute.getDeviceId()).setDeviceAttributeInfo(deviceAttribute);
					}
			  }
		  }
	  }
  }
  
  protected void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus){
	  if(result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess()==0 && deviceStatus != null){
		  synchronized (SHApplication.devicePool) {
			  for (String roomID : SHApplication.devicePool.keySet()) {
				  if(SHApplication.devicePool.get(roomID).containsKey(deviceStatus.getDeviceId())){
						SHApplication.devicePool.get(roomID).get(deviceStatus.getDeviceId()).setDeviceStatus(deviceStatus);
					}
			  }
		  }
	  }
  }
  
  protected void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onlineOffline){
	  
	  boolean isOnline = false;
	  
	  synchronized (SHApplication.devicePool) {
		  // Only DEVICE_WAN_ONLINE counts as online; every other state marks the device offline.
		  switch (onlineOffline){
			  case DEVICE_WAN_ONLINE:
				 isOnline = true;
				 break;
			  default:
	    		isOnline = false;
	    		break;
		   }
		  for (String roomID : SHApplication.devicePool.keySet()) {
			  if(SHApplication.devicePool.get(roomID).containsKey(deviceId)){
					SHApplication.devicePool.get(roomID).get(deviceId).updateOnlineOffline(isOnline);
				}
		  }
	  }
	  
	  // Only going offline triggers an immediate silent redraw; coming online waits for the next
	  // refresh.
	  if(!isOnline){
		  Message tmsg = new Message();
          tmsg.arg1 = 2;
          tmsg.what = REFRESH;
          initHandler.sendMessage(tmsg); 
	  }
      
  }
  
  protected void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage receivedResult){
	  if(receivedResult != null){
		  String deviceId = receivedResult.getDeviceId();
		  List<DvidStatus> dvidStatus = receivedResult.getDvidStatusList();
		  // The channel statuses are applied to the device in every room that holds it, then the
		  // list is redrawn silently.
		  if(dvidStatus != null && deviceId != null){
			  synchronized (SHApplication.devicePool) {
				  for (String roomID : SHApplication.devicePool.keySet()) {
					  if(SHApplication.devicePool.get(roomID).containsKey(deviceId)){
							SHApplication.devicePool.get(roomID).get(deviceId).updateDevicetatus(dvidStatus);
						}
				  }
			  }
    		
    		 Message tmsg = new Message();
    		 tmsg.arg1 = 2;
    		 tmsg.what = REFRESH;
    		 initHandler.sendMessage(tmsg);
		  }
	  }
  }
  
  private void registerNetStateReceiver() {
	    receiver = new NetworkConnectChangedReceiver();
	    receiver.setNetworkConnectListener(new NetworkConnectChangedReceiver.NetworkConnectListener() {

		@Override
		public void IsConnected(boolean isConnected) {
			if(isConnected){
				// On reconnect, a re-login runs only when auto-login is pending and no other
				// re-login is in progress.
				if(loginFlag&&SHApplication.AutoLogin){
					loginFlag = false;
					Util.startProgressDialog(HomeActivity.this);
					UserLoginOut();
				}
			}else{
				CustomToast.makeText(HomeActivity.this, "网络异常，请检查您的网络", Toast.LENGTH_SHORT);
			}
			
		}
		});
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(receiver, filter);
	  }
	  
	  public boolean isAppOnForeground() {
		  boolean flag = false;
		  ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		  String packageName = getApplicationContext().getPackageName();
		  // The process list can be null, and then false is returned. Otherwise true is returned
		  // only for a process named as this package with foreground importance.
		  List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		  if (appProcesses == null) {
			  return flag;
		  }
		  for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			  if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				  flag = true;
				  break;
			  }
		  }
	  return flag;
	  }
	  
	 @Override  
	 protected void onStop() {  
		 // Only a real move to the background records backgroundTime and clears isAppActive;
		 // onCreate sets isAppActive to true again.
		 if(!isAppOnForeground()){
			SHApplication.backgroundTime = new Date();
			SHApplication.isAppActive = false;  
		 } 
		 super.onStop();  
      }
}
