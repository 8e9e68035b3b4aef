/*
 * Opens a GET connection and returns its body stream only when the reply is 200. Every other
 * status gives null.
 */
package cn.com.ralrirex.anaf.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片用的GET请求
 */
public final class GetHttpClient {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * GET请求，返回内容的流（由调用者关闭）；非200时返回null
	 */
	public static InputStream doGet4stream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request. On a non-200 reply the connection is dropped here,
		// since no stream is handed back to close it.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn.getInputStream();
	}
}
