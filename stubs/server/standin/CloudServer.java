/*
 * Stand-in for the device cloud's TCP side (a plain stand-in: the real one is a server that
 * commands devices). The login server listens on 7779 and hands out the long connection, which
 * listens on a port of its own. One message per line; "{0}"/"{1}" are the heartbeat, which this
 * server sends every HEARTBEAT_MS; after a successful "connect" every other line is AES as the SDK
 * writes it (Base64 of a 16-byte IV and AES/CBC/PKCS5 keyed by the password MD5). Replies and
 * pushes are computed from what clients send and what Cloud holds.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudServer {

    public static final int LOGIN_PORT = 7779;
    static final long HEARTBEAT_MS = 10000;

    private static CloudServer instance;

    public final Cloud cloud = new Cloud();
    public final CloudHttp http;
    final List<Session> sessions = new CopyOnWriteArrayList<Session>();
    private final ServerSocket loginServer;
    private final ServerSocket longServer;

    private CloudServer() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        loginServer = new ServerSocket(LOGIN_PORT, 50, local);
        longServer = new ServerSocket(0, 50, local);
        accept(loginServer, true);
        accept(longServer, false);
        http = new CloudHttp(cloud);
    }

    /** Starts the server, TCP and HTTP, once per process; later calls return the running one. */
    public static synchronized CloudServer start() throws IOException {
        if (instance == null) {
            instance = new CloudServer();
        }
        return instance;
    }

    private void accept(final ServerSocket server, final boolean login) {
        Thread thread = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    if (login) {
                        new Thread(() -> login(socket), "cloud-login").start();
                    } else {
                        Session session = new Session(socket);
                        sessions.add(session);
                        new Thread(session::run, "cloud-session").start();
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }, login ? "cloud-login-accept" : "cloud-accept");
        thread.setDaemon(true);
        thread.start();
    }

    /** {"cmd":"login","usr","pwd"} → the apikey and where the long connection is. */
    private void login(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            JSONObject request = new JSONObject(in.readLine());
            Cloud.User user = cloud.users.get(request.optString("usr"));
            JSONObject reply = resp(request);
            if (user == null) {
                fail(reply, Cloud.USER_NOT_FOUND);
            } else if (!user.password.equals(request.optString("pwd"))) {
                fail(reply, Cloud.WRONG_PASSWORD);
            } else {
                reply.put("apikey", user.apikey).put("ip", socket.getLocalAddress().getHostAddress())
                        .put("port", longServer.getLocalPort());
            }
            OutputStream out = socket.getOutputStream();
            out.write((reply + "\n").getBytes("UTF-8"));
            out.flush();
            socket.close();
        } catch (Exception e) {
            close(socket);
        }
    }

    static JSONObject resp(JSONObject request) throws Exception {
        return new JSONObject().put("cmd", "resp").put("mid", request.opt("mid")).put("success", 1);
    }

    static JSONObject fail(JSONObject reply, String errorcode) throws Exception {
        return reply.put("success", 0).put("errorcode", errorcode);
    }

    static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Sends to every connection of the user, or keeps it for the user's next getOffMsgs. */
    public void push(String userName, JSONObject message) {
        boolean sent = false;
        for (Session session : sessions) {
            if (session.user != null && session.user.name.equals(userName)) {
                session.send(message.toString());
                sent = true;
            }
        }
        Cloud.User user = cloud.users.get(userName);
        if (!sent && user != null) {
            synchronized (cloud) {
                try {
                    user.offline.add(new JSONObject(message.toString()).put("timestamp",
                            message.optString("timestamp", String.valueOf(System.currentTimeMillis()))));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** An official message for every subscribed user; returns its msgid. */
    public String publishOfficial(String title, String content) throws Exception {
        String msgid = "M" + (cloud.officialMessages.size() + 1);
        JSONObject message = new JSONObject().put("cmd", "message").put("type", 1).put("msgid", msgid)
                .put("title", title).put("url", "http://api.iot-vendor.example/v1.0/messages/" + msgid)
                .put("timestamp", String.valueOf(System.currentTimeMillis()));
        synchronized (cloud) {
            cloud.officialMessages.put(msgid, new JSONObject(message.toString()).put("content", content));
        }
        for (Cloud.User user : cloud.users.values()) {
            if (user.subscribe) {
                push(user.name, message);
            }
        }
        return msgid;
    }

    /** New firmware for a device: its version information ("pushrom") to its users. */
    public void publishFirmware(String did, String newVersion) throws Exception {
        Cloud.Device device = cloud.devices.get(did);
        device.newVersion = newVersion;
        pushToUsersOf(device, cloud.versionInfo(device).put("cmd", "pushrom"));
    }

    /** Sends to every user the device is bound to. */
    public void pushToUsersOf(Cloud.Device device, JSONObject message) {
        for (String user : cloud.usersOf(device)) {
            push(user, message);
        }
    }

    /** The device reports a value of its own (a measured one, say): a post to its users. */
    public void report(String did, String dvid, String value) throws Exception {
        Cloud.Device device = cloud.devices.get(did);
        synchronized (cloud) {
            device.set(dvid, value);
        }
        pushToUsersOf(device, post(device, new JSONArray().put(new JSONObject().put("dvid", dvid).put("value", value))));
    }

    /** The device goes on or off line: "online"/"offline" to its users. */
    public void setOnline(String did, boolean online) throws Exception {
        Cloud.Device device = cloud.devices.get(did);
        device.online = online;
        pushToUsersOf(device, new JSONObject().put("cmd", online ? "online" : "offline").put("did", did));
    }

    /** Whether the user has a long connection. */
    public boolean connected(String userName) {
        for (Session session : sessions) {
            if (session.user != null && session.user.name.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    /** Stops the heartbeat to the user's connections, as a server that has gone silent. */
    public void silence(String userName) {
        for (Session session : sessions) {
            if (session.user != null && session.user.name.equals(userName)) {
                session.silent = true;
            }
        }
    }

    static JSONObject post(Cloud.Device device, JSONArray values) throws Exception {
        JSONObject post = new JSONObject().put("cmd", "post").put("values", values);
        return device.parent != null ? post.put("from", device.parent).put("did", device.id)
                : post.put("from", device.id);
    }

    /** One long connection. */
    final class Session {
        final Socket socket;
        volatile Cloud.User user;
        volatile boolean encrypt;
        volatile boolean silent;
        private final OutputStream out;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            Thread heartbeat = new Thread(() -> {
                while (!socket.isClosed()) {
                    try {
                        Thread.sleep(HEARTBEAT_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!silent) {
                        write("{0}");
                    }
                }
            }, "cloud-heartbeat");
            heartbeat.setDaemon(true);
            heartbeat.start();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                for (String line; (line = in.readLine()) != null;) {
                    line = line.trim();
                    if (line.equals("{0}")) {
                        write("{1}");
                    } else if (!line.isEmpty() && !line.equals("{1}")) {
                        String text = encrypt ? decrypt(line, user.password) : line;
                        if (text != null) {
                            handle(new JSONObject(text));
                        }
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                sessions.remove(this);
                close(socket);
            }
        }

        void send(String json) {
            write(encrypt ? encrypt(json, user.password) : json);
        }

        private synchronized void write(String line) {
            try {
                out.write((line + "\n").getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }

        private void handle(JSONObject request) throws Exception {
            String cmd = request.optString("cmd");
            JSONObject reply = resp(request);
            if (cmd.equals("connect")) {
                Cloud.User connecting = cloud.users.get(request.optString("usr"));
                if (connecting == null) {
                    write(fail(reply, Cloud.USER_NOT_FOUND).toString());
                    return;
                }
                // The same user elsewhere is logged out.
                for (Session other : sessions) {
                    if (other != this && other.user == connecting) {
                        other.send(new JSONObject().put("cmd", "kickoff").toString());
                    }
                }
                user = connecting;
                write(reply.toString());
                encrypt = true;
                return;
            }
            if (user == null) {
                return;
            }
            Runnable after = CloudCommands.handle(CloudServer.this, user, cmd, request, reply);
            send(reply.toString());
            if (after != null) {
                after.run();
            }
        }
    }

    static String encrypt(String plain, String md5Hex) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(md5Hex), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] all = new byte[16 + body.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(body, 0, all, 16, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text, String md5Hex) {
        try {
            byte[] all = Base64.getDecoder().decode(text);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(md5Hex), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String md5Hex) {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(md5Hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new SecretKeySpec(key, "AES");
    }
}
