/*
 * Switch drawn entirely by hand. onMeasure picks a 52×30 dp default size, and onDraw paints a
 * pill-shaped track coloured by checked state plus a white knob at the matching end. Toggling on
 * click comes from CompoundButton.
 */
package com.sw.sh.view.switchButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换；打开时绿色滑块在右，关闭时灰色滑块在左
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Removing the stock button drawable and background leaves only what onDraw paints.
		setButtonDrawable(null);
		setBackground(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps an exact size from the spec and caps the default at an at-most limit.
		// At density 2 the default is 104×60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
		// A corner radius of half the height rounds each end into a semicircle.
		canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob's centre sits half a height from the chosen end. A radius 3 px short of that
		// leaves a track rim; with h=60 the knob radius is 27.
		canvas.drawCircle(isChecked() ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
	}
}
