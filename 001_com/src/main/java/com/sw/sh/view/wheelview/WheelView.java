/*
 * Vertical picker that shows mVisibleItems rows centred on mCurrentItem. rebuild fills the rows
 * from the adapter, reusing existing children. onTouchEvent turns each drag of one row height into
 * a one-step change through setCurrentItem, which clamps the index, rebuilds and notifies change
 * listeners. Scroll listeners hear only touch start and end.
 */
package com.sw.sh.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sw.sh.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示当前项及其上下各几项，上下拖动一项的高度换一项
 */
public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter mAdapter;
	/**
	 * Rows shown at once; the centre row is at slot mVisibleItems / 2.
	 */
	private int mVisibleItems = 5;
	private int mCurrentItem;
	private float mLastY;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuild();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		// Clamps to the valid range: with 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		// An unchanged index, including one clamped back to the current value, rebuilds nothing
		// and notifies no one.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/** 以当前项为中心排列可见的各项，超出范围的位置留空 */
	private void rebuild() {
		if (mAdapter == null) {
			return;
		}
		for (int slot = 0; slot < mVisibleItems; slot++) {
			// With 5 rows and current item 0, the indices run -2..2, so slots 0 and 1 fall before
			// the list.
			int index = mCurrentItem - mVisibleItems / 2 + slot;
			View cached = slot < getChildCount() ? getChildAt(slot) : null;
			// The index passed in is clamped so the adapter always gets a valid position.
			// Out-of-range slots are then hidden below.
			View item = mAdapter.getItem(Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1)), cached, this);
			item.setVisibility(index >= 0 && index < mAdapter.getItemsCount() ? VISIBLE : INVISIBLE);
			// Only a slot that had no child yet gets a new view, so children stay in slot order.
			if (cached == null) {
				addView(item);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Math.max guards against dividing by zero when mVisibleItems is 0.
		int itemHeight = getHeight() / Math.max(1, mVisibleItems);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps parents such as scroll views from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingStarted(this);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (itemHeight > 0 && Math.abs(event.getY() - mLastY) >= itemHeight) {
				// Dragging down gives positive steps and moves to earlier items. With itemHeight
				// 40 and a 95 px drag, steps is 2 and the index drops by 2.
				int steps = (int) ((event.getY() - mLastY) / itemHeight);
				// Only the consumed 80 px is added to mLastY, so the leftover 15 px counts toward
				// the next step.
				mLastY += steps * itemHeight;
				setCurrentItem(mCurrentItem - steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : mScrollingListeners) {
				listener.onScrollingFinished(this);
			}
			return true;
		default:
			return true;
		}
	}
}
