/*
 * Serializes to the fixed text "{0}"; cmd, mid and the other fields are never sent.
 */
package com.ralvitra.sdk.message;

public class HeartMessage extends Message{
	
	@Override
	public String getJson() {
		return "{0}";
	}

}
