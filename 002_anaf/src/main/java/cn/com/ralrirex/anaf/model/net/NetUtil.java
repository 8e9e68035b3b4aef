/*
 * Sends form POSTs built from a MyBean and returns the reply as UTF-8 text. openUrl takes its
 * target from the "_@url" entry and keeps every "_@" key out of the body. It sends multipart when
 * any Img_P key holds a value and urlencoded otherwise, using encodeUrl for the latter. The
 * response goes through read. isNetworkAvailable is a separate connectivity check.
 */
package cn.com.ralrirex.anaf.model.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.ralrirex.anaf.model.bean.MyBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具
 */
public class NetUtil {

	private static final int TIMEOUT = 15000;

	/**
	 * 读出流中的全部文字(UTF-8)
	 */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// The stream is closed here, so callers must not use it afterwards.
		in.close();
		// Bytes are collected first and decoded once, so multi-byte UTF-8 characters split across
		// buffer reads stay whole.
		return out.toString("UTF-8");
	}

	/**
	 * 向"_@url"提交表单（不含"_@"开头的参数），有Img_P图片参数时以文件上传，返回服务端的文字
	 */
	public static String openUrl(MyBean params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(params.getString("_@url")).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		boolean hasImage = false;
		for (String key : params.keySet()) {
			// Only an Img_P key with a non-null value switches to multipart. A null image value
			// leaves the request urlencoded.
			hasImage |= key.startsWith("Img_P") && params.get(key) != null;
		}
		if (hasImage) {
			// The boundary varies with the current time. Each part is written as "--boundary", its
			// headers, a blank line, the body and CRLF.
			String boundary = "----anaf" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				if (entry.getKey().startsWith("_@") || value == null) {
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"";
				if (entry.getKey().startsWith("Img_P")) {
					// The file name sent is the parameter key itself, not the local file's name.
					out.write((head + "; filename=\"" + entry.getKey()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// An image value is either raw bytes or anything whose toString is a file
					// path, which is streamed in 4096-byte chunks.
					if (value instanceof byte[]) {
						out.write((byte[]) value);
					} else {
						InputStream file = new FileInputStream(new File(value.toString()));
						byte[] buffer = new byte[4096];
						int len;
						while ((len = file.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						file.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				} else {
					out.write((head + "\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			// The closing delimiter has the extra "--" that ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		} else {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encodeUrl(params).getBytes("UTF-8"));
			out.close();
		}
		// A non-200 reply becomes an IOException carrying the code and message, for example "500
		// Internal Server Error".
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException(code + " " + conn.getResponseMessage());
		}
		return read(conn.getInputStream());
	}

	/**
	 * 普通参数编码为 key=value&key=value
	 */
	public static String encodeUrl(MyBean params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Control ("_@") keys, Img_P keys and null values are skipped. For example,
				// {"a":"1 2","b":null} encodes to "a=1+2". Pair order follows HashMap iteration.
				if (entry.getKey().startsWith("_@") || entry.getKey().startsWith("Img_P")
						|| entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always supported, so this wrapper exists only to satisfy the checked
			// UnsupportedEncodingException.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
