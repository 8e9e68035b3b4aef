/*
 * Adapter that shows each found share as one text row with its sharer's name. It reads the
 * caller's list directly on every call.
 */
package com.sw.sh.view.activity.dshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sw.sh.view.activity.dshare.model.MyMessage;

import java.util.Vector;

/**
 * 找到的共享列表，每行显示共享者名称
 */
public class ItemShareAdapter extends BaseAdapter {

	/**
	 * The caller's own Vector is stored, not a copy. Items the caller adds appear after
	 * notifyDataSetChanged, because getCount and getView read it live.
	 */
	private final Vector<MyMessage> mList;
	private final LayoutInflater mInflater;

	public ItemShareAdapter(Vector<MyMessage> list, Context context) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. The cast assumes simple_list_item_1's root is a
		// TextView.
		TextView view = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(mList.get(position).getName());
		return view;
	}
}
