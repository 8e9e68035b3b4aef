/*
 * Sets up the app's shared state when the process starts. onCreate resets the login flags and
 * creates an empty device pool and cloud device list. It then initializes the framework, opens the
 * database and fills the device pool. Last, it sets up the image loader, the storage root and the
 * location client. Other classes read this state through static fields or through getInstance,
 * which returns null until onCreate has run.
 */
package com.sw.sh;

import android.app.Application;
import android.location.Location;
import android.os.Environment;

import cn.com.ralrirex.anaf.control.FrameWorkInit;

import com.location.client.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralvitra.sdk.domain.Device;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.device.DevicePool;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用：启动时打开数据库、建立设备池，保存全局状态
 */
public class SHApplication extends Application {

	/** 是否已登录 */
	public static boolean IsLogin;
	/** 连接断开后是否等待自动登录 */
	public static boolean AutoLogin;
	/** 应用是否在前台 */
	public static boolean isAppActive;
	/** 进入后台的时间 */
	public static Date backgroundTime;
	/** 设备池：房间id -> (设备did -> 设备) */
	public static Map<String, Map<String, DeviceHeart>> devicePool;
	/** 云端的设备列表 */
	public static List<Device> sdkDevicesList;
	public static ImageLoader imageLoader;

	private static SHApplication instance;

	public double latitude;
	public double longitude;
	public LocationClient mLocationClient;
	/** 外部存储的根目录，没有SD卡时为"" */
	public String imgRootPath;

	public static SHApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		IsLogin = false;
		AutoLogin = false;
		devicePool = new HashMap<String, Map<String, DeviceHeart>>();
		sdkDevicesList = new ArrayList<Device>();
		FrameWorkInit.init(this, null);
		// The pool map and the database are both set up before DevicePool.initAllDevice runs, so
		// both exist when it fills the pool.
		SmartHouseDatabase.getInstance(this);
		DevicePool.initAllDevice(this);
		imageLoader = ImageLoader.getInstance();
		// Skips init when another part of the process has already set up the shared loader.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		imgRootPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getAbsolutePath() : "";
		mLocationClient = new LocationClient(this);
	}

	public void startLocation() {
		mLocationClient.start();
		// Reads the last known fix straight away; just after start it may still be null, which
		// leaves latitude and longitude unchanged.
		updateLocation();
	}

	/** 取最新的位置 */
	public void updateLocation() {
		Location location = mLocationClient.getLastKnownLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}
}
