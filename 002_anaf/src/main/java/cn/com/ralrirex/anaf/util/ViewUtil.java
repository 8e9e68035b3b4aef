/*
 * Scales a view's height in proportion to the screen width, taking the given height as measured on
 * a 480-pixel-wide reference screen.
 */
package cn.com.ralrirex.anaf.util;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * UI设置工具类 <br>
 */

public final class ViewUtil {
	/**
	 * 按当前屏幕宽度（以480像素宽为基准），将元素的高度值映射到当前Android设备上
	 * 计算规则：高度值像素 * 宽度像素 / 480
	 * @param view - View对象
	 * @param effectPxH - 需要映射到当前设备屏幕上的元素高度值(以480像素宽为基准)
	 */
	public static void setScaleView(View view , int effectPxH){
		// The cast throws ClassCastException when the view's context is not an Activity.
		Activity activity = (Activity) view.getContext();
		Display display = activity.getWindowManager().getDefaultDisplay();
		final int w = display.getWidth();
			
		ViewGroup.LayoutParams l = view.getLayoutParams();
		// For example, effectPxH 100 on a 720-pixel-wide display gives 720*100/480.0 = 150; the
		// int cast truncates any fraction.
		l.height = (int) ( w * effectPxH / 480.0);
		view.setLayoutParams(l);
	}
}
