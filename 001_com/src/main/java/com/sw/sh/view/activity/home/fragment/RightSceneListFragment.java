/*
 * List fragment that loads every row of the scene table into the list. Clicking a scene hands its
 * database id to the hosting HomeActivity. transfermsg reloads from the database whenever another
 * screen calls it through ICallListener.
 */
package com.sw.sh.view.activity.home.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.sw.sh.db.SmartHouseDatabase;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.home.ICallListener;
import com.sw.sh.view.activity.home.adapter.RightSceneListAdapter;
import com.sw.sh.view.model.ItemSceneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单中的场景列表：选中一个场景，首页切换到该场景
 */
public class RightSceneListFragment extends ListFragment implements ICallListener {

	private final List<ItemSceneModel> mLists = new ArrayList<ItemSceneModel>();
	private RightSceneListAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is created before the first load, so that load's notifyDataSetChanged
		// reaches it.
		mAdapter = new RightSceneListAdapter(getActivity(), mLists);
		setListAdapter(mAdapter);
		transfermsg(null);
	}

	/**
	 * 重新读取场景列表
	 */
	@Override
	public void transfermsg(Object param) {
		// A full reload, not a merge: old entries are dropped so deleted scenes disappear.
		mLists.clear();
		Cursor cursor = SmartHouseDatabase.getInstance(getActivity()).query("scene",
				new String[] { "_id", "name" }, null, null);
		while (cursor.moveToNext()) {
			// Column 0 is _id and column 1 is name, matching the projection order above.
			mLists.add(new ItemSceneModel(cursor.getInt(0), cursor.getString(1), null));
		}
		cursor.close();
		// transfermsg can arrive through ICallListener before onActivityCreated has built the
		// adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Passes the scene's database id, not the row position. The cast requires the host activity to
	 * be HomeActivity.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((HomeActivity) getActivity()).transfermsg(mLists.get(position).getId());
	}
}
