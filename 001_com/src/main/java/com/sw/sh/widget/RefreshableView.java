/*
 * Pull-to-refresh container whose header text view is child 0 and content is child 1.
 * onInterceptTouchEvent starts a pull only when the content is scrolled to the top, no refresh is
 * running and the finger has moved down past the touch slop. onTouchEvent then shows the header
 * and, on release beyond mPullDistance, enters the refreshing state and calls the listener. The
 * caller must call finishRefresh to hide the header and allow the next pull.
 */
package com.sw.sh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：内容在顶部时向下拉过一定距离并松手，显示“正在刷新”并通知监听者，直到finishRefresh
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private final TextView mHeader;
	private final int mSlop;
	private final int mPullDistance;
	private RefreshListener mListener;
	private float mDownY;
	private boolean mPulling;
	private boolean mRefreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A release must be more than 60 dp below the down point to trigger a refresh.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(0, mPullDistance / 4, 0, mPullDistance / 4);
		mHeader.setVisibility(GONE);
		// Inserted at index 0 so content from the layout is always child 1, which contentAtTop
		// relies on.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束，收起头部 */
	public void finishRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	private boolean contentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// canScrollVertically(-1) is true while the content can still scroll up. Without content,
		// the view counts as at top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each gesture starts fresh: the down position is recorded and any earlier pull state is
		// cleared.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing
				&& ev.getY() - mDownY > mSlop && contentAtTop()) {
			mPulling = true;
		}
		// Returning true steals the rest of the gesture from the child.
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mPulling) {
			// Claims DOWN so that later events reach this view when no child consumed them.
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		float pulled = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mHeader.setVisibility(VISIBLE);
			// With mPullDistance 120 px, a 130 px pull reads "release" text and a 100 px pull
			// reads "pull" text.
			mHeader.setText(pulled > mPullDistance ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			mPulling = false;
			if (pulled > mPullDistance) {
				// Set before calling the listener, so a new pull is blocked until finishRefresh
				// clears it.
				mRefreshing = true;
				mHeader.setText("正在刷新…");
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		// Covers CANCEL and any other action by ending the pull and hiding the header.
		default:
			mPulling = false;
			mHeader.setVisibility(GONE);
			return true;
		}
	}
}
