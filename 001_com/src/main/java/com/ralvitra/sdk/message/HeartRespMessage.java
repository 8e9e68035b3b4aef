/*
 * Serializes to the fixed text "{1}"; no JSON fields are sent.
 */
package com.ralvitra.sdk.message;

public class HeartRespMessage extends Message{
	
	@Override
	public String getJson(){
		return "{1}";
	}
}
