/*
 * Stand-in for the app's own server (UrlConst.getApiBlock(), pointed here by the setting
 * app.api.url): POST /aws/AppServlet with the form field "method" = backup_gzi, backupList_gzi or
 * delBackup_gzi. Backups are kept per mobile number; replies are {"code":0,...} or
 * {"code":n,"msg":...}.
 * Also the update site, update.example (UrlConst.getUpdateBlock()): /downfile/version.txt answers
 * {"versionCode":n,"url":...} for the version it holds, and the url gives that version's package.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps backups in memory and answers from them, binding only to the loopback address; start makes
 * one shared instance for the whole test run, and reset empties the backups and sets the update
 * site back to version 1 before each test, while ids keep counting up. The update site serves only
 * the package of the current versionCode, and any other path gets a 404.
 */
public final class AppServer {

    public static final int PORT = 8080;

    private static AppServer instance;

    /** The backups of each mobile number, oldest first: {"id","content","create_time"}. */
    public final Map<String, List<JSONObject>> backups = new HashMap<String, List<JSONObject>>();
    private int nextId = 1;
    /** The newest version on the update site, 1 (the app's own) at the start. */
    public volatile int versionCode = 1;

    private AppServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/aws/AppServlet", this::serve);
        server.start();
        HttpHosts.start().serve("update.example", this::update);
    }

    public static synchronized AppServer start() throws IOException {
        if (instance == null) {
            instance = new AppServer();
        }
        return instance;
    }

    public synchronized void reset() {
        backups.clear();
        versionCode = 1;
    }

    /** The package of a version: a placeholder of some kilobytes, naming its version. */
    public static byte[] apk(int versionCode) {
        byte[] apk = new byte[5000];
        byte[] name = ("version " + versionCode).getBytes();
        System.arraycopy(name, 0, apk, 0, name.length);
        return apk;
    }

    private void update(HttpExchange ex) throws IOException {
        int version = versionCode;
        String path = ex.getRequestURI().getPath();
        CloudHttp.read(ex.getRequestBody());
        if (path.equals("/downfile/version.txt")) {
            HttpHosts.send(ex, 200, "application/json", ("{\"versionCode\":" + version
                    + ",\"url\":\"http://update.example/downfile/aws" + version + ".apk\"}").getBytes("UTF-8"));
        } else if (path.equals("/downfile/aws" + version + ".apk")) {
            HttpHosts.send(ex, 200, "application/vnd.android.package-archive", apk(version));
        } else {
            HttpHosts.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : CloudHttp.read(ex.getRequestBody()).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        JSONObject reply;
        try {
            reply = answer(form);
        } catch (Exception e) {
            throw new IOException(e);
        }
        HttpHosts.send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private static JSONObject error(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private synchronized JSONObject answer(Map<String, String> form) throws Exception {
        String mobile = form.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return error(1, "请先登录");
        }
        List<JSONObject> mine = backups.get(mobile);
        if (mine == null) {
            mine = new ArrayList<JSONObject>();
            backups.put(mobile, mine);
        }
        switch (String.valueOf(form.get("method"))) {
            case "backup_gzi":
                String content = form.get("backupStr");
                if (content == null || content.isEmpty()) {
                    return error(2, "没有可备份的设置");
                }
                mine.add(new JSONObject().put("id", nextId++).put("content", content).put("create_time",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
                return new JSONObject().put("code", 0);
            case "backupList_gzi":
                JSONArray list = new JSONArray();
                for (int i = mine.size() - 1; i >= 0; i--) {
                    list.put(mine.get(i));
                }
                return new JSONObject().put("code", 0).put("data", new JSONObject().put("backupList", list));
            case "delBackup_gzi":
                for (JSONObject backup : mine) {
                    if (String.valueOf(backup.getInt("id")).equals(form.get("pkid"))) {
                        mine.remove(backup);
                        return new JSONObject().put("code", 0);
                    }
                }
                return error(3, "备份不存在");
            default:
                return error(4, "未知的请求");
        }
    }
}
