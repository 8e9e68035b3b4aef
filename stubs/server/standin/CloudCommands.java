/*
 * Stand-in for the device cloud (a plain stand-in): the requests of the long connection, each
 * answered from what the client sent and what Cloud holds.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class CloudCommands {

    /**
     * Fills the reply to one request; the returned work, if any, runs after the reply is sent.
     */
    static Runnable handle(final CloudServer server, Cloud.User user, String cmd, JSONObject request, JSONObject reply)
            throws Exception {
        final Cloud cloud = server.cloud;
        synchronized (cloud) {
            switch (cmd) {
                case "getDevs": {
                    JSONObject list = cloud.deviceList(user);
                    reply.put("devlist", list.get("devlist")).put("group", list.get("group"));
                    return null;
                }
                case "query": {
                    Cloud.Device device = reachable(cloud, user, request, reply);
                    if (device != null) {
                        reply.put("values", cloud.values(device));
                    }
                    return null;
                }
                case "descDev": {
                    if (reachable(cloud, user, request, reply) != null) {
                        reply.put("data", Cloud.description());
                    }
                    return null;
                }
                case "opt": {
                    final Cloud.Device device = reachable(cloud, user, request, reply);
                    final String dvid = request.optString("dvid");
                    if (device == null) {
                        return null;
                    }
                    if (!device.values.containsKey(dvid)) {
                        CloudServer.fail(reply, Cloud.DEVICE_NOT_FOUND);
                        return null;
                    }
                    final String value = request.optString("value");
                    device.set(dvid, value);
                    // The device reports its new state to everyone it is bound to.
                    return () -> {
                        try {
                            server.pushToUsersOf(device, CloudServer.post(device,
                                    new JSONArray().put(new JSONObject().put("dvid", dvid).put("value", value))));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    };
                }
                case "bind": {
                    Cloud.Device device = cloud.devices.get(request.optString("did"));
                    if (device == null || device.parent != null) {
                        CloudServer.fail(reply, Cloud.DEVICE_NOT_FOUND);
                    } else if (!device.pin.equals(request.optString("dpin"))) {
                        CloudServer.fail(reply, Cloud.WRONG_PIN);
                    } else if (user.devices.contains(device.id)) {
                        CloudServer.fail(reply, Cloud.ALREADY_BOUND);
                    } else {
                        cloud.bind(user, device);
                    }
                    return null;
                }
                case "unbind": {
                    Cloud.Device device = cloud.devices.get(request.has("gid") ? request.optString("gid")
                            : request.optString("did"));
                    if (device == null || !user.devices.contains(device.id)) {
                        CloudServer.fail(reply, Cloud.NOT_BOUND);
                    } else {
                        cloud.unbind(user, device);
                    }
                    return null;
                }
                case "delDev": {
                    Cloud.Device gateway = cloud.devices.get(request.optString("to"));
                    Cloud.Device sub = cloud.devices.get(request.optString("did"));
                    if (gateway == null || sub == null || !gateway.id.equals(sub.parent)
                            || !user.devices.contains(gateway.id)) {
                        CloudServer.fail(reply, Cloud.NOT_BOUND);
                    } else {
                        cloud.devices.remove(sub.id);
                    }
                    return null;
                }
                case "modDev": {
                    Cloud.Device device = cloud.devices.get(request.optString("did"));
                    if (device == null || !cloud.usersOf(device).contains(user.name)) {
                        CloudServer.fail(reply, Cloud.NOT_BOUND);
                    } else {
                        device.name = request.optString("name");
                    }
                    return null;
                }
                case "getOffMsgs":
                    reply.put("msgs", new JSONArray(user.offline));
                    user.offline.clear();
                    return null;
                case "getUsers": {
                    Cloud.Device device = reachable(cloud, user, request, reply);
                    if (device != null) {
                        JSONArray users = new JSONArray();
                        for (String name : cloud.usersOf(device)) {
                            Cloud.User u = cloud.users.get(name);
                            users.put(new JSONObject().put("username", u.name).put("telephone", u.telephone)
                                    .put("nickName", u.nickname).put("avatarUrl", u.avatarUrl)
                                    .put("isHost", users.length() == 0 ? 1 : 0));
                        }
                        reply.put("users", users);
                    }
                    return null;
                }
                case "transfer": {
                    final Cloud.Device device = cloud.devices.get(request.optString("did"));
                    final String to = request.optString("to");
                    if (device == null || device.users.isEmpty() || !device.users.get(0).equals(user.name)) {
                        CloudServer.fail(reply, Cloud.NOT_HOST);
                        return null;
                    }
                    if (!device.users.remove(to)) {
                        CloudServer.fail(reply, Cloud.NOT_BOUND);
                        return null;
                    }
                    device.users.add(0, to);
                    return notify(server, device, to, "transfer", user.nickname);
                }
                case "share": {
                    final Cloud.Device device = cloud.devices.get(cloud.shareCodes.get(request.optString("sk")));
                    if (device == null) {
                        CloudServer.fail(reply, Cloud.DEVICE_NOT_FOUND);
                        return null;
                    }
                    if (user.devices.contains(device.id)) {
                        CloudServer.fail(reply, Cloud.ALREADY_BOUND);
                        return null;
                    }
                    cloud.bind(user, device);
                    return notify(server, device, device.users.get(0), "bind", user.nickname);
                }
                case "addGroup": {
                    Cloud.Group group = new Cloud.Group();
                    group.id = cloud.newGroupId();
                    group.name = request.optString("name");
                    group.dids = strings(request.optJSONArray("dids"));
                    user.groups.add(group);
                    reply.put("id", group.id);
                    return null;
                }
                case "saveGroup":
                case "modGroup":
                case "delGroup": {
                    Cloud.Group group = null;
                    for (Cloud.Group g : user.groups) {
                        if (g.id == request.optInt("id")) {
                            group = g;
                        }
                    }
                    if (group == null) {
                        CloudServer.fail(reply, Cloud.GROUP_NOT_FOUND);
                    } else if (cmd.equals("saveGroup")) {
                        group.dids = strings(request.optJSONArray("dids"));
                    } else if (cmd.equals("modGroup")) {
                        group.name = request.optString("name");
                    } else {
                        user.groups.remove(group);
                    }
                    return null;
                }
                case "setOrder": {
                    final JSONObject order = request.optJSONObject("orderInfo");
                    user.devices.sort((a, b) -> order.optInt(a, Integer.MAX_VALUE) - order.optInt(b, Integer.MAX_VALUE));
                    return null;
                }
                case "getOtaInfo": {
                    JSONArray data = new JSONArray();
                    for (String did : user.devices) {
                        Cloud.Device device = cloud.devices.get(did);
                        JSONObject info = cloud.versionInfo(device);
                        if (device.gateway) {
                            JSONArray subs = new JSONArray();
                            for (Cloud.Device sub : cloud.devices.values()) {
                                if (device.id.equals(sub.parent)) {
                                    subs.put(cloud.versionInfo(sub));
                                }
                            }
                            info.put("devs", subs);
                        }
                        data.put(info);
                    }
                    reply.put("data", data);
                    return null;
                }
                case "pushrom": {
                    final Cloud.Device device = reachable(cloud, user, request, reply);
                    if (device == null) {
                        return null;
                    }
                    JSONObject info = cloud.versionInfo(device);
                    for (java.util.Iterator<String> keys = info.keys(); keys.hasNext();) {
                        String key = keys.next();
                        reply.put(key, info.get(key));
                    }
                    final String version = request.optString("version", device.newVersion);
                    // The device upgrades and reports its progress.
                    return () -> {
                        try {
                            int[][] steps = {{5, 0}, {6, 50}, {7, 100}};
                            for (int[] step : steps) {
                                JSONObject progress = new JSONObject().put("cmd", "otaPost").put("from", device.id)
                                        .put("otaStatus", step[0]).put("otaProgress", step[1]);
                                if (step[0] == 7) {
                                    synchronized (cloud) {
                                        device.version = version;
                                    }
                                    progress.put("version", version).put("modVersion", device.modVersion);
                                }
                                server.pushToUsersOf(device, progress);
                            }
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    };
                }
                default:
                    return null;
            }
        }
    }

    /** A "notify" to one user of the device, after the reply. */
    private static Runnable notify(final CloudServer server, final Cloud.Device device, final String to,
            final String type, final String nickName) {
        return () -> {
            try {
                server.push(to, new JSONObject().put("cmd", "notify").put("did", device.id).put("type", type)
                        .put("nickName", nickName));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        };
    }

    private static java.util.List<String> strings(JSONArray array) {
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** The device a request names ("did" under a gateway "to", else "to"), if the user has it. */
    private static Cloud.Device reachable(Cloud cloud, Cloud.User user, JSONObject request, JSONObject reply)
            throws Exception {
        Cloud.Device device = cloud.devices.get(request.has("did") ? request.optString("did")
                : request.optString("to"));
        if (device == null || !cloud.usersOf(device).contains(user.name)) {
            CloudServer.fail(reply, Cloud.NOT_BOUND);
            return null;
        }
        return device;
    }
}
