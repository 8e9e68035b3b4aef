/*
 * Keeps one TCP socket to a device that exchanges newline-terminated text lines. connect opens the
 * socket and builds a writer and a line reader over it, sendData writes one line, receiveData
 * blocks for the next line, and closeSocket tears everything down. The socket, both streams and
 * the connected flag are instance state shared by these methods. connect must succeed first:
 * before that, sendData silently does nothing and receiveData throws. Only closeSocket is
 * synchronized.
 */
package com.ralvitra.sdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 手机与设备通讯的工具类，主要实现设备与手机的socket连接
 */
public class SocketUtil {

    private static final String TAG = SocketUtil.class.getSimpleName();
    // 连接设备的socket
    private Socket socket = null;
    // 向设备写数据通道
    private DataOutputStream dos = null;
    // 从设备读数据通道
    private BufferedReader din = null;
    // 当前是否已经连接
    private boolean isConnected = false;

    /**
     * Returns true once the socket is connected, even if building a stream below then fails;
     * returns false after one failed attempt.
     */
    public boolean connect(String ip, int port) {
        int connectCount = 0;
        // connectCount < 1 allows exactly one attempt: a failure raises it to 1 and ends the loop,
        // and an already connected socket skips the loop entirely.
        while ((socket == null || !socket.isConnected()) && connectCount < 1) {
            try {
                InetAddress theAddress = InetAddress.getByName(ip);
                InetSocketAddress inetSocketAddress = new InetSocketAddress(theAddress, port);
                socket = new Socket();
                // Waits at most 10000 ms for the connection; afterwards each read blocks at most
                // 15000 ms and then throws SocketTimeoutException, an IOException seen by
                // receiveData callers.
                socket.connect(inetSocketAddress, 10000);
                // 读取超时
                socket.setSoTimeout(15000);
            } catch (Exception e) {
                Log.e(TAG, "socket连接异常：" + e.getMessage(), true);
                connectCount++;
            }
        }
        if(socket != null && socket.isConnected()){
            isConnected = true;
            try {
                // Streams are built only when null, so a repeat connect keeps the existing ones;
                // closeSocket nulls them so the next connect builds fresh ones.
                if (dos == null) {
                    dos = new DataOutputStream(socket.getOutputStream());
                }
                if (din == null) {
                    // Uses the platform default charset, as sendData's getBytes() does, so both
                    // directions encode text the same way.
                    din = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                }
            } catch (IOException e) {
                Log.e(TAG, "socket连接异常：" + e.getMessage(), true);
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean isConnected() {
        // The local flag is needed because Socket.isConnected stays true after close once the
        // socket ever connected.
        return socket != null && isConnected && socket.isConnected();
    }

    /**
     * 发送消息给设备
     *
     * @param data
     * @throws IOException
     */
    public void sendData(String data) throws IOException {
        if (dos != null) {
            // The appended newline ends the message, which lets a line reader such as receiveData
            // on the other side split messages.
            dos.write((data + "\n").getBytes());
            dos.flush();
            Log.i(TAG, "Send data:" + data);
        }
    }

    /**
     * 从设备接收消息
     *
     * @return
     * @throws IOException
     */
    public String receiveData() throws IOException {
        if (din == null) {
            throw new IOException("Socket Closed!");
        }
        // Blocks until a full line arrives, the read timeout expires with an IOException, or the
        // stream ends and returns null.
        String result = din.readLine();
        Log.i(TAG, "Recv data:" + result);
        if (result == null) {
            throw new IOException("Error Response From Server!");
        }
        // A line equal to {0} is answered at once with {1} and then returned, so callers see it
        // without having to reply themselves.
        if ("{0}".equals(result)) {
            sendData("{1}");
            return "{0}";
        }
        return result;
    }

    /**
     * 关闭socket连接
     */
    public synchronized void closeSocket() {
        // The flag is cleared first so isConnected reports false even if a close below throws; an
        // IOException from one close skips the closes after it.
        isConnected = false;
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (din != null) {
                din.close();
                din = null;
            }
            if (dos != null) {
                dos.close();
                dos = null;
            }

        } catch (IOException e) {
            Log.e(TAG, "关闭socket异常：" + e.getMessage(), true);
        }
    }

}
