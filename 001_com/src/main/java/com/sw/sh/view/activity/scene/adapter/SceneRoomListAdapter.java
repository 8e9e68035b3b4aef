/*
 * Lists the rooms saved in one scene and acts on each row's delete and edit buttons. Delete asks
 * for confirmation in a dialog, removes the room row, and then removes that room's devices. Edit
 * opens a dialog for a new name and updates the room row. After any successful change it shows a
 * toast, closes the dialog and calls refreshRoomList on the host, which must be a
 * SceneDetailActivity. Row views are reused through a tag holder.
 */
package com.sw.sh.view.activity.scene.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.R;
import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.view.activity.scene.SceneDetailActivity;
import com.sw.sh.view.model.ItemRoomModel;
import com.sw.sh.widget.dialog.AttentionDialog;
import com.sw.sh.widget.dialog.CustomDialog;

import java.util.List;

/**
 * Description:房间列表适配器
 */
@SuppressLint("InflateParams")
public class SceneRoomListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The host activity's scene room list, refilled in place by refreshRoomList; this adapter only
	 * reads it.
	 */
	private List<ItemRoomModel> mLists;
	private LayoutInflater mLayoutInflater;

	public SceneRoomListAdapter(Context pContext, List<ItemRoomModel> pLists) {
		super();
		this.mContext = pContext;
		this.mLists = pLists;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mLists != null ? mLists.size() : 0;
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
	public View getView(final int position, View contentView, ViewGroup parent) {
		Holder holder = null;

		if (contentView == null) {
			holder = new Holder();

			contentView = mLayoutInflater.inflate(
					R.layout.scene_room_listitem, null);

			holder.room_item_img = (ImageView) contentView
					.findViewById(R.id.room_item_img);
			holder.room_item_name = (TextView) contentView
					.findViewById(R.id.room_item_name);
			holder.relEdit = (RelativeLayout) contentView
					.findViewById(R.id.relEdit);
			holder.relDel = (RelativeLayout) contentView
					.findViewById(R.id.relDel);
			contentView.setTag(holder);
		} else {
			holder = (Holder) contentView.getTag();
		}
		holder.room_item_img.setImageResource(mLists.get(position).getImgId());
		holder.room_item_name.setText(mLists.get(position).getName());

		// Listeners are set again on each bind, so a reused row's buttons act on the position it
		// now shows.
		holder.relDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("删除" + position);
				// 创建自定义对话框
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle(R.string.prompt);
				String message = "删除【" + mLists.get(position).getName() + "】";

				builder.setMessage(message);
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								LogUtil.d("position--" + position);
								// The room is looked up when the user confirms, not when the
								// dialog opens, so it reads the list as it is then.
								ItemRoomModel itemRoom = mLists.get(position);

								int rs = SmartHouseDatabase.getInstance(
										mContext).delete("room", "_id=?",
										new String[] { String.valueOf(itemRoom.getId()) });
								// Devices are deleted only if the room row was actually removed.
								// If nothing was deleted, the dialog stays open and no message
								// appears.
								if (rs > 0) {
									//删除房间下的全部设施
									SmartHouseDatabase.getInstance(
											mContext).delete("device", "roomID=?",
											new String[] { String.valueOf(itemRoom.getId()) });
                                    CustomToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT);
									dialog.dismiss();
									((SceneDetailActivity)mContext).refreshRoomList();
								} 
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

			}
		});
		holder.relEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AttentionDialog dialog = new AttentionDialog(mContext,
						R.style.attentionDialog,
						1);
				dialog.setContentView(R.layout.dialog_attention);
				dialog.show();
				dialog.getDialogTitle().setText("编辑房间名称");
				dialog.getEnSure().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The trimmed text must not be empty; otherwise a warning toast appears
						// and the dialog stays open.
						if (dialog.getDialogContentEd().getText() != null
								&& !"".equals(dialog.getDialogContentEd()
										.getText().toString().trim())) {
							int rs = SmartHouseDatabase.getInstance(mContext)
									.update(
											"room",
											new String[] { "room_name" },
											new String[] { dialog
													.getDialogContentEd()
													.getText().toString().trim() },
											"_id=?",
											new String[] { String
													.valueOf(mLists.get(position)
															.getId()) });
							// A result of zero rows updated leaves the dialog open with no
							// message.
							if (rs > 0) {
                                CustomToast.makeText(mContext, "更新成功", Toast.LENGTH_SHORT);
								dialog.dismiss();
								((SceneDetailActivity)mContext).refreshRoomList();
							}
						}else {
							CustomToast.makeText(mContext, "房间名称不能为空", Toast.LENGTH_SHORT);
						}

					}
				});
				dialog.getUnSure().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});
		return contentView;
	}

	/**
	 * Static, so the cached row views do not keep a reference to the adapter.
	 */
	private static class Holder {
		/* 房间图标 */
		ImageView room_item_img;
		/* 房间名称 */
		TextView room_item_name;
		/* 编辑 */
		RelativeLayout relEdit;
		/* 删除 */
		RelativeLayout relDel;

	}

}
