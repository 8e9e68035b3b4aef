/*
 * Base for text wheels. Subclasses supply the item count and text. getItem inflates or reuses an
 * item view, fills its text view, and sizes the text large only at the fixed currentItem index.
 * Every text view it inflates is kept in testViews.
 */
package com.sw.sh.view.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 文字滚轮的适配器：每项由itemResource布局中的itemTextResource文字显示，当前项用大字
 */
public abstract class AbstractWheelTextAdapter {

	private final Context context;
	private final int itemResource;
	private int itemTextResource;
	/**
	 * Fixed at construction. getItem compares each index against this value, not against the
	 * wheel's live position.
	 */
	private final int currentItem;
	private final int maxTextSize;
	private final int minTextSize;
	/** 已建立的各项文字 */
	private final ArrayList<View> testViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
			int maxTextSize, int minTextSize) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentItem = currentItem;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			// Records a text view only when a view is newly inflated, so reused views are not
			// added twice.
			testViews.add(view.findViewById(itemTextResource));
		}
		TextView text = (TextView) view.findViewById(itemTextResource);
		text.setText(getItemText(index));
		// setTextSize with one argument uses sp units.
		text.setTextSize(index == currentItem ? maxTextSize : minTextSize);
		return view;
	}

	public ArrayList<View> getTestViews() {
		return testViews;
	}
}
