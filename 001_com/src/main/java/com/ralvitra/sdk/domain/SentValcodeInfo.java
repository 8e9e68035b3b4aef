/*
 * Holds the phone number, type and code of a sent valcode, all starting null. The type field is
 * package-private, so code in the same package can also set it directly.
 */
package com.ralvitra.sdk.domain;

public class SentValcodeInfo {
	private String mPhone;
	String mType;
	private String mValcode;
	
	public SentValcodeInfo() {
		
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getValcodeType() {
		return mType;
	}

	public void setValcodeType(String type) {
		this.mType = type;
	}

	public String getValcode() {
		return mValcode;
	}

	public void setValcode(String valcode) {
		this.mValcode = valcode;
	}

}
