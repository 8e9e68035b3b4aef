/*
 * Adapter for the user-center menu. Each row is a text line whose left icon comes from the item's
 * id.
 */
package com.sw.sh.view.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.sh.view.model.ItemUCenterModel;

import java.util.List;

/**
 * 用户中心菜单：每行一个图标和文字
 */
public class LeftUCenterAdapter extends BaseAdapter {

	private final List<ItemUCenterModel> mLists;
	private final LayoutInflater mInflater;

	public LeftUCenterAdapter(Context context, List<ItemUCenterModel> lists) {
		this.mLists = lists;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mLists.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		ItemUCenterModel item = mLists.get(position);
		view.setText(item.getName());
		// The item's id is the drawable resource shown left of the text; 0 for the other three
		// sides means no drawable there.
		view.setCompoundDrawablesWithIntrinsicBounds(item.getId(), 0, 0, 0);
		// The gap between icon and text equals the row's own left padding.
		view.setCompoundDrawablePadding(view.getPaddingLeft());
		return view;
	}
}
