/*
 * Pager adapter over a fixed list of prebuilt room views, adding and removing them from the pager
 * container as pages come and go.
 */
package com.sw.sh.view.activity.scene.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 房间模板的分页，每页一个已建好的视图
 */
public class RoomPagerAdapter extends PagerAdapter {

	private final List<View> mViews;

	public RoomPagerAdapter(List<View> views, ViewPager viewPager) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same instance be added again when the page returns.
		container.removeView((View) object);
	}
}
