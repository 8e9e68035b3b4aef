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
                    device.values.put(dvid, value);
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
                default:
                    return null;
            }
        }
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
