/*
 * Lists scenes by name, with an edit button and a delete button in each row. Delete first asks for
 * confirmation in a dialog. On confirm it removes the scene, the devices in all rooms of that
 * scene, and those rooms from the local database. It then asks the hosting HomeActivity to refresh
 * the right-hand list with the deleted id. Edit stores the scene id and name in the shared page
 * data for the scene detail page and then navigates there. The context must be a HomeActivity,
 * because confirming a delete casts it.
 */
package com.sw.sh.view.activity.home.adapter;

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

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.model.ItemSceneModel;
import com.sw.sh.widget.dialog.CustomDialog;

import java.util.List;

@SuppressLint("InflateParams")
public class RightSceneListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ItemSceneModel> mLists = null;
	private LayoutInflater mLayoutInflater = null;
	
	public RightSceneListAdapter(Context mContext,List<ItemSceneModel> mLists){
		this.mContext = mContext;
		this.mLists = mLists;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		// A holder is created only for a newly inflated row; recycled rows reuse the one stored in
		// their tag.
		if(convertView == null){
			mHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.right_scene_item, null);
			mHolder.right_scene_item_name = (TextView)convertView.findViewById(R.id.right_scene_item_name);
			mHolder.relEdit = (RelativeLayout)convertView.findViewById(R.id.relEdit);
			mHolder.relDel = (RelativeLayout)convertView.findViewById(R.id.relDel);
			convertView.setTag(mHolder);
		}else {
			mHolder = (Holder)convertView.getTag();
		}
		mHolder.right_scene_item_name.setText(mLists.get(position).getName());
		// Both click listeners are re-bound on each getView, so a recycled row acts on the scene
		// it now shows.
		mHolder.relDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("删除" + position);
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle(R.string.prompt);
				builder.setMessage("删除【" + mLists.get(position).getName() + "】");
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The scene row is removed by its _id, with the int id passed as a string
						// argument.
						SmartHouseDatabase.getInstance(mContext).delete("scene", 
								"_id=?", new String[]{String.valueOf(mLists.get(position).getId())});
						
						// Devices must be deleted before rooms, because the subquery finds the
						// rooms by sceneID. If the rooms went first, the subquery would match
						// nothing and those devices would stay in the table.
						SmartHouseDatabase.getInstance(mContext).excuteSql("DELETE FROM device WHERE roomID IN(SELECT _id FROM room WHERE sceneID=?)", 
								new Object[]{mLists.get(position).getId()});
						// The rooms of the scene are removed last, after their devices are gone.
						SmartHouseDatabase.getInstance(mContext).delete("room", 
								"sceneID=?", new String[]{String.valueOf(mLists.get(position).getId())});
						
						// The success toast is shown without checking the results of the three
						// deletes.
						CustomToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT);
						((HomeActivity)mContext).refreshRight(mLists.get(position).getId());
						// The dialog is dismissed only after the refresh request, so the list is
						// asked to update while the dialog is still up.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and leaves the database unchanged.
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		mHolder.relEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The id and name are written into the sceneDetail page data before toPage, so
				// they are in place when that page is opened.
				MyBean data = DataManage.LookupPageData(PageDataKey.sceneDetail);
				data.putInt(K.data.SceneDetailActivity.scene_id_i, mLists.get(position).getId());
				data.putString(K.data.SceneDetailActivity.scene_name_s, mLists.get(position).getName());
				PageManage.toPage(PageDataKey.sceneDetail);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the name label and the two clickable areas of one row.
	 */
	private static class Holder{
		TextView right_scene_item_name = null;
		RelativeLayout relDel,relEdit;
	}
}
