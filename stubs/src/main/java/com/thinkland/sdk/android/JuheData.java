/*
 * Stand-in for the Juhe data SDK (com.thinkland.sdk.android), which no registry serves. It makes
 * the HTTP request itself and reports on the caller's looper, as the SDK's callers expect.
 */
package com.thinkland.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JuheData {

    private static final int TIMEOUT = 15000;

    /**
     * Sends params to url ("get": in the query, else as a form body); a reply of status 200 goes
     * to onSuccess, anything else to onFailure, then onFinish.
     */
    public static void executeWithAPI(Context context, int apiId, final String url, final String method,
            final Parameters params, final DataCallBack callBack) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body = null;
                Throwable error = null;
                try {
                    boolean get = "get".equalsIgnoreCase(method);
                    HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + params.toQuery() : url)
                            .openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (!get) {
                        conn.setDoOutput(true);
                        conn.getOutputStream().write(params.toQuery().getBytes("UTF-8"));
                    }
                    status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                    body = out.toString("UTF-8");
                } catch (Exception e) {
                    error = e;
                }
                final int statusCode = status;
                final String responseString = body;
                final Throwable throwable = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == 200) {
                            callBack.onSuccess(statusCode, responseString);
                        } else {
                            callBack.onFailure(statusCode, responseString, throwable);
                        }
                        callBack.onFinish();
                    }
                });
            }
        }, "JuheData").start();
    }
}
