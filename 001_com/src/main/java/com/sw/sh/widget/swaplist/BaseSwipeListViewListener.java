/*
 * Provides empty default callbacks for SwipeListView, so a caller subclasses this class and
 * overrides only the events it needs. SwipeListView reports clicks, moves, opening and closing
 * through it, and asks onChangeSwipeMode for each row it may swipe.
 */
package com.sw.sh.widget.swaplist;

/**
 * SwipeListView的事件回调，默认什么也不做
 */
public class BaseSwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onListChanged() {
	}

	public void onMove(int position, float x) {
	}

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}

	/**
	 * @return 该行的滑动模式，-1为使用列表的设置
	 */
	public int onChangeSwipeMode(int position) {
		// Returning SWIPE_MODE_DEFAULT makes canSwipeLeft fall back to the list's own mode.
		return SwipeListView.SWIPE_MODE_DEFAULT;
	}

	public void onChoiceChanged(int position, boolean selected) {
	}

	public void onChoiceStarted() {
	}

	public void onChoiceEnded() {
	}

	public void onFirstListItem() {
	}

	public void onLastListItem() {
	}
}
