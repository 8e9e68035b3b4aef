/*
 * Callbacks fired when a touch on the wheel starts and when it ends or is cancelled.
 */
package com.sw.sh.view.wheelview;

/**
 * 滚轮滚动开始与结束
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
