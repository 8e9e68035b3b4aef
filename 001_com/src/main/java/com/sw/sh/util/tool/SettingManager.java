/*
 * Stores the logged-in user's id, name, password, phone number and remember-password flag in one
 * private preferences file. Each setter commits at once, and each getter falls back to an empty
 * string or false when the key is missing.
 */
package com.sw.sh.util.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置，保存在SharedPreferences中；用户id为空表示未登录
 */
public class SettingManager {

	private static final String FILE = "setting";
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String PASSWORD = "password";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String REMBER_PASSWORD = "remberPassword";

	private final SharedPreferences mPreferences;

	public SettingManager(Context context) {
		// Uses the application context, so this object does not hold on to an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return mPreferences.getString(USER_ID, "");
	}

	public void setUserId(String userId) {
		// commit writes synchronously, so the value is on disk when this returns, at the cost of
		// blocking the calling thread.
		mPreferences.edit().putString(USER_ID, userId).commit();
	}

	public String getUserName() {
		return mPreferences.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		mPreferences.edit().putString(USER_NAME, userName).commit();
	}

	public String getPassword() {
		return mPreferences.getString(PASSWORD, "");
	}

	public void setPassword(String password) {
		mPreferences.edit().putString(PASSWORD, password).commit();
	}

	/**
	 * There is no matching getter, so the number is only written here.
	 */
	public void setPhoneNumber(String phoneNumber) {
		mPreferences.edit().putString(PHONE_NUMBER, phoneNumber).commit();
	}

	public boolean getRemberPassword() {
		return mPreferences.getBoolean(REMBER_PASSWORD, false);
	}

	public void setRemberPassword(boolean remberPassword) {
		mPreferences.edit().putBoolean(REMBER_PASSWORD, remberPassword).commit();
	}
}
