/*
 * Binds room models to rows that show an image, a name, a temperature and a switch icon. Tapping
 * the switch calls switchDevice, which looks the room up in the application-wide
 * SHApplication.devicePool and sends an on/off order for each device in that room. It then sets
 * flags on the hosting activity and schedules a delayed refresh message to it. The context passed
 * in must be a HomeActivity, because switchDevice casts it to reach mCenter, the flags and
 * initHandler. Row views are reused through a Holder kept in each view's tag.
 */
package com.sw.sh.view.activity.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.model.ItemRoomModel;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class HomeRoomListAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<ItemRoomModel> mLists = null;
	private LayoutInflater mLayoutInflater = null;
	
	public HomeRoomListAdapter(List<ItemRoomModel> pLists,Context pContext){
		this.mLists = pLists;
		this.mContext = pContext;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return mLists != null?mLists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		// A holder is built only when a new row is inflated; a recycled row brings its holder back
		// through the tag.
		if(convertView == null){
			mHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.home_room_item, null);
			mHolder.roomImg = (ImageView)convertView.findViewById(R.id.room_item_img);
			mHolder.roomName = (TextView)convertView.findViewById(R.id.room_item_name);
			mHolder.roomSwitch = (ImageView)convertView.findViewById(R.id.room_item_switch);
			mHolder.tvRoomDegree = (TextView)convertView.findViewById(R.id.tvRoomDegree);
			convertView.setTag(mHolder);
		}else {
			mHolder = (Holder)convertView.getTag();
		}
		mHolder.roomImg.setImageResource(mLists.get(position).getImgId());
		mHolder.roomName.setText(mLists.get(position).getName());
		// Degrees above -99 get the Celsius sign, so 23 shows as "23℃"; -99 or lower shows "N/A".
		if(mLists.get(position).getDegree() > -99) {
			mHolder.tvRoomDegree.setText(new StringBuilder(String.valueOf(mLists.get(position).getDegree())).append("\u2103").toString());
		} else {
			mHolder.tvRoomDegree.setText("N/A");
		}
		
		// A true status picks icon_switch_close and a false status picks icon_switch_open.
		if(mLists.get(position).isStatus()){
			mHolder.roomSwitch.setImageResource(R.drawable.icon_switch_close);
		}else {
			mHolder.roomSwitch.setImageResource(R.drawable.icon_switch_open);
		}
		
		// The listener is attached again on every bind, so a recycled row captures the position it
		// now shows.
		mHolder.roomSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's current status is passed straight through, so a true status sends "1"
				// and a false status sends "0".
				switchDevice(mLists.get(position).isStatus(), mLists.get(position).getId(), position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Does nothing if the pool has no entry for this room id. Otherwise it sets status key DYKG to
	 * "1" or "0" on each entry that has a device and sends the same order. Then it updates the
	 * activity's flags and posts what=2, arg1=2 to initHandler after 3000 ms.
	 */
	public void switchDevice(boolean switchFlag ,int roomID,int position) {
		// The pool is keyed by the room id as a string, so an int id must be converted before
		// lookup.
		if(SHApplication.devicePool.containsKey(String.valueOf(roomID))) {
			Map<String,DeviceHeart> roomDeviceMap =  SHApplication.devicePool.get(String.valueOf(roomID));
			// The keys are copied to an array first, and each key is then used to fetch its
			// DeviceHeart.
			Object[] deviceArr = roomDeviceMap.keySet().toArray();     //所有device
			for(int i=0; i<deviceArr.length; i++) {
			    //通过Key获取DeviceHeart对象
				DeviceHeart mD = roomDeviceMap.get(deviceArr[i]);  
				// Entries with no device are skipped, so they are neither updated locally nor sent
				// an order.
				if(mD.getDevice()!=null) {
					mD.updateDeviceStatusValue(DeviceHeart.DYKG, switchFlag?"1":"0");
					((HomeActivity)mContext).mCenter.csendOrder(mContext, mD.getDevice(), DeviceHeart.DYKG, switchFlag?"1":"0");
				}
			}
			((HomeActivity)mContext).refreshFlag = true;
			((HomeActivity)mContext).switchFlag = false;
			
			Message msg = new Message();
			msg.arg1 = 2;
			msg.what = HomeActivity.REFRESH;
			((HomeActivity)mContext).initHandler.sendMessageDelayed(msg, 3000);
		}
	}
	
	/**
	 * Caches the four row views so findViewById runs only once per inflated row.
	 */
	private static class Holder{
		ImageView roomImg = null,roomSwitch = null;
		TextView roomName = null;
		TextView tvRoomDegree = null;
	}
}
