/*
 * Sends the SDK's HTTP GET, POST and DELETE requests through one shared, pooled Apache HttpClient
 * and turns a 200 reply into a string. Any other status, a missing response or an exception gives
 * null. The get, post and delete helpers sign each request with timestamp, key and APIKey headers,
 * with APIKey optional for post. httpRequest instead takes the method and which headers to send
 * from an HttpParam. Every 200 reply is read by getResponse, which returns text bodies as a string
 * and, for httpRequest only, writes other bodies to storage and returns a small JSON result naming
 * the file, while mallPost sends an unsigned form and reads its reply through getMallContent.
 */
package com.ralvitra.sdk.util;

import com.google.gson.Gson;
import com.ralvitra.sdk.domain.HttpParam;
import com.ralvitra.sdk.domain.MTalkResultVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpUtil {
	/** load http 日志标识 */
	private static final String TAG = HttpUtil.class.getSimpleName();
	/** 超时设置,10秒 */
	private static int SOCKET_TIMEOUT = 10000;
	/** http 连接 超时设置,10秒 */
	private static int CONNECTION_TIMEOUT = 10000;
	/** 编码字符集 */
	private static final String CHARSET = "UTF-8";
	
    /**
     * The pool serves at most 20 connections in total, so although the per-route limit below is
     * 400, one host never holds more than 20 at a time.
     */
    public final static int MAX_TOTAL_CONNECTIONS = 20; 
    /**
     * Milliseconds a request waits for a free pooled connection before the connection manager
     * gives up.
     */
    public final static int WAIT_TIMEOUT = 1000; 
    public final static int MAX_ROUTE_CONNECTIONS = 400; 
	
	/** 获取当前时间戳 */
	private static String getTime() {
		// Building a formatter per call keeps concurrent callers from sharing one SimpleDateFormat
		// instance; the pattern has second precision and no zone, so the value uses the device's
		// default time zone.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Global.instance().getLocale());
		
		return dateFormatter.format(new Date());
	}

	/**
	 * 用于Android 多线程，HttpClient ClientConnectionManager 只创建一个实例
	 */ 
	private static class SingletonHttpClient {
        /**
         * Built once by the static block when getHttpClient first touches this holder class; JVM
         * class initialisation runs that block a single time even if several threads call at once.
         */
        public static HttpClient customerHttpClient;
        private static ClientConnectionManager conMgr = null; 
        private static HttpParams params = new BasicHttpParams();
        
        static {
        	//设置http参数
        	HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        	HttpProtocolParams.setContentCharset(params, CHARSET);
        	// With expect-continue, a POST sends its headers first and waits for the server's 100
        	// Continue before sending the body.
        	HttpProtocolParams.setUseExpectContinue(params, true);
        	HttpProtocolParams.setUserAgent(params, "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1"); 
    		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);
    		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS); 
    		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
    		ConnManagerParams.setTimeout(params, WAIT_TIMEOUT);
    		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
    		// Both timeouts are 10000 ms: one for opening the connection and one for each wait on
    		// socket data.
    		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);	

    		// 设置我们的HttpClient支持HTTP和HTTPS两种模式
    		SchemeRegistry schReg = new SchemeRegistry();
    		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    		
    		// 使用线程安全的连接管理来创建HttpClient
    		conMgr = new ThreadSafeClientConnManager(params, schReg);
    		customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
	}

	/**
	 * Every request in this class goes through this one client, so its pool, timeouts and scheme
	 * settings apply to all of them.
	 */
	public static HttpClient getHttpClient() {
		return SingletonHttpClient.customerHttpClient;
	}
	
	/***********
	 * Get请求方式与网络端交互
	 * 
	 * @param url 请求链接
	 * @return Server返回的Json内容
	 */
	public static String get(String url) {
		Log.i(TAG, "Get url:" + url);
		HttpClient mHttp = getHttpClient();
		HttpGet get = new HttpGet(url);
		String tmpStr = null;
		HttpResponse response = null;
		
		try {
			// The key header is Util.md5 of the timestamp plus a fixed suffix, and the same
			// timestamp is sent in its own header, so both must come from the one getTime call.
			get.setHeader("APIKey", Global.instance().getUserAPIKey());
			String timeStamp =getTime();
			get.setHeader("key", Util.md5(timeStamp + "MobileApp", 16));
			get.setHeader("timestamp", timeStamp);
			
			response = mHttp.execute(get);
			// Only a 200 is read; other statuses abort the request, which closes the connection
			// instead of returning it to the pool with an unread entity, and null is returned.
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					// A null param means a non-text reply is not saved and yields null.
					tmpStr = getResponse(response, null);
				} else {
					get.abort();
				}
			} else {
				get.abort();
			}
			Log.i(TAG, "Get response: " + tmpStr);
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
			get.abort();
		}

		return tmpStr;
	}
	
	/***********
	 * Delete请求方式与网络端交互
	 * 
	 * @param url 请求链接
	 * @return Server返回的Json内容
	 */
	public static String delete(String url) {
		Log.i(TAG, "Delete url:" + url);
		HttpClient mHttp = getHttpClient();
		HttpDelete delete = new HttpDelete(url);
		String tmpStr = null;
		HttpResponse response = null;
		
		try {
			// Signed exactly like get; only the HTTP method differs.
			delete.setHeader("APIKey", Global.instance().getUserAPIKey());
			String timeStamp =getTime();
			delete.setHeader("key", Util.md5(timeStamp + "MobileApp", 16));
			delete.setHeader("timestamp", timeStamp);
			
			response = mHttp.execute(delete);
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					tmpStr = getResponse(response, null);
				} else {
					delete.abort();
				}
			} else {
				delete.abort();
			}
			Log.i(TAG, "Delete response: " + tmpStr);
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
			delete.abort();
		}

		return tmpStr;
	}

	/***********
	 * Post请求方式与网络端交互
	 * 
	 * @param url 请求链接
	 * @return Server返回的Json内容
	 */
	public static String post(String url, String params, boolean needApiKey) {
		String tmpStr = null;
		HttpClient mHttp = getHttpClient();
		HttpPost post = new HttpPost(url);
		HttpResponse response = null;
		String timeStamp;
		
		try {
			Log.i(TAG, "Post url:" + url);
			if (null != params) {
				Log.i(TAG, "params=" + params);
			}
			
			// The body is a URL-encoded form with format=json and, when params is non-null, the
			// JSON string under the name params; e.g. params {"a":1} gives
			// format=json&params=%7B%22a%22%3A1%7D.
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("format", "json"));
			if (params != null) {
				nvps.add(new BasicNameValuePair("params", params));
			}
			timeStamp = getTime();
			post.setEntity(new UrlEncodedFormEntity(nvps, CHARSET));
			// With needApiKey false only the APIKey header is left out; timestamp and key are sent
			// either way.
			if (needApiKey) {
				post.setHeader("APIKey", Global.instance().getUserAPIKey());
			}
			post.setHeader("timestamp", timeStamp);
			post.setHeader("key", Util.md5(timeStamp +"MobileApp", 16));
			
			response = mHttp.execute(post);
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					tmpStr = getResponse(response, null);
				} else {
					post.abort();
				}
			} else {
				post.abort();
			}
			Log.i(TAG, "Post response: " + tmpStr);
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
			post.abort();
		}

		return tmpStr;
	}
	
	/** post方式请求 */
	public static String post(String url, String params) {
		// This overload always sends the APIKey header.
		return post(url, params, true);
	}

	/***********
	 * http交互
	 * 
	 * @param httpParam 请求参数实体
	 * @param number 请求序号
	 * @return
	 */
	public static String httpRequest(HttpParam httpParam, int number) {
		String urlStr = httpParam.getUrl();
		String retStr = null;
		// A null URL is logged and gives null without touching the network.
		if (null == urlStr) {
			Log.e(TAG, "Load url为空.");
		} else {
			HttpClient mHttp = getHttpClient();
			HttpRequestBase requestBase;
			HttpResponse response = null;
			
			String method = httpParam.getMethod();
			Log.i(TAG, "Load " + method + " url[" + number + "]:" + urlStr);
			// The match is case-sensitive: only "post" and "delete" pick those methods, and
			// anything else, including "POST" or null, sends a GET.
			if ("post".equals(method)) {
				requestBase = new HttpPost(urlStr);
			} else if ("delete".equals(method)) {
				requestBase = new HttpDelete(urlStr);
			} else {
				requestBase = new HttpGet(urlStr);
			}
			
			String timeStamp;
			try {
				// Only a POST carries a form body, built with the same fields as post.
				if ("post".equals(method)) {
					List<NameValuePair> nvps=new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("format", "json"));
					if (null != httpParam.getJsonParams()) {
						nvps.add(new BasicNameValuePair("params", httpParam.getJsonParams()));
						Log.i(TAG, "params=" + httpParam.getJsonParams());
					}

					((HttpPost)requestBase).setEntity(new UrlEncodedFormEntity(nvps, CHARSET));
				}

				timeStamp = getTime();
				requestBase.setHeader("timestamp", timeStamp);
				// Here timestamp is always sent, but APIKey and key each depend on their own
				// HttpParam flag.
				if (httpParam.isNeedApikey()) {
					requestBase.setHeader("APIKey", Global.instance().getUserAPIKey());
				}
				if (httpParam.isNeedKey()) {
					requestBase.setHeader("key", Util.md5(timeStamp +"MobileApp", 16));
				}

				response = mHttp.execute(requestBase);
				if (response != null) {
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						// Passing httpParam lets getResponse save a non-text reply as a file under
						// the param's path.
						retStr = getResponse(response, httpParam);
					} else {
						requestBase.abort();
					}
				} else {
					requestBase.abort();
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage() + "  url=" + urlStr);
				requestBase.abort();
			}
		}

		return retStr;
	}
	
	/**
	 * 获取http返回值
	 * @param response
	 * @param param
	 * @return
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	private static String getResponse(HttpResponse response, HttpParam param) throws IllegalStateException, IOException {
		String retStr = null;
	    // This default makes a reply with no Content-Type header count as text.
	    String contentType = "text/json";
	    Header contentTypeHeader = response.getFirstHeader("Content-Type");
	    String charset = "utf-8";
	    if (null != contentTypeHeader) {
	    	contentType = contentTypeHeader.getValue();
	    	if (null != contentType) {
	    		if (-1 != contentType.toLowerCase(Global.instance().getLocale()).indexOf("charset")) {
	    			// The charset is whatever follows the last '=', so "application/json;
	    			// charset=UTF-8" gives "UTF-8"; with no "charset" in the header UTF-8 is used.
	    			charset = contentType.substring(contentType.lastIndexOf("=") + 1).trim();
	    		}
	    	}
		}
		
	    InputStream is = response.getEntity().getContent();
	    // 判断返回是文件还是文字串
	    Log.i(TAG, "ContentType=" + contentType);
		// "text/plain" and "application/json" are read as text, "text/html" never is, and any
		// other type such as "application/zip" goes to the file branch.
		if ((contentType.contains("text") || contentType.contains("/json")) && !contentType.contains("text/html")) {
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
		    StringBuffer strBuffer = new StringBuffer("");
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		            // Each line is prefixed with "\n" and the first one is removed below, so lines
		            // "a" and "b" give "a\nb"; a trailing newline is dropped and an empty body
		            // gives "".
		            strBuffer.append("\n").append(line);
		    }
		    
		    if (null != response && null != response.getEntity()) {
				HttpEntity entity = response.getEntity(); 
				// Consuming the entity after reading lets the connection go back to the pool.
				entity.consumeContent();
			}
		    
		    retStr = strBuffer.toString().replaceFirst("\n", "");
		    is.close();
		} else if (contentType.contains("text/html") || null == param) {
			// A file needs the request's param, which get, post and delete do not pass.
			is.close();
			
			return null;
		} else {
			// 为文件，则直接写进sd卡或者flash
			long fileLength = response.getEntity().getContentLength() + 1;
			String fileName = null;
			// If Content-Disposition is present but has no "filename", fileName stays null; if the
			// header is absent, the last URL segment is used, e.g. ".../t1/zip" gives "zip".
			Header contentDispositionHeader = response.getFirstHeader("Content-Disposition");
			if (null != contentDispositionHeader) {
				String contentDiposition = contentDispositionHeader.getValue();
				if (null != contentDiposition) {
					if (-1 != contentDiposition.toLowerCase(Global.instance().getLocale()).indexOf("filename")) {
						// The name is the text after the last '=', trimmed: "attachment;
						// filename=a.zip" gives "a.zip".
						fileName = contentDiposition.substring(contentDiposition.lastIndexOf("=") + 1).trim();
					}
				}
			} else {
				fileName = param.getUrl().substring(param.getUrl().lastIndexOf("/") + 1);
			}
			// baseName keeps only the last path segment, so the name written is never a path into
			// another folder.
			fileName = baseName(Util.getSimpleNameOfPic(fileName));
			// With isExsitNoDown set and the file already under param's path, the body is not read
			// and the usual success JSON is returned.
			if (param.isExsitNoDown() && FileUtil.sdcardFileExist(param.getPath(), fileName)) {
				Log.i(TAG, "文件" + fileName + "存在无需下载.");
				is.close();
				return "{\"success\":1,\"fileName\":\"" + fileName + "\"}";
			} else if (null == fileName || null == param) {
				is.close();
				
				return null;
			}
			
			// Save value 0 writes to the sdcard through param, which needs fileName set first; any
			// other value writes to flash by name.
			if (0 == param.getSave()) {
				param.setFileName(fileName);
				FileUtil.writeSdcardFile(fileLength, is, param);
			} else {
				FileUtil.writeFlashFile(fileName, is);
			}
			is.close();
			
			// Callers parse this JSON; ProductCatalog reads fileName from it to find the archive
			// to unpack.
			retStr = "{\"success\":1,\"fileName\":\"" + fileName + "\"}";
		}
		
		return retStr;
	}
	
	/** 取文件名的最后一段，去掉目录部分 */
	private static String baseName(String name) {
		if (null == name) {
			return null;
		}
		// The cut is after whichever of '/' or '\\' comes last: "img/a\\b.png" gives "b.png", and
		// with neither, max(-1, -1) + 1 = 0 keeps the whole name.
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		// A name ending in a separator, ".", or ".." gives null, which getResponse treats as
		// having no usable file name.
		if (base.length() == 0 || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}
	
	public static MTalkResultVersion getLatestVersionInfo(String checkUrl) {
		// get gives null on any failure and Gson returns null for a null string, so a failed check
		// returns null rather than throwing.
		String result = HttpUtil.get(checkUrl);
		
		Gson gson = new Gson();
		return gson.fromJson(result, MTalkResultVersion.class);
	}
	
	/**
	 * Posts paramsMap as a URL-encoded form with no format field and none of the timestamp, key or
	 * APIKey headers; a null map sends an empty form, and the reply is read as text whatever its
	 * Content-Type.
	 */
	public static String mallPost(String url, Map<String, String> paramsMap) {
		String tmpStr = null;
		HttpClient mHttp = getHttpClient();
		HttpPost post = new HttpPost(url);
		HttpResponse response = null;
		
		try {
			Log.i(TAG, "Post url:" + url);
			
			List<NameValuePair> nvps=new ArrayList<NameValuePair>();
			if (null != paramsMap) {
				for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
					nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			Log.i(TAG, "nvps=" + nvps);

			post.setEntity(new UrlEncodedFormEntity(nvps, CHARSET));
			response = mHttp.execute(post);
			Log.i(TAG, "Post response: " + response);
			
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					tmpStr = getMallContent(response);
				} else {
					post.abort();
				}
			} else {
				post.abort();
			}
			Log.i(TAG, "Post webContent: " + tmpStr);
		} catch (Exception e){
			Log.e(TAG, e.getMessage());
			post.abort();
		}

		return tmpStr;
	}

	/**
	 * Reads the whole body as UTF-8, ignoring any charset the server names, and joins lines the
	 * way getResponse does, so lines "a" and "b" give "a\nb".
	 */
	private static String getMallContent(HttpResponse response) throws IllegalStateException, IOException {
		String retStr;
		String charset = "utf-8";
		
	    InputStream is = response.getEntity().getContent();
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset));
	    StringBuffer strBuffer = new StringBuffer("");
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	    	strBuffer.append("\n").append(line);
	    }
	    
	    if (null != response && null != response.getEntity()) {
			HttpEntity entity = response.getEntity(); 
			entity.consumeContent();
		}
	    
	    retStr = strBuffer.toString().replaceFirst("\n", "");

		return retStr;
	}
}
