/*
 * Fills a list with a mixed sequence of items and picks the row layout from each item's type. A
 * String found in groupKey becomes a header row that cannot be clicked. A DeviceHeart becomes a
 * bound-device row with rename and unbind actions. A Device becomes a row with bind and delete
 * actions. Renaming first updates the local "device" table and then calls the SDK; unbinding goes
 * straight to the SDK. Device rows cast the context to RoomDeviceActivity for checkIsBind,
 * BindDevice and deleteSuccess, so the adapter must be built with that activity as its context.
 */
package com.sw.sh.view.activity.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.util.LogUtil;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Device;
import com.sw.sh.R;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.device.DeviceHeart;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.room.RoomDeviceActivity;
import com.sw.sh.widget.dialog.AttentionDialog;
import com.sw.sh.widget.dialog.CustomDialog;

import java.util.List;

@SuppressLint("InflateParams") 
public class DeviceAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds Strings, DeviceHeart and Device objects together; the runtime type of each item
	 * decides how its row is built.
	 */
	private List<Object> mList;
	/**
	 * Header labels, used both to pick the header layout and to disable those rows.
	 */
	private List<String> groupKey;
	/**
	 * Used to create dialogs, toasts and database access, and cast to RoomDeviceActivity for
	 * Device rows.
	 */
	private Context mContext;


	public DeviceAdapter(List<Object> list, Context context, List<String> groupKey) {
		// Keeps the caller's list object itself, so the caller and the adapter read the same
		// entries.
		mList = list;
		mLayoutInflater = LayoutInflater.from(context);
		this.groupKey = groupKey;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is simply its position.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Any item equal to a key is disabled, because contains compares with equals. With the
		// list ["Hall", dev] and groupKey ["Hall"], position 0 is disabled and position 1 follows
		// the default.
		return groupKey.contains(getItem(position)) ? false : super.isEnabled(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Each row is built for its own item: the three kinds of row share no views, so a
		// recycled convertView is not reused.
		convertView = null;
		if (convertView == null) {
			holder = new Holder();
			// Header branch: only Strings that appear in groupKey get the device_tag layout.
			if(getItem(position) instanceof String){
				if(groupKey.contains(getItem(position))){
					convertView = mLayoutInflater.inflate(R.layout.device_tag, null);
					holder.device_item_name = (TextView) convertView.findViewById(R.id.tvDevice);
					holder.device_item_name.setText(getItem(position).toString());
				}
			}
			if(getItem(position) instanceof DeviceHeart){
				// Captured as a final variable so the rename callback can pass the same device
				// object to the SDK.
				final DeviceHeart temp=(DeviceHeart) getItem(position);
				convertView = mLayoutInflater.inflate(R.layout.device_item_bound, null);
				holder.tvEdit=(TextView) convertView.findViewById(R.id.tvEdit);
				holder.relEdit=(RelativeLayout) convertView.findViewById(R.id.relEdit);
				holder.relDel=(RelativeLayout) convertView.findViewById(R.id.relDel);
				holder.tvEdit.setText("编辑");
				holder.relDel.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						LogUtil.d("删除"+position);		
						// The item is looked up again by position when the click happens.
						final DeviceHeart item=(DeviceHeart) getItem(position);
			            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			            builder.setTitle(R.string.prompt);
			            // Falls back to the did when the name is null or empty, so the confirm
			            // message always names something.
			            if((item.getName()==null)||"".equals(item.getName())) {
			            	builder.setMessage("解绑【" + item.getDid() + "】");
			            }else {
			            	builder.setMessage("解绑【" + item.getName() + "】");
			            }
			            builder.setPositiveButton(R.string.confirm,
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog, int which) {
			                            Util.startProgressDialog(mContext);
			                           	// Starts a progress dialog, then asks the SDK to unbind
			                           	// with UnbindType.UNBIND and a null third argument. The
			                           	// list itself is not changed here.
			                           	SDKManager.RalvitraSDK(mContext).unbindDevice(item.getDevice(), RalvitraSDKConstant.UnbindType.UNBIND, null);			                          			                           					                            
			                            dialog.dismiss();
			                        }
			                    });
			            builder.setNegativeButton(R.string.cancel,
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			            builder.create().show();
					}});
				holder.relEdit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						LogUtil.d("编辑"+position);	
						final AttentionDialog dialog = new AttentionDialog(mContext,
			                    R.style.attentionDialog, 1);
						dialog.setContentView(R.layout.dialog_attention);
						dialog.show();
						dialog.getDialogTitle().setText("编辑设备名称");						
						dialog.getEnSure().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Rejects a null name or one that is only whitespace; the accepted
								// name is trimmed.
								if (dialog.getDialogContentEd().getText()==null||"".equals(dialog.getDialogContentEd().getText().toString().trim())) {
									CustomToast.makeText(mContext, "设备名称不能为空", Toast.LENGTH_SHORT);
									return;
								}
								// Writes the trimmed name into the name column of the device row
								// whose _id matches this DeviceHeart's id; rs is the number of
								// rows changed.
								int rs=SmartHouseDatabase.getInstance(mContext)
										.update("device",
												new String[] { "name" },
												new String[] { dialog.getDialogContentEd().getText().toString().trim()},
												"_id=?",
												new String[] { String.valueOf(((DeviceHeart)getItem(position)).getId()) });	
								// The SDK rename happens only after a local row was updated. If no
								// row matched, nothing is sent and the dialog stays open.
								if(rs>0){
									Util.startProgressDialog(mContext);
		    						SDKManager.RalvitraSDK(mContext).modifyDeviceName(temp.getDevice(), dialog.getDialogContentEd().getText().toString().trim());
									dialog.dismiss();
								}																					
							}
						});
	                    dialog.getUnSure().setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();								
							}
						});
					}});
				holder.device_item_name = (TextView) convertView.findViewById(R.id.tvDevice);
				// The label is the did with the name in parentheses when one exists, e.g. did "A1"
				// and name "Lamp" give "A1(Lamp)", while an empty name gives "A1".
				String tempname=temp.getDid();
				if(((temp.getName()==null)||"".equals(temp.getName()))!=true) {
					tempname+="("+temp.getName()+")";
				}
				holder.device_item_name.setText(tempname);
			}
			if( getItem(position) instanceof Device){
				final Device sdkDevice = (Device) mList.get(position);
				// The activity's bind check sets the action label and the delete button's
				// visibility. INVISIBLE hides the button but keeps its space, so rows stay
				// aligned.
				boolean isBind = ((RoomDeviceActivity) mContext).checkIsBind(sdkDevice);
				convertView = mLayoutInflater.inflate(R.layout.device_item_unbound, null);
				holder.tvEdit=(TextView) convertView.findViewById(R.id.tvEdit);
				holder.tvEdit.setText(isBind?"添加":"绑定");
				holder.relEdit=(RelativeLayout) convertView.findViewById(R.id.relEdit);
				holder.relDel=(RelativeLayout) convertView.findViewById(R.id.relDel);
				holder.relDel.setVisibility(isBind?View.INVISIBLE:View.VISIBLE);
				holder.relDel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						final Device item=(Device) getItem(position);
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			            builder.setTitle(R.string.prompt);
			            builder.setMessage("删除【" + item.getId() + "】");
			            builder.setPositiveButton(R.string.confirm,
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog, int which) {
			                        	// Deletes rows by did, matched against the SDK device id.
			                        	// Only when at least one row is removed does it show a
			                        	// toast and tell the activity through deleteSuccess.
			                        	int rs=SmartHouseDatabase.getInstance(mContext).delete("device","did=?",new String[]{((Device) getItem(position)).getId()});
			    						if(rs>0){
			    							CustomToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT);
			    							((RoomDeviceActivity) mContext).deleteSuccess(item);		    							
			    						}			                          			                           					                            
			                            dialog.dismiss();
			                        }
			                    });
			            builder.setNegativeButton(R.string.cancel,
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			            builder.create().show();
					}});
				holder.relEdit.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						final Device item=(Device) getItem(position);
						CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			            builder.setTitle(R.string.prompt);
			            builder.setMessage("绑定【" + item.getId() + "】");
			            builder.setPositiveButton(R.string.confirm,
			                    new DialogInterface.OnClickListener() {
			                        @Override
			                        public void onClick(DialogInterface dialog, int which) {
			                            // Shows a progress dialog, then leaves the binding to the
			                            // activity's BindDevice.
			                            Util.startProgressDialog(mContext);
			                            ((RoomDeviceActivity) mContext).BindDevice(item);		                            			                           					                            
			                            dialog.dismiss();
			                        }
			                    });
			            builder.setNegativeButton(R.string.cancel,
			                    new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int which) {
			                            dialog.dismiss();
			                        }
			                    });
			            builder.create().show();
					}});
				holder.device_item_name = (TextView) convertView.findViewById(R.id.tvDevice);
				String tempname=sdkDevice.getId();
				if(((sdkDevice.getName()==null)||"".equals(sdkDevice.getName()))!=true) {
					tempname+="("+sdkDevice.getName()+")";
				}
				holder.device_item_name.setText(tempname);
			}
			// The holder is attached as the view's tag. It is only read back on the convertView
			// path, which the reset above bypasses.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		return convertView;
	}

	/**
	 * Holds the row's views: the name label, the edit and delete containers, and the edit label
	 * whose text changes by row type.
	 */
	private static class Holder {
		TextView device_item_name;
		RelativeLayout relEdit;
		RelativeLayout relDel;
		TextView tvEdit;
	}
}
