/*
 * Shows one page of default room templates in a grid; each page covers up to eight items, taken
 * from the shared list at an offset of the page index times eight. Tapping an icon copies that
 * template's name, icon id and icon name into a new room row for the current scene. If the insert
 * succeeds, it asks the host activity to reload its room list. The context must be a
 * SceneDetailActivity, because it is cast to read sceneID and to refresh.
 */
package com.sw.sh.view.activity.scene.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.R;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.view.activity.scene.SceneDetailActivity;
import com.sw.sh.view.model.ItemRoomModel;

import java.util.List;

/**
 * Description:房间gridview适配器
 */
@SuppressLint("InflateParams")
public class SceneRoomGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/** 每个gridview个数 */
	private static final int GRIDVIEW_COUNT = 8;
	/** 第几页 */
	private int pagePosition;
	List<ItemRoomModel> lists;

	public SceneRoomGridAdapter(Context mContext, int pagePosition,
			List<ItemRoomModel> lists) {
		super();
		this.mContext = mContext;
		this.pagePosition = pagePosition;
		this.lists = lists;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Items left after the earlier pages, clamped to 0..8; for example, with 17 items page 0
		// shows 8, page 2 shows 1, and page 3 would show 0.
		int i = lists == null ? 0 : (lists.size() - pagePosition
				* GRIDVIEW_COUNT);
		return (i > GRIDVIEW_COUNT ? GRIDVIEW_COUNT : (i > 0 ? i : 0));
	}

	@Override
	public Object getItem(int position) {
		return lists.get(pagePosition * GRIDVIEW_COUNT + position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Converts the page-local position into an index in the shared list.
		final int nowPosition = pagePosition * GRIDVIEW_COUNT + position;
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.scene_room_griditem, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.ivRoomIcon);
			holder.tv = (TextView) convertView.findViewById(R.id.tvRoomName);
			convertView.setTag(holder);
		}
		holder.iv.setImageResource(lists.get(nowPosition).getImgId());
		holder.tv.setText(lists.get(nowPosition).getName());

		// A new listener is set on every bind, so a recycled view always inserts the template it
		// currently shows.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ItemRoomModel itemRoom = lists.get(nowPosition);
				ContentValues values = new ContentValues();
				values.put("room_name", itemRoom.getName());
				values.put("thumb", itemRoom.getImgId());
				// The room is linked to the scene being edited through the host activity's public
				// sceneID.
				values.put("sceneID",
						((SceneDetailActivity) mContext).sceneID);
				values.put("thumb_name", itemRoom.getImgName());
				if (SmartHouseDatabase.getInstance(mContext).insert(
						"room", values) > 0) {
					((SceneDetailActivity) mContext).refreshRoomList();
				}
				LogUtil.d(
						"点击--"
								+ lists.get(nowPosition).getName());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
