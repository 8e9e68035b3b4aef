package com.ralvitra.sdk.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK helpers: message JSON, MD5, the long connection's AES, and small lookups.
 */
public final class Util {

	private static final String TAG = Util.class.getSimpleName();

	/**
	 * One JSON object on one line from parallel key and value arrays. JSONArray and JSONObject
	 * values are embedded as JSON; null values are left out.
	 */
	public static String getJsonString(String[] keys, Object[] values) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				json.put(keys[i], values[i]);
			}
		} catch (JSONException e) {
			Log.e(TAG, "生成JSON失败：" + e.getMessage(), true);
		}
		return json.toString();
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Lower-case hex MD5: len 32 is the whole digest, len 16 its middle 16 characters.
	 */
	public static String md5(String s, int len) {
		try {
			String md5 = hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
			return len == 16 ? md5.substring(8, 24) : md5;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			in.close();
			return hex(digest.digest());
		} catch (Exception e) {
			Log.e(TAG, "文件md5失败：" + e.getMessage(), true);
			return null;
		}
	}

	/**
	 * AES/CBC/PKCS5 keyed by the 32-hex password MD5 (its 16 bytes), a random IV in front,
	 * Base64 on one line.
	 */
	public static String encrypt(String plain, String key) {
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
			byte[] out = Arrays.copyOf(iv, iv.length + body.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "加密失败：" + e.getMessage(), true);
			return null;
		}
	}

	/**
	 * @return the plain text, or null when the text cannot be decrypted with this key
	 */
	public static String decrypt(String cipherText, String key) {
		try {
			byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(in, 0, 16));
			return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "解密失败：" + e.getMessage(), true);
			return null;
		}
	}

	private static SecretKeySpec aesKey(String md5Hex) {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			key[i] = (byte) Integer.parseInt(md5Hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new SecretKeySpec(key, "AES");
	}

	/** n random decimal digits */
	public static String getRandomNum(int n) {
		Random random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * The plain file name of a URL or a Content-Disposition name: no folder, query or quotes.
	 */
	public static String getSimpleNameOfPic(String name) {
		if (name == null) {
			return null;
		}
		name = name.replace("\"", "");
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * The phone's IPv4 address on its network, or null without one.
	 */
	public static String getClientIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "取IP失败：" + e.getMessage(), true);
		}
		return null;
	}

	/** Whether the Wi-Fi scan found this SSID */
	public static boolean isSSIDAvailable(WifiUtil wifiUtil, String ssid) {
		return wifiUtil.getmWifiSSIDList().contains(ssid);
	}
}
