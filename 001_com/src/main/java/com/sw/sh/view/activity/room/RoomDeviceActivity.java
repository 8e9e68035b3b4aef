/*
 * Shows one room's devices in a swipeable list split into an unbound group and a bound group, and
 * binds a device passed in through the launching intent. On resume it either binds the device
 * named in the intent extras or asks the SDK center for the account's device list. The SDK
 * callbacks post messages to the handler, which rebuilds the list, closes the pull-to-refresh,
 * binds locally or updates the device pool. Binding writes a row in the local "device" table and
 * registers a DeviceHeart in SHApplication.devicePool under the room id as a string key, a map
 * that other rooms' entries share. roomID is read in getTopView, and the later lookups rely on it.
 */
package com.sw.sh.view.activity.room;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.room.adapter.DeviceAdapter;
import com.sw.sh.widget.RefreshableView;
import com.sw.sh.widget.dialog.CustomDialog;
import com.sw.sh.widget.swaplist.BaseSwipeListViewListener;
import com.sw.sh.widget.swaplist.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class RoomDeviceActivity extends BaseActivity {

	private Button title_left_btn;
	private Button title_right_btn;
	private RefreshableView deviceLay;
	private SwipeListView roomDeviceList;
	private DeviceAdapter dAdapter;

	/**
	 * mListSA holds devices not bound to this room, mListB holds this room's DeviceHeart entries
	 * matched to an SDK device, and mListAll is the flat adapter list with a header string placed
	 * before each non-empty group.
	 */
	private List<Device> mListSA;
	private List<DeviceHeart> mListB;
	private List<Object> mListAll;
	/**
	 * The same header strings are given to DeviceAdapter and inserted into mListAll by setData.
	 */
	private List<String> groupKey = new ArrayList<String>();
	/**
	 * Used as a string key into SHApplication.devicePool and as the roomID column of the device
	 * table.
	 */
	private int roomID;
	/**
	 * Set while a device from the intent extras is being bound; on success
	 * bindLocalHandler(String) then clears it and reloads the list instead of leaving the page.
	 */
	private boolean isSet = false;

	/**
	 * Message codes for the handler below.
	 */
	protected static final int NEW_DEVICE = 0;
	protected static final int BIND_DEVICE = 1;
	protected static final int REFRESH = 2;
	protected static final int DISCOVER = 3;
	protected static final int BIND_DEVICE_SDK = 4;
	protected static final int REFRESH_List = 5;

	@Override
	protected View getTopView() {
		// roomID comes from the page data stored under PageDataKey.roomDevice.
		roomID = DataManage.LookupPageData(PageDataKey.roomDevice)
				.getInt(K.data.RoomDeviceActivity.room_id_i);
		View topView = inflater.inflate(R.layout.title_device_list, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		initGroup();
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_device_list, null);
		title_right_btn = (Button) centerView
				.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);
		deviceLay = (RefreshableView) centerView.findViewById(R.id.device_lay);
		deviceLay.setRefreshListener(new RefreshableView.RefreshListener() {
			@Override
			public void onRefresh(RefreshableView view) {
				// The query's answer rebuilds the list; the REFRESH posted 5000 ms later closes
				// the refresh indicator whether or not that answer has arrived.
				getDeviceList();
				Message msg = new Message();
				msg.what = REFRESH;
				handler.sendMessageDelayed(msg, 5000);
			}
		});

		mListAll = new ArrayList<Object>();
		mListSA = new ArrayList<Device>();
		mListB = new ArrayList<DeviceHeart>();

		roomDeviceList = (SwipeListView) centerView
				.findViewById(R.id.deviceList);
		roomDeviceList.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				LogUtil.d("swipe", String.format(
						"onStartOpen %d - action %d", position, action));
			}

			@Override
			public void onStartClose(int position, boolean right) {
				LogUtil.d("swipe", String.format("onStartClose %d", position));
			}

			@Override
			public void onClickFrontView(int position) {
				LogUtil.d("swipe",
						String.format("onClickFrontView %d", position));
			}

			@Override
			public void onClickBackView(int position) {
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				// Positions come highest first, so each removal leaves the lower indices still
				// valid; for [5, 2], index 5 goes first, then index 2.
				for (int position : reverseSortedPositions) {
					mListAll.remove(position);
				}
				dAdapter.notifyDataSetChanged();
			}
		});
		// The lists are still empty here, so setData adds nothing and the adapter starts empty
		// until the first query answers.
		setData();
		bindData();
		return centerView;
	}

	/**
	 * 填充分组列表数据
	 */
	private void setData() {
		// A header is added only for a non-empty group; with two unbound and no bound devices
		// mListAll becomes [header, d1, d2].
		if (mListSA.size() > 0) {
			mListAll.add("未绑定设备");
			mListAll.addAll(mListSA);
		}
		if (mListB.size() > 0) {
			mListAll.add("已绑定设备");
			mListAll.addAll(mListB);
		}
	}

	/**
	 * 获取分组列表
	 */
	private void initGroup() {
		groupKey = new ArrayList<String>();
		groupKey.add("未绑定设备");
		groupKey.add("已绑定设备");
	}

	/**
	 * A new adapter is built on each call because storeSDKDeviceList replaces mListAll with a new
	 * list object, which an older adapter would not see.
	 */
	private void bindData() {
		dAdapter = new DeviceAdapter(mListAll, this, groupKey);
		swapProSet();
		roomDeviceList.setAdapter(dAdapter);
	}

	private void swapProSet() {
		roomDeviceList.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		roomDeviceList.setSwipeActionLeft(0);
		// Leaves half the screen minus 10 px as the left offset; on a 1080 px wide screen this is
		// 530.
		roomDeviceList.setOffsetLeft(Util.getScreenWidth(this) / 2 - 10); // left offset
		roomDeviceList.setAnimationTime(200); // animation time
		roomDeviceList.setSwipeOpenOnLongPress(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void refreshDeviceList() {
		setData();
		bindData();
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		// SDK callbacks post here so that list and view changes run on the thread that created
		// this handler.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NEW_DEVICE:
				refreshDeviceList();
				break;
			case REFRESH:
				deviceLay.finishRefresh();
				break;
			case BIND_DEVICE_SDK:
				bindLocalHandler(msg.obj.toString());
				break;
			case REFRESH_List:
				getDeviceList();
				break;
			case DISCOVER:
				// Updates the shared device pool for this room through setManager and mCenter.
				DevicePool.updateDevicePool(setManager, mCenter, roomID);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			PageManage.toPage(PageDataKey.deviceSet);
			break;
		case R.id.title_left_btn:
			PageManage.goBack();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean addDevice = false;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A DeviceId extra means a device was handed to this page to be bound.
				if (bundle.containsKey("DeviceId")) {
					Device device = new Device();
					device.setId(bundle.getString("DeviceId"));
					device.setPin(bundle.getString("DevicePin"));
					device.setType(bundle.getString("DeviceType"));
					// The database row is written first so the device has a local record before
					// the SDK is asked.
					bindDevice(device);
					// The extras are removed so a later resume does not bind the same device
					// again.
					intent.removeExtra("DeviceId");
					intent.removeExtra("DevicePin");
					intent.removeExtra("DeviceType");
					// Added to mListSA so bindLocalHandler(String) can find it by id when the SDK
					// reports the bind.
					mListSA.add(device);
					Util.startProgressDialog(RoomDeviceActivity.this);
					BindDevice(device);
					addDevice = true;
					isSet = true;
				}
			}
		}
		// The list is queried only when no bind is in progress; a successful bind reloads it
		// through REFRESH_List.
		if (!addDevice) {
			getDeviceList();
		}
		// Queries the list again after a login succeeds.
		super.onLoginListenter = new LoginListenter() {
			@Override
			public void LoginSuccess() {
				getDeviceList();
			}
		};
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 获取SDK列表
	 */
	private void getDeviceList() {
		// The progress dialog is closed in onQueryDeviceList.
		Util.startProgressDialog(this);
		mCenter.cqueryDeviceList(this);
	}

	/**
	 * Collects every DeviceHeart stored for this room; returns an empty list when the pool has no
	 * entry for the room.
	 */
	public List<DeviceHeart> getLocalDevice() {
		List<DeviceHeart> localList = new ArrayList<DeviceHeart>();
		if (SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
			Map<String, DeviceHeart> roomDevice = SHApplication.devicePool
					.get(String.valueOf(roomID));
			Object[] deviceArr = roomDevice.keySet().toArray();
			DeviceHeart deviceHeart;
			for (int i = 0; i < deviceArr.length; i++) {
				deviceHeart = roomDevice.get(deviceArr[i]);
				localList.add(deviceHeart);
			}
		}
		return localList;
	}

	/**
	 * Collects the DeviceHeart entries of every room except this one.
	 */
	public List<DeviceHeart> getOtherLocalDevice() {
		List<DeviceHeart> localList = new ArrayList<DeviceHeart>();
		Iterator<String> keys = SHApplication.devicePool.keySet().iterator();
		while (keys.hasNext()) {
			String roomDeviceKey = keys.next();
			if (!roomDeviceKey.equals(String.valueOf(roomID))) {
				Map<String, DeviceHeart> roomDevice = SHApplication.devicePool
						.get(roomDeviceKey);
				Object[] deviceArr = roomDevice.keySet().toArray();
				DeviceHeart deviceHeart;
				for (int i = 0; i < deviceArr.length; i++) {
					deviceHeart = roomDevice.get(deviceArr[i]);
					localList.add(deviceHeart);
				}
			}
		}
		return localList;
	}

	/**
	 * Compares ids against the list last stored by onQueryDeviceList; true means the SDK already
	 * reports the device for this account, so only local binding is needed.
	 */
	public boolean checkIsBind(Device device) {
		boolean isBind = false;
		for (Device d : SHApplication.sdkDevicesList) {
			if (d.getId().equals(device.getId())) {
				isBind = true;
				break;
			}
		}
		return isBind;
	}

	/**
	 * Three paths: an already known device is bound locally at once, a device without a pin leads
	 * to a delete prompt, and any other device is sent to the SDK, whose answer arrives in
	 * onBindDevice.
	 */
	public void BindDevice(final Device device) {
		boolean isBind = checkIsBind(device);
		if (isBind) {
			Util.stopProgressDialog();
			DeviceHeart deviceHeart = bindLocalHandler(device);
			if (deviceHeart != null) {
				CustomToast.makeText(RoomDeviceActivity.this, "绑定成功", Toast.LENGTH_SHORT);
				PageManage.goBack();
			} else {
				CustomToast.makeText(RoomDeviceActivity.this, "绑定失败，请稍候再试", Toast.LENGTH_SHORT);
			}
		} else {
			// Without a pin the SDK bind cannot be made, so the user is offered removal of the
			// local record.
			if (device.getPin() == null || device.getPin().equals("")) {
				Util.stopProgressDialog();
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("该设备的pin码缺失,无法进行绑定,需删除后重新配置。是否删除？");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Deletes rows whose did matches; only when at least one row went
								// is the device dropped from the pool and the list reloaded.
								int rs = SmartHouseDatabase
										.getInstance(RoomDeviceActivity.this)
										.delete("device", "did=?",
												new String[] { device.getId() });
								if (rs > 0) {
									CustomToast.makeText(
											RoomDeviceActivity.this, "删除成功",
											Toast.LENGTH_SHORT);
									deleteSuccess(device);
								}
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				mCenter.cbindDevice(this, device.getId(), device.getPin(),
						device.getType());
			}
		}
	}

	@Override
	protected void onBindDevice(Result result, String deviceId) {
		Util.stopProgressDialog();
		// One specific error code is handled the same way as a success with no error; both hand
		// the device id to the handler for local binding.
		if (result.getErrorCode().equals("01720116")
				|| (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0)) {
			Message msg = new Message();
			msg.what = BIND_DEVICE_SDK;
			msg.obj = deviceId;
			handler.sendMessage(msg);
		} else {
			CustomToast.makeText(RoomDeviceActivity.this, "绑定失败，请稍候重试", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onQueryDeviceList(Result result,
			DeviceListInfo deviceListInfo) {
		if (deviceListInfo != null) {
			List<Device> devicesList = deviceListInfo.getDeviceList();
			// Stored globally so checkIsBind can see which devices the SDK already reports.
			SHApplication.sdkDevicesList = devicesList;
			// DISCOVER is queued before NEW_DEVICE, so the pool update runs before the list is
			// rebuilt, while storeSDKDeviceList runs at once, before either message.
			handler.sendEmptyMessage(DISCOVER);
			Log.d("onDiscovered", "Device count:" + devicesList.size());
			storeSDKDeviceList(devicesList);
			Message msg = new Message();
			msg.what = NEW_DEVICE;
			handler.sendMessage(msg);
		}
		// The dialog is closed even when no device list came back.
		Util.stopProgressDialog();
	}

	@Override
	protected void onUnbindDevice(Result result, UnbindDeviceResult unbindResult) {
		Util.stopProgressDialog();
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0) {
			CustomToast.makeText(RoomDeviceActivity.this, "解绑成功", Toast.LENGTH_SHORT);
			handler.sendEmptyMessage(REFRESH_List);
		} else {
			CustomToast.makeText(RoomDeviceActivity.this, "解绑失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onModifyDeviceName(Result result, String deviceId) {
		Util.stopProgressDialog();
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE) && result.getSuccess() == 0) {
			CustomToast.makeText(RoomDeviceActivity.this, "更新成功", Toast.LENGTH_SHORT);
			handler.sendEmptyMessage(REFRESH_List);
		} else {
			CustomToast.makeText(RoomDeviceActivity.this, "更新失败", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Rebuilds the other-rooms list on each call and matches by did; true means the device belongs
	 * to another room and is left out of this page.
	 */
	private boolean isOtherExist(String did) {
		List<DeviceHeart> otherLocalList = getOtherLocalDevice();
		boolean isOtherExist = false;
		if (otherLocalList != null && otherLocalList.size() > 0) {
			for (int i = 0; i < otherLocalList.size(); i++) {
				DeviceHeart localDevice = otherLocalList.get(i);
				if (localDevice.getDid().equals(did)) {
					isOtherExist = true;
					break;
				}
			}
		}
		return isOtherExist;
	}

	/**
	 * For each SDK device not held by another room, a local entry with the same did puts it in the
	 * bound group with the SDK device and name copied in; otherwise it goes to the unbound group.
	 * Then local entries of this room not matched into the bound group become unbound Device
	 * objects. Example: SDK [A, B] and local room {B, C} give unbound A and C and bound B.
	 */
	private void storeSDKDeviceList(List<Device> devicesList) {
		List<DeviceHeart> localList;
		if (devicesList != null) {
			localList = getLocalDevice();
			mListSA = new ArrayList<Device>();
			mListB = new ArrayList<DeviceHeart>();
			mListAll = new ArrayList<Object>();

			for (Device device : devicesList) {
				String did = device.getId();
				boolean isOtherExist = isOtherExist(did);
				if (!isOtherExist) {
					DeviceHeart tempDevice = null;
					if (localList != null && localList.size() > 0) {
						for (int i = 0; i < localList.size(); i++) {
							DeviceHeart localDevice = localList.get(i);
							if (localDevice.getDid().equals(did)) {
								tempDevice = localDevice;
								break;
							}
						}
					}
					if (tempDevice != null) {
						tempDevice.setSDKDevice(device);
						tempDevice.setName(device.getName());
						mListB.add(tempDevice);
					} else {
						mListSA.add(device);
					}
				}
			}

			for (DeviceHeart deviceHeart : localList) {
				boolean isOtherExist = isOtherExist(deviceHeart.getDid());
				if (!isOtherExist) {
					boolean isLocal = true;
					for (DeviceHeart deviceHeartB : mListB) {
						// Matching here uses getId, the local record id, rather than the did.
						if (deviceHeartB.getId() == deviceHeart.getId()) {
							isLocal = false;
							break;
						}
					}
					if (isLocal) {
						// The SDK link is cleared and a Device is rebuilt from local fields, with
						// mac as the type and passcode as the pin.
						deviceHeart.setSDKDevice(null);
						Device device = new Device();
						device.setId(deviceHeart.getDid());
						device.setType(deviceHeart.getMac());
						device.setPin(deviceHeart.getPasscode());
						device.setName(deviceHeart.getName());
						mListSA.add(device);
					}
				}
			}
		}
	}

	/**
	 * Looks up the device id among unbound devices and binds each match locally; only the result
	 * of the last match decides the message shown.
	 */
	private void bindLocalHandler(String ddid) {
		DeviceHeart deviceHeart = null;
		if (mListSA != null && mListSA.size() > 0) {
			Iterator<Device> devicesIterator = mListSA.iterator();
			while (devicesIterator.hasNext()) {
				Device d = devicesIterator.next();
				if (d.getId().equals(ddid)) {
					deviceHeart = bindLocalHandler(d);
				}
			}
		}
		if (deviceHeart != null) {
			CustomToast.makeText(RoomDeviceActivity.this, "绑定成功", Toast.LENGTH_SHORT);
			if (isSet) {
				isSet = false;
				handler.sendEmptyMessage(REFRESH_List);
			} else {
				PageManage.goBack();
			}
		} else {
			CustomToast.makeText(RoomDeviceActivity.this, "绑定失败，请稍候再试", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Writes the database record first; a returned id of 0 means the write failed and null is
	 * returned. Otherwise it reuses the room's existing DeviceHeart for this did or creates one
	 * with placeholder values, links the SDK device, and stores it in the pool, creating the
	 * room's map when absent.
	 */
	private DeviceHeart bindLocalHandler(Device device) {
		int deviceId = bindDevice(device);
		DeviceHeart heart = null;
		String did = device.getId();
		String type = device.getType();
		String pin = "";
		if (device.getPin() == null) {
			pin = "";
		} else {
			pin = device.getPin();
		}
		if (deviceId != 0) {
			if (SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
				if (!SHApplication.devicePool.get(String.valueOf(roomID))
						.containsKey(did)) {
					heart = new DeviceHeart(deviceId, did, "", roomID, pin,
							type, -99, -99, false, -99, -99, false,
							"00000000", false, RoomDeviceActivity.this, 0,
							-99, "00000000");
				} else {
					heart = SHApplication.devicePool.get(String
							.valueOf(roomID)).get(did);
				}
			} else {
				heart = new DeviceHeart(deviceId, did, "", roomID, pin, type,
						-99, -99, false, -99, -99, false, "00000000", false,
						RoomDeviceActivity.this, 0, 0, "00000000");
			}
			heart.setSDKDevice(device);
			if (SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
				SHApplication.devicePool.get(String.valueOf(roomID)).put(did,
						heart);
			} else {
				Map<String, DeviceHeart> map = new HashMap<String, DeviceHeart>();
				map.put(did, heart);
				SHApplication.devicePool.put(String.valueOf(roomID), map);
			}
		}
		return heart;
	}

	/**
	 * 绑定设备记录
	 */
	private int bindDevice(Device device) {
		boolean flag = false;
		int deviceID = 0;
		String did = device.getId();
		String type = device.getType();
		String pin = "";
		String name = "";
		if (device.getPin() == null) {
			pin = "";
		} else {
			pin = device.getPin();
		}
		if (device.getName() == null) {
			name = "";
		} else {
			name = device.getName();
		}
		if (!getDb().isExists("device", "did=?", new String[] { did })) {
			ContentValues value = new ContentValues();
			value.put("name", name);
			value.put("did", did);
			value.put("mac", type);
			value.put("passcode", pin);
			value.put("roomID", roomID);
			if (getDb().insert("device", value) > 0) {
				flag = true;
			}
		} else {
			int result = getDb().update("device",
					new String[] { "roomID", "mac", "passcode", "name" },
					new String[] { String.valueOf(roomID), type, pin, name },
					"did=?", new String[] { did });
			if (result > 0) {
				flag = true;
			}
		}

		if (flag) {
			Cursor cursor = getDb().rawQuery(
					"select _id from device where did =?",
					new String[] { did });
			if (cursor.moveToFirst()) {
				deviceID = cursor.getInt(cursor.getColumnIndex("_id"));
				DevicePool.initAllDevice(this);
			}
			cursor.close();
		}
		return deviceID;
	}

	/**
	 * Removes the device from this room's pool map, if present, then queries the list again so the
	 * page reflects the deletion.
	 */
	public void deleteSuccess(Device device) {
		if (SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
			Map<String, DeviceHeart> roomDevice = SHApplication.devicePool
					.get(String.valueOf(roomID));
			if (roomDevice.containsKey(device.getId())) {
				roomDevice.remove(device.getId());
			}
		}
		getDeviceList();
	}

}
