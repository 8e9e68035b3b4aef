/*
 * Stand-in for the device cloud's HTTP API (a plain stand-in for the vendor's account server),
 * served as api.iot-vendor.example by HttpHosts. A POST carries the form
 * format=json&params=<JSON>; every request carries the headers timestamp and key (the 16-character
 * MD5 of timestamp + "MobileApp"), and the user's calls the APIKey the log-in gave. Replies are
 * {"success":1,...} or {"success":0,"errorcode":...}. The users are Cloud's, the same the TCP
 * log-in checks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudHttp {

    static final String SMS_SECRET = "SMS_KEY_PLACEHOLDER";
    public static final String BAD_KEY = "01000001";
    public static final String NOT_LOGGED_IN = "01000002";
    public static final String MESSAGE_NOT_FOUND = "01000003";

    private final Cloud cloud;

    CloudHttp(Cloud cloud) throws IOException {
        this.cloud = cloud;
        HttpHosts.start().serve("api.iot-vendor.example", this::serve);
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
        if (reply.fileName != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + reply.fileName);
        }
        HttpHosts.send(ex, reply.status, reply.type, reply.body);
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

    /** The history points of the dvids asked for, in the time range asked for. */
    private static JSONArray history(Cloud.Device device, JSONObject params) throws Exception {
        JSONArray data = new JSONArray();
        for (String dvid : params.optString("device_value_ids").split(",")) {
            JSONArray points = new JSONArray();
            for (String[] point : device.history) {
                if (point[1].equals(dvid) && point[0].compareTo(params.optString("start", "")) >= 0
                        && point[0].compareTo(params.optString("end", "9999")) <= 0) {
                    points.put(new JSONObject().put(point[0], point[2]));
                }
            }
            data.put(new JSONObject().put("device_value_id", Integer.parseInt(dvid.trim())).put("data", points));
        }
        return data;
    }

    /** What anyone may fetch: error-code table, product catalog, start page, guides, app version. */
    private Reply publicFile(String path) throws Exception {
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        if (path.startsWith("/v1.0/errorcodes/cloudwindow/")) {
            byte[] table = errorTable();
            return last.equals("md5") ? Reply.json(ok().put("md5", Cloud.md5(new String(table, "UTF-8"))))
                    : Reply.file("application/octet-stream", "cloudwindow_" + last + ".properties", table);
        }
        if (path.startsWith("/v1.0/device/types/")) {
            byte[] zip = catalogZip(parts[4]);
            return last.equals("md5") ? Reply.json(ok().put("md5", Cloud.md5(zip)))
                    : Reply.file("application/zip", parts[4] + ".zip", zip);
        }
        if (path.startsWith("/v1.0/startpage/app/")) {
            return Reply.file("image/png", "start_" + last + ".png", png(0x2e7d32));
        }
        if (path.startsWith("/images/")) {
            return Reply.file("image/png", null, png(0x1565c0));
        }
        if (path.startsWith("/v1.0/device/intro/")) {
            JSONArray steps = new JSONArray();
            String[] titles = {"接通电源", "进入配网", "添加设备"};
            for (int i = 0; i < titles.length; i++) {
                steps.put(new JSONObject().put("index", i + 1).put("title", titles[i])
                        .put("desc", "<p>" + last + " 第" + (i + 1) + "步：" + titles[i] + "</p>")
                        .put("image", "http://api.iot-vendor.example/images/guide_" + last + "_" + (i + 1) + ".png"));
            }
            return Reply.json(ok().put("data", steps));
        }
        if (path.startsWith("/v1.0/app/versioninfo/")) {
            return Reply.json(ok().put("version", "2.0").put("code", 2).put("note", "修复问题，改进体验")
                    .put("url", "http://update.example/downfile/aws.apk"));
        }
        return null;
    }

    /** The error-code table: raw UTF-8 properties. */
    static byte[] errorTable() throws Exception {
        return (Cloud.USER_NOT_FOUND + "=用户不存在\n" + Cloud.WRONG_PASSWORD + "=密码错误\n" + Cloud.USER_EXISTS
                + "=用户已存在\n" + Cloud.DEVICE_NOT_FOUND + "=设备不存在\n" + Cloud.WRONG_PIN + "=设备PIN码错误\n"
                + Cloud.NOT_BOUND + "=未绑定该设备\n" + Cloud.NOT_HOST + "=不是设备主人\n" + Cloud.ALREADY_BOUND
                + "=设备已绑定\n" + Cloud.GROUP_NOT_FOUND + "=分组不存在\n" + BAD_KEY + "=请求校验失败\n"
                + NOT_LOGGED_IN + "=请先登录\n" + MESSAGE_NOT_FOUND + "=消息不存在\n").getBytes("UTF-8");
    }

    /** The product catalog of one type id: <tid>.json and images/<icon>. */
    static byte[] catalogZip(String tid) throws Exception {
        String[][] products = {{"空调", "400000000001", "ac.png"}, {"地暖", "400000000002", "floor.png"},
            {"网关", "300000000001", "gateway.png"}};
        JSONArray children = new JSONArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < products.length; i++) {
            children.put(new JSONObject().put("name", products[i][0]).put("desc", products[i][0] + "控制")
                    .put("model", products[i][1]).put("icon", products[i][2]));
            zip.putNextEntry(new ZipEntry("images/" + products[i][2]));
            zip.write(png(0x400000 * (i + 1)));
            zip.closeEntry();
        }
        zip.putNextEntry(new ZipEntry(tid + ".json"));
        zip.write(new JSONObject().put("data", new JSONArray().put(new JSONObject().put("children", children)))
                .toString().getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** A 16 x 16 picture of one colour. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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
        Reply file = publicFile(path);
        if (file != null) {
            return file;
        }
        if (user == null) {
            return Reply.json(error(NOT_LOGGED_IN));
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/v1.0/messages/")) {
            JSONObject message = cloud.officialMessages.get(last);
            return message == null ? Reply.json(error(MESSAGE_NOT_FOUND))
                    : Reply.json(ok().put("data", new JSONObject().put("title", message.get("title"))
                            .put("content", message.get("content")).put("create_time", message.get("timestamp"))
                            .put("company_id", "1").put("model", "400000000001").put("product_id", "1")));
        }
        if (path.startsWith("/v1.0/feedback/")) {
            cloud.feedback.add(new JSONObject().put("about", path.substring("/v1.0/feedback/".length()))
                    .put("content", params.opt("content")).put("contact", params.opt("contact"))
                    .put("appId", params.opt("appId")));
            return Reply.json(ok());
        }
        Cloud.Device device = null;
        String did = path.startsWith("/device/") ? path.split("/")[2] : last;
        if (cloud.devices.containsKey(did) && cloud.usersOf(cloud.devices.get(did)).contains(user.name)) {
            device = cloud.devices.get(did);
        }
        if (path.startsWith("/v1.0/share/") || path.startsWith("/v1.0/device/versioninfo/")
                || path.startsWith("/device/")) {
            if (device == null) {
                return Reply.json(error(Cloud.NOT_BOUND));
            }
            if (path.startsWith("/v1.0/share/")) {
                String code = Cloud.md5(did + System.nanoTime());
                cloud.shareCodes.put(code, did);
                return Reply.json(ok().put("sk", code));
            }
            if (path.startsWith("/v1.0/device/versioninfo/")) {
                return Reply.json(ok().put("data", cloud.versionInfo(device)));
            }
            return Reply.json(ok().put("data", history(device, params)));
        }
        switch (path) {
            case "/v1.0/subscribe":
                user.subscribe = "1".equals(params.optString("subscribe"));
                return Reply.json(ok());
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
