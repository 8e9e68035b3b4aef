/*
 * Stand-in for the device cloud's HTTP API (a plain stand-in for the vendor's account server) on
 * 127.0.0.1:80, which stubs/hosts names api.iot-vendor.example. A POST carries the form
 * format=json&params=<JSON>; every request carries the headers timestamp and key (the 16-character
 * MD5 of timestamp + "MobileApp"), and the user's calls the APIKey the log-in gave. Replies are
 * {"success":1,...} or {"success":0,"errorcode":...}. The users are Cloud's, the same the TCP
 * log-in checks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;

import org.json.JSONObject;

public final class CloudHttp {

    public static final int PORT = 80;
    static final String SMS_SECRET = "SMS_KEY_PLACEHOLDER";
    public static final String BAD_KEY = "01000001";
    public static final String NOT_LOGGED_IN = "01000002";

    private final Cloud cloud;

    CloudHttp(Cloud cloud) throws IOException {
        this.cloud = cloud;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** What one request gets back: a status, a content type and a body. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String fileName;

        static Reply json(JSONObject json) throws IOException {
            Reply reply = new Reply();
            reply.body = json.toString().getBytes("UTF-8");
            return reply;
        }

        static Reply file(String type, String fileName, byte[] body) {
            Reply reply = new Reply();
            reply.type = type;
            reply.fileName = fileName;
            reply.body = body;
            return reply;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject params = new JSONObject();
            String form = read(ex.getRequestBody());
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("params")) {
                    params = new JSONObject(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String timestamp = ex.getRequestHeaders().getFirst("timestamp");
            Cloud.User user = null;
            for (Cloud.User u : cloud.users.values()) {
                if (u.apikey.equals(ex.getRequestHeaders().getFirst("APIKey"))) {
                    user = u;
                }
            }
            if (path.startsWith("/avatar/")) {
                Cloud.User owner = cloud.users.get(path.substring("/avatar/".length()));
                reply = owner == null || owner.avatar == null ? notFound() : Reply.file("image/png", null, owner.avatar);
            } else if (timestamp == null || !Cloud.md5(timestamp + "MobileApp").substring(8, 24)
                    .equals(ex.getRequestHeaders().getFirst("key"))) {
                reply = Reply.json(error(BAD_KEY));
            } else {
                synchronized (cloud) {
                    reply = answer(path, params, user);
                }
            }
        } catch (Exception e) {
            reply = new Reply();
            reply.status = 500;
            reply.body = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + reply.fileName);
        }
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("success", 1);
    }

    static JSONObject error(String code) throws Exception {
        return new JSONObject().put("success", 0).put("errorcode", code);
    }

    static Reply notFound() {
        Reply reply = new Reply();
        reply.status = 404;
        reply.type = "text/plain";
        reply.body = new byte[0];
        return reply;
    }

    private Cloud.User byPhone(String phone) {
        for (Cloud.User user : cloud.users.values()) {
            if (user.name.equals(phone) || user.telephone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private Reply answer(String path, JSONObject params, Cloud.User user) throws Exception {
        if (path.equals("/v1.0/sms/send")) {
            if (!Cloud.md5(params.optString("timestamp") + SMS_SECRET).substring(8, 24).equals(params.optString("key"))) {
                return Reply.json(error(BAD_KEY));
            }
            cloud.smsCodes.put(params.optString("mobile"), params.optString("valcode"));
            return Reply.json(ok());
        }
        if (path.equals("/v1.0/user/regist")) {
            if (byPhone(params.optString("username")) != null || byPhone(params.optString("telephone")) != null) {
                return Reply.json(error(Cloud.USER_EXISTS));
            }
            Cloud.User created = cloud.addUser(params.optString("username"), params.optString("password"));
            created.nickname = params.optString("nickname");
            created.telephone = params.optString("telephone");
            created.userType = params.optInt("userType", 6);
            return Reply.json(ok().put("APIKey", created.apikey));
        }
        if (path.startsWith("/v1.0/user/exist/telephone/")) {
            return Reply.json(byPhone(path.substring(path.lastIndexOf('/') + 1)) == null ? ok()
                    : error(Cloud.USER_EXISTS));
        }
        if (path.equals("/v1.0/user/password")) {
            Cloud.User found = byPhone(params.optString("telephone"));
            if (found == null) {
                return Reply.json(error(Cloud.USER_NOT_FOUND));
            }
            found.password = params.optString("password");
            return Reply.json(ok());
        }
        if (user == null) {
            return Reply.json(error(NOT_LOGGED_IN));
        }
        switch (path) {
            case "/v1.0/user/view":
                return Reply.json(ok().put("user", new JSONObject().put("username", user.name)
                        .put("nickname", user.nickname).put("telephone", user.telephone).put("email", user.email)
                        .put("avatarUrl", user.avatarUrl).put("userType", user.userType)
                        .put("subscribe", user.subscribe ? 1 : 0).put("APIkey", user.apikey)
                        .put("extProp", user.extProp)));
            case "/v1.0/user/edit":
                user.userType = params.optInt("userType", user.userType);
                user.nickname = params.optString("nickname", user.nickname);
                user.email = params.optString("email", user.email);
                user.telephone = params.optString("telephone", user.telephone);
                user.extProp = params.optString("extProp", user.extProp);
                if (params.has("avatarData")) {
                    user.avatar = Base64.getMimeDecoder().decode(params.getString("avatarData"));
                    user.avatarUrl = "http://api.iot-vendor.example/avatar/" + user.name;
                }
                return Reply.json(ok());
            case "/v1.0/user/editpassword":
                if (!user.password.equals(params.optString("password"))) {
                    return Reply.json(error(Cloud.WRONG_PASSWORD));
                }
                user.password = params.optString("newpassword");
                return Reply.json(ok());
            default:
                return notFound();
        }
    }
}
