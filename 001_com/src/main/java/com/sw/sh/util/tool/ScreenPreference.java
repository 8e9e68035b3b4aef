/*
 * Stores screen width, height and inches as floats in the private SharedPreferences file
 * "screen_info" and reads them back. Every method first calls instance(context), which opens the
 * file once and caches it in a static field, so no call order is needed. Each getter returns 0
 * when its key was never saved.
 */
package com.sw.sh.util.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class ScreenPreference {
	private final static String TAG = "ScreenPreference";
	
	private final static String SCREEN_INFO_FILE_NAME = "screen_info";
    
	public final static String SCREEN_WIDTH = "screen_width";
	public final static String SCREEN_HEIGHT = "screen_height";
	public final static String SCREEN_INCHES = "screen_inches";
	
	private static SharedPreferences preference = null;	
	/*
	 * 单例
	 */
	public static void instance(Context context){
		if(preference == null){
			// Only the first Context opens the file; once it is cached, later Contexts are
			// ignored.
			preference = context.getSharedPreferences(SCREEN_INFO_FILE_NAME, Context.MODE_PRIVATE);
		}
	}
	
	/*
	 * 保存基本信息
	 */
	public static void saveScreenInfo(Context context, float width, float height, float inches){
		instance(context);
		SharedPreferences.Editor ed = preference.edit();
        ed.putFloat(SCREEN_WIDTH, width);
        ed.putFloat(SCREEN_HEIGHT,height);
        ed.putFloat(SCREEN_INCHES, inches);
        // commit stores the three keys in one edit and blocks until it has written them to disk.
        ed.commit();
	}
	
	/*
	 * 获取宽度
	 */
	public static float getScreenWidth(Context context){
		instance(context);
		float result =0f;
		// A missing key yields 0f, the same value the getFloat default would give.
		if(preference.contains(SCREEN_WIDTH)){
			result = preference.getFloat(SCREEN_WIDTH,0f);
		}
		return result;
	}
	
	/*
	 * 获取高度
	 */
	public static float getScreenHeight(Context context){
		instance(context);
		float result =0f;
		if(preference.contains(SCREEN_HEIGHT)){
			result = preference.getFloat(SCREEN_HEIGHT,0f);
		}
		return result;
	}
	
	/*
	 * 获取屏幕大小
	 */
	public static float getScreenInches(Context context){
		instance(context);
		float result =0f;
		if(preference.contains(SCREEN_INCHES)){
			result = preference.getFloat(SCREEN_INCHES,0f);
		}
		return result;
	}
}
