/*
 * Stand-in for a device on the phone's LAN (a plain stand-in for the hardware). It answers the LAN
 * search ({"cmd":"getLanDev"} on UDP 7682), takes the LAN link on TCP 7681 (one JSON line per
 * message, "{0}"/"{1}" heartbeat, query/opt answered from its data points, post pushed after a
 * change), and listens for a phone's Wi-Fi set-up: the smart-config packets on UDP 7683, whose
 * lengths carry the phone's IP and port, the password and the SSID, and the EasyLink datagrams on
 * UDP 7684. A device that has been given the Wi-Fi joins it: it appears in the cloud and reports
 * {"cmd":"addOK","did","type","pin"} to the phone. It listens on 127.0.0.1 only.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceStandIn {

    public static final int LAN_PORT = 7681;
    public static final int SEARCH_PORT = 7682;
    public static final int SETUP_PORT = 7683;
    public static final int EASYLINK_PORT = 7684;

    private static DeviceStandIn instance;

    private final CloudServer server;
    /** The device the LAN search and link answer for. */
    public volatile String lanDevice = "D0000001";
    /** Stops all answers on LAN links, as a device that has gone silent. */
    public volatile boolean silent;
    /** Whether the device takes a Wi-Fi set-up (it is in set-up mode). */
    public volatile boolean joining = true;
    /** The model the next device to join reports. */
    public volatile String joinType = "400000000001";
    /** What the last set-up gave: SSID, password, and the packets of all set-ups. */
    public volatile String ssid;
    public volatile String password;
    public volatile int setupPackets;
    private int joined;
    private final List<Integer> lengths = new ArrayList<Integer>();

    private DeviceStandIn(CloudServer server) throws IOException {
        this.server = server;
        InetAddress local = InetAddress.getLoopbackAddress();
        final DatagramSocket search = new DatagramSocket(SEARCH_PORT, local);
        final DatagramSocket setup = new DatagramSocket(SETUP_PORT, local);
        final DatagramSocket easyLink = new DatagramSocket(EASYLINK_PORT, local);
        final ServerSocket lan = new ServerSocket(LAN_PORT, 50, local);
        daemon("device-search", () -> {
            for (DatagramPacket packet : packets(search)) {
                JSONObject request = new JSONObject(text(packet));
                if ("getLanDev".equals(request.optString("cmd"))) {
                    byte[] reply = new JSONObject().put("cmd", "lanDevInfo").put("did", lanDevice).toString()
                            .getBytes("UTF-8");
                    search.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            }
        });
        daemon("device-setup", () -> {
            for (DatagramPacket packet : packets(setup)) {
                setupPacket(packet.getLength());
            }
        });
        daemon("device-easylink", () -> {
            for (DatagramPacket packet : packets(easyLink)) {
                JSONObject request = new JSONObject(text(packet));
                if (joining) {
                    joining = false;
                    join(request.getString("ssid"), request.getString("key"), packet.getAddress().getHostAddress(),
                            new int[] {request.getInt("port")});
                }
            }
        });
        daemon("device-lan", () -> {
            while (true) {
                Socket socket = lan.accept();
                daemon("device-link", () -> link(socket));
            }
        });
    }

    /** Back to a quiet device in set-up mode, answering for D0000001. */
    public void reset() {
        lanDevice = "D0000001";
        silent = false;
        joining = true;
        joinType = "400000000001";
        ssid = null;
        password = null;
    }

    /** Starts the device once per process; later calls return the running one. */
    public static synchronized DeviceStandIn start(CloudServer server) throws IOException {
        if (instance == null) {
            instance = new DeviceStandIn(server);
        }
        return instance;
    }

    interface Work {
        void run() throws Exception;
    }

    private static void daemon(String name, Work work) {
        Thread thread = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                // the socket closed
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** The datagrams arriving on a socket, one after another. */
    private static Iterable<DatagramPacket> packets(final DatagramSocket socket) {
        return () -> new java.util.Iterator<DatagramPacket>() {
            public boolean hasNext() {
                return !socket.isClosed();
            }

            public DatagramPacket next() {
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return packet;
            }
        };
    }

    private static String text(DatagramPacket packet) throws IOException {
        return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
    }

    /**
     * One smart-config packet. Three empty packets start a round; then each position comes as three
     * lengths: the position (+64 when the value is over 128), the value (+128 when under 128), and
     * a check. Position 1 carries the payload's length, position n+1 its byte n.
     */
    private synchronized void setupPacket(int length) throws Exception {
        setupPackets++;
        if (length == 0) {
            lengths.clear();
            return;
        }
        lengths.add(length);
        if (!joining || lengths.size() % 3 != 0) {
            return;
        }
        int[][] values = new int[64][];
        int total = -1;
        for (int i = 0; i + 2 < lengths.size(); i += 3) {
            int a = lengths.get(i);
            int b = lengths.get(i + 1);
            if (lengths.get(i + 2) != (((a ^ b) & 0x7F) | 0x80)) {
                continue;
            }
            int pos = a & 63;
            // A value of 128 is sent exactly as 0 is, so such a value may be either.
            values[pos] = (a & 64) != 0 ? new int[] {b} : b == 128 ? new int[] {0, 128} : new int[] {b - 128};
            if (pos == 1) {
                total = values[pos][0];
            }
        }
        if (total < 8) {
            return;
        }
        int[] payload = new int[total];
        for (int i = 0; i < total; i++) {
            if (values[i + 2] == null) {
                return;
            }
            payload[i] = values[i + 2][0];
        }
        int check = 0;
        boolean either = false;
        for (int i = 0; i < total; i++) {
            check ^= payload[i];
            either |= values[i + 2].length > 1;
        }
        if (check != 0 && !(check == 128 && either)) {
            return;
        }
        int[] ports = {payload[4] << 8 | payload[5], (values[6].length > 1 ? 128 : payload[4]) << 8
                | (values[7].length > 1 ? 128 : payload[5])};
        StringBuilder text = new StringBuilder();
        for (int i = 6; i < total - 1; i++) {
            text.append((char) payload[i]);
        }
        byte[] bytes = text.toString().getBytes("ISO-8859-1");
        int zero = text.indexOf("\0");
        if (zero < 0) {
            return;
        }
        joining = false;
        join(new String(bytes, zero + 1, bytes.length - zero - 1, "UTF-8"), new String(bytes, 0, zero, "UTF-8"),
                payload[0] + "." + payload[1] + "." + payload[2] + "." + payload[3], ports);
    }

    /** The device joins the Wi-Fi, appears in the cloud and reports to the phone. */
    private void join(String ssid, String password, String phoneIp, int[] ports) throws Exception {
        this.ssid = ssid;
        this.password = password;
        Cloud.Device device;
        synchronized (server.cloud) {
            joined++;
            device = server.cloud.addDevice(String.format("D10000%02d", joined), "空调", joinType,
                    String.valueOf(5000 + joined), null);
        }
        String report = new JSONObject().put("cmd", "addOK").put("did", device.id).put("type", device.model)
                .put("pin", device.pin).toString();
        for (int port : ports) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(phoneIp, port), 5000);
                socket.getOutputStream().write((report + "\n").getBytes("UTF-8"));
                socket.getInputStream().read(new byte[256]);
                return;
            } catch (IOException e) {
                // not that port: the next candidate
            }
        }
    }

    /** One LAN link from a phone. */
    private void link(Socket socket) throws Exception {
        final OutputStream out = socket.getOutputStream();
        daemon("device-heartbeat", () -> {
            while (!socket.isClosed()) {
                Thread.sleep(CloudServer.HEARTBEAT_MS);
                if (!silent) {
                    write(out, "{0}");
                }
            }
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        try {
            for (String line; (line = in.readLine()) != null;) {
                line = line.trim();
                if (silent) {
                    continue;
                }
                if (line.equals("{0}")) {
                    write(out, "{1}");
                } else if (line.startsWith("{") && !line.equals("{1}")) {
                    answer(out, new JSONObject(line));
                }
            }
        } finally {
            socket.close();
        }
    }

    private void answer(OutputStream out, JSONObject request) throws Exception {
        Cloud cloud = server.cloud;
        JSONObject reply = CloudServer.resp(request);
        JSONObject post = null;
        synchronized (cloud) {
            Cloud.Device device = cloud.devices.get(request.has("did") ? request.optString("did")
                    : request.optString("to"));
            String cmd = request.optString("cmd");
            if (device == null) {
                CloudServer.fail(reply, Cloud.DEVICE_NOT_FOUND);
            } else if (cmd.equals("query")) {
                reply.put("values", cloud.values(device));
            } else if (cmd.equals("opt")) {
                device.set(request.optString("dvid"), request.optString("value"));
                post = new JSONObject().put("cmd", "post").put("values", new JSONArray().put(new JSONObject()
                        .put("dvid", request.optString("dvid")).put("value", request.optString("value"))));
            } else if (cmd.equals("delDev")) {
                cloud.devices.remove(device.id);
            }
        }
        write(out, reply.toString());
        if (post != null) {
            write(out, post.toString());
        }
    }

    private static synchronized void write(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }
}
