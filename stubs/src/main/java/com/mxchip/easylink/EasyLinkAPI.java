/*
 * Stand-in for the EasyLink library (com.mxchip.easylink), which no registry serves. EasyLink
 * sends the Wi-Fi name and password to a device that is not on the network yet; the device joins
 * and connects back to the phone's first-time-configuration (FTC) server with its information.
 * Here the credentials go out as a UDP broadcast to EASYLINK_PORT, one JSON object per datagram:
 * {"ssid","key","extra","port"}, port being the FTC server's TCP port; the device sends one line
 * to that port. The broadcast address is the setting sdk.broadcast.address.
 */
package com.mxchip.easylink;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.json.JSONObject;

public class EasyLinkAPI {

    public static final int EASYLINK_PORT = 7684;

    private volatile boolean easyLinkOn;
    private ServerSocket ftcServer;

    public EasyLinkAPI(Context context) {
    }

    public void startEasyLink_FTC(Context context, final String ssid, final String key, final String extraData,
            final FTCListener listener) {
        try {
            ftcServer = new ServerSocket(0);
        } catch (Exception e) {
            return;
        }
        final ServerSocket server = ftcServer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket device = server.accept();
                    String data = new BufferedReader(new InputStreamReader(device.getInputStream(), "UTF-8"))
                            .readLine();
                    device.close();
                    listener.onFTCfinished(device.getInetAddress().getHostAddress(), data);
                } catch (Exception e) {
                    // stopFTC closed the server
                }
            }
        }, "FTC").start();
        easyLinkOn = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramSocket socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    byte[] data = new JSONObject().put("ssid", ssid).put("key", key).put("extra", extraData)
                            .put("port", server.getLocalPort()).toString().getBytes("UTF-8");
                    InetAddress to = InetAddress.getByName(System.getProperty("sdk.broadcast.address",
                            "255.255.255.255"));
                    while (easyLinkOn) {
                        socket.send(new DatagramPacket(data, data.length, to, EASYLINK_PORT));
                        Thread.sleep(200);
                    }
                    socket.close();
                } catch (Exception e) {
                    easyLinkOn = false;
                }
            }
        }, "EasyLink").start();
    }

    public void stopEasyLink() {
        easyLinkOn = false;
    }

    public void stopFTC() {
        try {
            if (ftcServer != null) {
                ftcServer.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }
}
