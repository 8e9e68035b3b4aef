/*
 * Hashes text with MD5 and formats the digest as lowercase hex.
 */
package cn.com.ralrirex.anaf.util;

import java.security.MessageDigest;

public final class Md5Utill {

	/**
	 * 32位小写十六进制md5
	 */
	public static String makeMd5Sum(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 gives "ff" and 10
				// gives "0a". Sixteen bytes make 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null text also ends up here, as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
