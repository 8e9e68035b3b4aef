/*
 * Serializable user profile exposing only getters for name, nickname, phone, email, avatar URL,
 * user type, API key, extension data and a subscription flag; no method here sets any field.
 */
package com.ralvitra.sdk.domain;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized forms readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7421552683661208961L;
	private int subscribe;
	private int userType;

	private String username = null;
	private String nickname = null;
	private String telephone = null;
	private String email = null;
	private String avatarUrl = null;
	private String APIkey = null;
	private String extProp = null;
	private String lastLogin = null;
	

	public UserInfo() {
		this.username = null;
		this.nickname = null;
		this.telephone = null;
		this.email = null;
		this.avatarUrl = null;
		this.APIkey = null;
		this.extProp = null;
		this.lastLogin = null;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatarUrl;
	}

	public int getUserType() {
		return userType;
	}

	public String getAPIkey() {
		return APIkey;
	}

	public String getUserExtent() {
		return extProp;
	}

	/**
	 * Only the value 1 counts as subscribed; the default 0 and any other number read as false.
	 */
	public boolean isSubscribeOfficialMessage() {
		return subscribe == 1;
	}

}
