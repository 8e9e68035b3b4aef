/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry
 * serves: a menu behind the content, shown by sliding the content aside. Only the members the
 * app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private int mShadowWidth;
    private Drawable mShadow;
    private int mBehindOffset;
    private float mDownX;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        mBehind.setVisibility(GONE);
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setWillNotDraw(false);
    }

    /** The content, above the menu. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    /** The menu, behind the content. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /** Which side the menu is on: LEFT or RIGHT. */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** TOUCHMODE_MARGIN: a drag from the content's edge opens the menu; TOUCHMODE_FULLSCREEN: from anywhere. */
    public void setTouchModeAbove(int mode) {
        mTouchMode = mode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadow = getResources().getDrawable(resId);
    }

    /** How much of the content stays visible while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** The menu shows at once, so there is nothing to fade. */
    public void setFadeDegree(float degree) {
    }

    public void showMenu(boolean animate) {
        mBehind.setVisibility(VISIBLE);
        int shift = Math.max(0, getWidth() - mBehindOffset);
        mAbove.setTranslationX(mMode == LEFT ? shift : -shift);
        invalidate();
    }

    public void showContent() {
        mBehind.setVisibility(GONE);
        mAbove.setTranslationX(0);
        invalidate();
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isMenuShowing() && mShadow != null) {
            int edge = (int) (mMode == LEFT ? mAbove.getTranslationX() : getWidth() + mAbove.getTranslationX());
            mShadow.setBounds(mMode == LEFT ? edge - mShadowWidth : edge, 0,
                    mMode == LEFT ? edge : edge + mShadowWidth, getHeight());
            mShadow.draw(canvas);
        }
    }

    /** A tap on the content closes the menu; a drag toward the menu's side opens it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            if (isMenuShowing()) {
                float edge = mAbove.getTranslationX() + (mMode == LEFT ? 0 : getWidth());
                return mMode == LEFT ? ev.getX() >= edge : ev.getX() <= edge;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isMenuShowing()) {
            float margin = mTouchMode == TOUCHMODE_FULLSCREEN ? getWidth() : mShadowWidth * 2;
            boolean fromEdge = mMode == LEFT ? mDownX <= margin : mDownX >= getWidth() - margin;
            float moved = (ev.getX() - mDownX) * (mMode == LEFT ? 1 : -1);
            return fromEdge && moved > getWidth() / 4f;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (isMenuShowing()) {
                showContent();
            } else {
                showMenu(true);
            }
        }
        return true;
    }
}
