/*
 * Bottom popup menu that sends gallery and camera clicks to the caller's listener, while cancel
 * just dismisses it.
 */
package com.sw.sh.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sw.sh.R;

/**
 * 从底部弹出的选择菜单：从相册选择（tag 1）、拍照（tag 2）、取消
 */
public class BottomToTopPopupWindow extends PopupWindow {

	public BottomToTopPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		// Full width, height wrapped to the layout. The final true makes the popup focusable.
		super(LayoutInflater.from(context).inflate(R.layout.popup_bottom_to_top, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.popup_gallery).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.popup_camera).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 0x80 alpha gives a half-transparent black backdrop.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
