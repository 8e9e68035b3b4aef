/*
 * Stand-in for the device cloud (a plain stand-in: the real one is a server that commands
 * devices). This is its memory: users, their devices with their data-point values, groups and the
 * messages kept for them. CloudServer (TCP) and CloudHttp (HTTP) work on it.
 */
package standin;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Cloud {

    public static final String USER_NOT_FOUND = "01010001";
    public static final String WRONG_PASSWORD = "01010002";
    public static final String USER_EXISTS = "01010003";
    public static final String DEVICE_NOT_FOUND = "01720101";
    public static final String WRONG_PIN = "01720102";
    public static final String NOT_BOUND = "01720103";
    public static final String ALREADY_BOUND = "01720116";
    public static final String NOT_HOST = "01720104";
    public static final String GROUP_NOT_FOUND = "01730101";

    /** The seeded user and password. */
    public static final String SEED_USER = "13800138000";
    public static final String SEED_PASSWORD = "abc123";

    public static final class User {
        public String name;
        public String password;
        public String nickname = "";
        public String telephone = "";
        public String email = "";
        public String avatarUrl = "";
        /** The avatar image, served at avatarUrl. */
        public byte[] avatar;
        public String extProp = "";
        public int userType = 6;
        public String apikey;
        public boolean subscribe;
        /** Top-level devices (plain devices and gateways) in the user's order. */
        public final List<String> devices = new ArrayList<String>();
        public final List<Group> groups = new ArrayList<Group>();
        /** Pushes kept while the user had no connection. */
        public final List<JSONObject> offline = new ArrayList<JSONObject>();
    }

    public static final class Group {
        public int id;
        public String name;
        public List<String> dids = new ArrayList<String>();
    }

    public static final class Device {
        public String id;
        public String name;
        public String model;
        public String pin;
        public String version = "1.0";
        /** The latest firmware for its model, and the Wi-Fi module's versions. */
        public String newVersion = "1.1";
        public String modVersion = "2.0";
        public String newModVersion = "2.1";
        public boolean online = true;
        public boolean gateway;
        /** The gateway a sub-device hangs under, else null. */
        public String parent;
        /** Users the device is bound to; the host is the first. */
        public final List<String> users = new ArrayList<String>();
        /** Data-point values by dvid. */
        public final Map<String, String> values = new TreeMap<String, String>();
        /** Every value the device has had: {time "yyyy-MM-dd HH:mm:ss", dvid, value}. */
        public final List<String[]> history = new ArrayList<String[]>();

        /** Sets a data point and keeps it in the history. */
        public void set(String dvid, String value) {
            values.put(dvid, value);
            history.add(new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()),
                dvid, value});
        }
    }

    public final Map<String, User> users = new LinkedHashMap<String, User>();
    public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
    /** The SMS codes sent, by mobile. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** Official messages by msgid: type, title, url, timestamp, content. */
    public final Map<String, JSONObject> officialMessages = new LinkedHashMap<String, JSONObject>();
    /** Feedback received: {"about", "content", "contact", "appId"}. */
    public final List<JSONObject> feedback = new ArrayList<JSONObject>();
    /** Share codes and the device each shares. */
    public final Map<String, String> shareCodes = new LinkedHashMap<String, String>();
    private int nextGroupId = 1;

    /** The data points of the seeded devices: dvid, name, type (1 number, 2 switch), min, max, value. */
    static final Object[][] DATA_POINTS = {
        {"1", "开关", 2, 0, 1, "0"},
        {"2", "风速", 1, 1, 4, "1"},
        {"3", "模式", 1, 0, 3, "0"},
        {"4", "童锁", 2, 0, 1, "0"},
        {"5", "睡眠", 2, 0, 1, "0"},
        {"6", "定时开机", 1, 0, 16, "0"},
        {"7", "定时关机", 1, 0, 16, "0"},
        {"8", "设置温度", 1, 160, 300, "250"},
        {"9", "测量温度", 1, -400, 1000, "260"},
    };

    public Cloud() {
        reset();
    }

    /** Back to the seed: one user with two plain devices and a gateway with a sub-device. */
    public synchronized void reset() {
        users.clear();
        devices.clear();
        smsCodes.clear();
        officialMessages.clear();
        feedback.clear();
        shareCodes.clear();
        nextGroupId = 1;
        User user = addUser(SEED_USER, md5(SEED_PASSWORD));
        user.nickname = "小明";
        user.telephone = SEED_USER;
        addDevice("D0000001", "客厅空调", "400000000001", "1001", null);
        addDevice("D0000002", "卧室空调", "400000000001", "1002", null);
        addDevice("G0000001", "网关", "300000000001", "2001", null).gateway = true;
        addDevice("S0000001", "书房空调", "400000000002", "2002", "G0000001");
        addDevice("D0000003", "新空调", "400000000001", "1003", null);
        bind(user, devices.get("D0000001"));
        bind(user, devices.get("D0000002"));
        bind(user, devices.get("G0000001"));
        Device first = devices.get("D0000001");
        first.history.add(new String[] {"2026-01-01 08:00:00", "9", "250"});
        first.history.add(new String[] {"2026-01-01 09:00:00", "9", "255"});
        first.history.add(new String[] {"2026-01-02 08:00:00", "9", "260"});
        Group group = new Group();
        group.id = newGroupId();
        group.name = "一楼";
        group.dids.add("D0000001");
        user.groups.add(group);
    }

    public synchronized User addUser(String name, String passwordMd5) {
        User user = new User();
        user.name = name;
        user.password = passwordMd5;
        user.apikey = md5(name + System.nanoTime()).substring(0, 16);
        users.put(name, user);
        return user;
    }

    public synchronized Device addDevice(String id, String name, String model, String pin, String parent) {
        Device device = new Device();
        device.id = id;
        device.name = name;
        device.model = model;
        device.pin = pin;
        device.parent = parent;
        for (Object[] point : DATA_POINTS) {
            device.values.put((String) point[0], (String) point[5]);
        }
        devices.put(id, device);
        return device;
    }

    public synchronized void bind(User user, Device device) {
        if (!device.users.contains(user.name)) {
            device.users.add(user.name);
        }
        if (!user.devices.contains(device.id)) {
            user.devices.add(device.id);
        }
    }

    public synchronized void unbind(User user, Device device) {
        device.users.remove(user.name);
        user.devices.remove(device.id);
        for (Group group : user.groups) {
            group.dids.remove(device.id);
        }
    }

    /** The user the device is reachable for: a sub-device is bound through its gateway. */
    public synchronized List<String> usersOf(Device device) {
        Device top = device.parent != null ? devices.get(device.parent) : device;
        return top == null ? new ArrayList<String>() : new ArrayList<String>(top.users);
    }

    public synchronized int newGroupId() {
        return nextGroupId++;
    }

    /** The getDevs reply body: devlist and group. */
    public synchronized JSONObject deviceList(User user) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < user.devices.size(); i++) {
            Device device = devices.get(user.devices.get(i));
            JSONObject json = new JSONObject().put(device.gateway ? "gid" : "did", device.id)
                    .put(device.gateway ? "gname" : "dname", device.name).put("model", device.model)
                    .put("online", device.online).put("version", device.version).put("orderNo", i + 1);
            if (device.gateway) {
                JSONArray subs = new JSONArray();
                for (Device sub : devices.values()) {
                    if (device.id.equals(sub.parent)) {
                        subs.put(new JSONObject().put("did", sub.id).put("dname", sub.name).put("model", sub.model)
                                .put("online", sub.online).put("version", sub.version));
                    }
                }
                json.put("devs", subs);
            }
            list.put(json);
        }
        JSONArray groups = new JSONArray();
        for (Group group : user.groups) {
            groups.put(new JSONObject().put("id", group.id).put("name", group.name)
                    .put("dids", new JSONArray(group.dids)));
        }
        return new JSONObject().put("devlist", list).put("group", groups);
    }

    /** A device's firmware and module versions, as getOtaInfo and pushrom give them. */
    public synchronized JSONObject versionInfo(Device device) throws Exception {
        return new JSONObject().put(device.gateway ? "gid" : "did", device.id).put("version", device.version)
                .put("newVersion", device.newVersion).put("modVersion", device.modVersion)
                .put("newModVersion", device.newModVersion).put("versionInfo", "固件 " + device.newVersion)
                .put("modVersionInfo", "模块 " + device.newModVersion).put("versionPushType", 1)
                .put("modVersionPushType", 1);
    }

    /** The values of a device as [{"dvid","value"}]. */
    public synchronized JSONArray values(Device device) throws Exception {
        JSONArray values = new JSONArray();
        for (Map.Entry<String, String> value : device.values.entrySet()) {
            values.put(new JSONObject().put("dvid", value.getKey()).put("value", value.getValue()));
        }
        return values;
    }

    /** The descDev reply data: one attribute per data point. */
    public static JSONArray description() throws Exception {
        JSONArray data = new JSONArray();
        for (Object[] point : DATA_POINTS) {
            JSONObject json = new JSONObject().put("dvid", Integer.parseInt((String) point[0]))
                    .put("dvname", point[1]).put("dvtype", point[2]).put("min", point[3]).put("max", point[4])
                    .put("readOnly", "9".equals(point[0]) ? 1 : 0);
            if ((Integer) point[2] == 2) {
                json.put("valuelist", new JSONArray().put(new JSONObject().put("0", "关"))
                        .put(new JSONObject().put("1", "开")));
            }
            data.put(json);
        }
        return data;
    }

    public static String md5(String text) {
        try {
            return md5(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
