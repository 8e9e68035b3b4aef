/*
 * Holds one user's account and profile fields as a plain bean, with no checks on any value. Every
 * field except the avatar name can be set, and the platform id starts from a constant default
 * instead of zero.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.util.Constant;

/**
 * A user: the one logged in (password holds its MD5), or the one to register or edit (password is
 * the plain one).
 */
public class User {

	private String mUsername;
	/**
	 * The same field serves both password forms, so a caller must know which role this object
	 * plays before hashing or sending it.
	 */
	private String mPassword;
	private String mNickname;
	private String mTelephone;
	private String mEmail;
	private String mAvatar;
	/**
	 * Has no setter, so nothing in this class ever assigns it and it stays null.
	 */
	private String mAvatarName;
	private String mUserExtendInfo;
	/**
	 * Starts at the constant default, so a user whose platform id is never set still carries a
	 * defined value.
	 */
	private int mUserPlatformId = Constant.REGISTER_PLATFORM_ID_DEFAULT;

	public String getUsername() {
		return mUsername;
	}
	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getNickname() {
		return mNickname;
	}
	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}

	public String getTelephone() {
		return mTelephone;
	}
	public void setTelephone(String telephone) {
		this.mTelephone = telephone;
	}

	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		this.mEmail = email;
	}

	/** Avatar image data, sent as "avatarData". */
	public String getAvatar() {
		return mAvatar;
	}
	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public String getAvatarName() {
		return mAvatarName;
	}

	public String getUserExtendInfo() {
		return mUserExtendInfo;
	}
	public void setUserExtendInfo(String userExtendInfo) {
		this.mUserExtendInfo = userExtendInfo;
	}

	public int getUserPlatformId() {
		return mUserPlatformId;
	}
	public void setUserPlatformId(int userPlatformId) {
		this.mUserPlatformId = userPlatformId;
	}
}
