/*
 * Logs in a second client as the given user, over raw sockets to the cloud on the local machine.
 * The constructor sends a login with the password's MD5 to port 7779, then opens a socket to the
 * ip and port named in the reply. On that socket it sends connect, asking for AES. send() then
 * writes messages encrypted with the same MD5 as the key.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;

import com.ralvitra.sdk.util.Util;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import standin.Cloud;

/** Another phone on the cloud, over plain sockets: logged in as user, its messages encrypted. */
public final class OtherPhone {
    final Socket socket;
    final String key;

    public OtherPhone(String user, String password) throws Exception {
        JSONObject reply;
        try (Socket login = new Socket("127.0.0.1", 7779)) {
            reply = exchange(login, new JSONObject().put("cmd", "login").put("mid", "1").put("type", 1)
                    .put("usr", user).put("pwd", Cloud.md5(password)));
        }
        socket = new Socket(reply.getString("ip"), reply.getInt("port"));
        key = Cloud.md5(password);
        assertEquals(1, exchange(socket, new JSONObject().put("cmd", "connect").put("mid", "2").put("type", 1)
                .put("usr", user).put("encode", "AES")).getInt("success"));
    }

    private static JSONObject exchange(Socket socket, JSONObject request) throws Exception {
        // Each request and each reply is one line of JSON.
        socket.getOutputStream().write((request + "\n").getBytes("UTF-8"));
        return new JSONObject(new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"))
                .readLine());
    }

    public void send(JSONObject message) throws Exception {
        socket.getOutputStream().write((Util.encrypt(message.toString(), key) + "\n").getBytes("UTF-8"));
    }
}
