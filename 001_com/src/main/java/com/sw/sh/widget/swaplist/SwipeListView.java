/*
 * Lets each row be dragged left to show its back view. setAdapter wraps the caller's adapter so
 * that each bound row gets its front offset restored and its click handlers attached.
 * onInterceptTouchEvent claims a leftward drag once it passes the touch slop, and onTouchEvent
 * then moves the front view with the finger. On release the row either opens or springs back.
 * mOpened tracks the single open row and is read by getView, the click handler and the touch code,
 * while openAnimate and closeOpenedItems change it and notify the listener.
 */
package com.sw.sh.widget.swaplist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sw.sh.R;

/**
 * 可左滑显示背面按钮的列表。每行由前面(swipelist_frontview)和背面(swipelist_backview)叠成，
 * 左滑打开一行时前面移开，只留下offsetLeft宽。
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	/**
	 * Starts as a do-nothing listener, so every callback here can be made without a null check.
	 */
	private BaseSwipeListViewListener mListener = new BaseSwipeListViewListener();
	private int mSwipeMode = SWIPE_MODE_BOTH;
	/**
	 * Only handed on to onStartOpen; this class does not interpret the value.
	 */
	private int mSwipeActionLeft;
	private float mOffsetLeft;
	private long mAnimationTime = 200;
	private boolean mOpenOnLongPress;
	/**
	 * Adapter position of the open row, or INVALID_POSITION when none is open.
	 */
	private int mOpened = INVALID_POSITION;
	/**
	 * The fields from here to mSwiping belong to the current gesture: the row and x under
	 * ACTION_DOWN, and whether the drag has been claimed as a swipe.
	 */
	private int mDownPosition = INVALID_POSITION;
	private float mDownX;
	private boolean mSwiping;
	/**
	 * Distance in pixels the finger must travel before a move counts as a drag, taken from the
	 * platform's ViewConfiguration.
	 */
	private final int mSlop;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		mSwipeActionLeft = swipeActionLeft;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		mAnimationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		mOpenOnLongPress = openOnLongPress;
	}

	/**
	 * 每行的前面点击为onClickFrontView（已打开的行则关上），背面点击为onClickBackView
	 */
	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new ListAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = adapter.getView(position, convertView, parent);
				View front = row.findViewById(R.id.swipelist_frontview);
				View back = row.findViewById(R.id.swipelist_backview);
				if (front != null) {
					// Rows are recycled, so the offset is set on every bind. The open row jumps
					// straight to its open offset without animation, and every other row is reset
					// to 0.
					front.setTranslationX(position == mOpened ? -openWidth(row) : 0);
					front.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is captured per call, so a recycled view gets a new
							// listener each time getView runs and never acts for its old row.
							if (position == mOpened) {
								closeOpenedItems();
							} else {
								mListener.onClickFrontView(position);
							}
						}
					});
				}
				if (back != null) {
					back.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onClickBackView(position);
						}
					});
				}
				return row;
			}

			// This method and every one below forward to the caller's adapter, so counts, ids,
			// view types and observers behave as if that adapter were set directly.
			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}
		});
	}

	/** 打开时前面移开的宽度 */
	private float openWidth(View row) {
		// Example: a 1080 px row with mOffsetLeft 200 moves its front 880 px left. The max keeps
		// the result at 0 when the offset is wider than the row.
		return Math.max(0, row.getWidth() - mOffsetLeft);
	}

	private View frontOf(int position) {
		// getChildAt takes an index among the visible children, so the adapter position is shifted
		// by the first visible one. A row scrolled off screen gives null.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.swipelist_frontview);
	}

	/** 打开一行（显示背面），其他打开的行关上 */
	public void openAnimate(int position) {
		// Closing first keeps at most one row open. If the target row is off screen, nothing opens
		// and mOpened stays cleared.
		closeOpenedItems();
		View front = frontOf(position);
		if (front != null) {
			mListener.onStartOpen(position, mSwipeActionLeft, false);
			front.animate().translationX(-openWidth((View) front.getParent())).setDuration(mAnimationTime);
			mOpened = position;
			mListener.onOpened(position, false);
		}
	}

	public void closeOpenedItems() {
		if (mOpened != INVALID_POSITION) {
			int position = mOpened;
			// mOpened is cleared before the callbacks. The callbacks also fire when the row is off
			// screen and there is nothing to animate; getView draws that row at 0 when it returns.
			mOpened = INVALID_POSITION;
			View front = frontOf(position);
			mListener.onStartClose(position, false);
			if (front != null) {
				front.animate().translationX(0).setDuration(mAnimationTime);
			}
			mListener.onClosed(position, false);
		}
	}

	private boolean canSwipeLeft(int position) {
		int mode = mListener.onChangeSwipeMode(position);
		if (mode == SWIPE_MODE_DEFAULT) {
			mode = mSwipeMode;
		}
		// Only left swipes are handled here, so RIGHT and NONE both block the gesture.
		return mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			// pointToPosition gives INVALID_POSITION when the touch misses every row, and that
			// blocks swiping for the whole gesture.
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mSwiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownPosition != INVALID_POSITION
				&& mDownX - ev.getX() > mSlop && canSwipeLeft(mDownPosition)) {
			// Example: with a slop of 16 and a down at x 500, a move to 480 is 20 past the down
			// point, so the list takes the gesture. The children then get ACTION_CANCEL, and later
			// events go to onTouchEvent.
			mSwiping = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a claimed swipe, the ListView scrolls and handles clicks as usual.
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		View front = frontOf(mDownPosition);
		// Moving back to the right of the down point clamps dx to 0, so only leftward travel
		// counts.
		float dx = Math.min(0, ev.getX() - mDownX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (front != null) {
				// Both values are negative, so max stops the front at its open offset.
				front.setTranslationX(Math.max(dx, -openWidth((View) front.getParent())));
				mListener.onMove(mDownPosition, dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// Example: with an openWidth of 880, a release at -500 opens the row and one at -400
			// springs it back.
			if (front != null && -dx > openWidth((View) front.getParent()) / 2) {
				openAnimate(mDownPosition);
			} else {
				if (front != null) {
					front.animate().translationX(0).setDuration(mAnimationTime);
				}
				// If the dragged row was the open one and is released short, it ends up closed, so
				// mOpened and onClosed are handled here. onStartClose is not sent on this path.
				if (mOpened == mDownPosition) {
					mOpened = INVALID_POSITION;
					mListener.onClosed(mDownPosition, false);
				}
			}
			return true;
		default:
			// Any other action during a swipe, such as a second pointer, is consumed.
			return true;
		}
	}
}
