/*
 * Runs one background loop thread that owns every non-blocking socket connection: one to the
 * server under the id "server" and others to LAN devices. Callers on other threads queue connect
 * requests in connectInfos and messages on each Connection through sendMsg. On each pass the loop
 * applies pending closes, opens queued connections, expires stale messages, drops silent
 * connections and runs one selector pass. That pass finishes connects, reads newline-ended lines
 * and writes at most one queued message per writable key. Replies are matched to waiting requests
 * by "mid", other lines are dispatched by "cmd", and non-heartbeat server lines are encrypted with
 * the user's password when Global says to encrypt.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.connect.ConnectInfo;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Connection;
import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DvidStatus;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BindMessage;
import com.ralvitra.sdk.message.ConnectMessage;
import com.ralvitra.sdk.message.DeleteDeviceMessage;
import com.ralvitra.sdk.message.DeviceListMessage;
import com.ralvitra.sdk.message.GetOffLineMessage;
import com.ralvitra.sdk.message.HeartMessage;
import com.ralvitra.sdk.message.HeartRespMessage;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.message.ModuleProgressMessage;
import com.ralvitra.sdk.message.ModuleUpdateMessage;
import com.ralvitra.sdk.message.NotifyMessage;
import com.ralvitra.sdk.message.OfficialMessage;
import com.ralvitra.sdk.message.OfflineMessage;
import com.ralvitra.sdk.message.OnlineMessage;
import com.ralvitra.sdk.message.PostMessage;
import com.ralvitra.sdk.message.QueryDeviceAttributeMessage;
import com.ralvitra.sdk.message.QueryDeviceMessage;
import com.ralvitra.sdk.message.UnbindMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is shared through instance(); sleepTime, inherited from BaseThread, is 50 in
 * the foreground and 5000 in the background.
 */
public class MessageManager extends BaseThread {

    /**
     * Marks the server connection in connectInfos and connections, and is attached to its
     * selection key so lookups by attachment find it.
     */
    public static final String  SERVER_ID         = "server";

    private static final String TAG               = MessageManager.class.getSimpleName();
    private static final int    RECONNECT_TIME    = 15 * 1000;
    /**
     * Used for three deadlines: a queued message older than this is expired, a server connect
     * still pending must receive within it, and keepLive treats a loop stamp older than this as a
     * stalled thread.
     */
    private static final int    MESSAGE_TIMEOUT   = 10 * 1000;
    /**
     * volatile so the double-checked locking in instance() never publishes a half-built object.
     */
    private static volatile MessageManager   manager       = null;
    private long lastReconnectTime = 0;
    /**
     * Stamped at the start of every loop pass and read by keepLive from other threads.
     */
    private long timestamp = 0;
    /**
     * Nonzero while a server connect is in progress; it is set in buildConnect and cleared when
     * the connect succeeds or times out.
     */
    private long startConnectTime = 0;
    private List<Connection> connections = null;
    /**
     * Pending connect requests, guarded by synchronizing on the list itself; buildConnect drains
     * it on every pass.
     */
    private List<ConnectInfo> connectInfos = null;
    /**
     * Opened lazily by the first connect attempt; until then select() returns at once.
     */
    private Selector                         selector          = null;

    /**
     * Both close flags are set by callers and acted on by the loop thread on its next pass, which
     * resets them before doing the work.
     */
    private boolean                          closeOpera        = false;
    private boolean                          closeServerOpera  = false;

    /**
     * Idle time after which writeMessage queues a heartbeat to a device; the server gets no
     * heartbeat from this side.
     */
    private final int                        DEVICE_HEARTBEAT  = 15 * 1000;
    /**
     * Receive silence after which judgeConnect drops a connection, used for devices as well as the
     * server.
     */
    private final int                        SERVER_HEARTBEAT  = 25 * 1000;

    private MessageManager() {
        // Caller threads read the connections while the loop thread adds and removes them.
        connections = new CopyOnWriteArrayList<Connection>();
        connectInfos = new ArrayList<ConnectInfo>();
        sleepTime = 50;
        // Seeds the reconnect clock 14 s in the past (15000 minus 1000 ms).
        lastReconnectTime = System.currentTimeMillis() - RECONNECT_TIME + 1000;
        setName("MessageManager");
    }

    /**
     * Before the thread's first pass timestamp is 0, so this returns false; afterwards it returns
     * false once 10 s pass without a stamp or the thread has died.
     */
    public boolean keepLive() {
        //循环长时间没有更新时间戳或线程已结束时，需要重启
        if (System.currentTimeMillis() - timestamp > MESSAGE_TIMEOUT || !isAlive()) {
            Log.e(TAG, "重启");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only raises sleepTime from 50 to 5000; runInFront restores 50.
     */
    public void runInBackGroud() {
        Log.i(TAG, "后台运行中...",true);
        sleepTime = 5000;
    }

    public void runInFront() {
        sleepTime = 50;
    }

    public static MessageManager instance() {
        if (manager == null) {
            synchronized (MessageManager.class) {
                if (manager == null) {
                    manager = new MessageManager();
                }
            }
        }
        return manager;
    }

    /**
     * Only drops the shared reference; the old thread and its sockets are left as they are, and
     * the next instance() builds a new manager with empty lists.
     */
    public static void reset() {
        manager = null;
    }

    public void close() {
        closeOpera = true;
    }

    /**
     * Closes and removes only the first connection with the server id, without sending the
     * CONNECT_BREAK callback that disconnect sends.
     */
    public void tryCloseServer() {
        if (closeServerOpera) {
            closeServerOpera = false;
            for(Connection conn : connections) {
                if (conn.getId().equals(SERVER_ID)) {
                    SocketChannel channel = conn.getChannel();
                    if (channel != null) {
                        SelectionKey key = channel.keyFor(selector);
                        if (key != null) {
                            key.cancel();
                        }
                        try {
                            channel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removing while iterating is allowed because CopyOnWriteArrayList iterators
                    // walk a snapshot; the break ends the loop after the single match.
                    connections.remove(conn);
                    break;
                }
            }
        }
    }

    public void closeServerConnect() {
        closeServerOpera = true;
    }

    /**
     * Closes every channel and empties the list without online/offline callbacks; requests still
     * in connectInfos are not dropped, so buildConnect opens them later in the same pass.
     */
    private void tryClose() {
        if (closeOpera) {
            closeOpera = false;

            for(Connection conn : connections) {
                SocketChannel channel = conn.getChannel();
                if (channel != null) {
                    SelectionKey key = channel.keyFor(selector);
                    if (key != null) {
                        key.cancel();
                    }
                    try {
                        channel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            connections.clear();
        }
    }

    /**
     * Reports the first server connection's flag, which select() sets only after finishConnect; it
     * is false while a connect is pending or no server connection exists.
     */
    public boolean isConnected() {
        for (Connection conn : connections) {
            if (conn.isServer()) {
                return conn.isConnected();
            }
        }
        return false;
    }

    public void queryDeviceList() {
        DeviceListMessage queryMsg = new DeviceListMessage();
        sendMsg(queryMsg);
    }

    public void queryDeviceStatus(Device device) {
        QueryDeviceMessage queryMsg = new QueryDeviceMessage(device);
        sendMsg(queryMsg);
    }

    /**
     * sendMsg always routes this query over the server connection, even when a LAN link to the
     * device is up.
     */
    public void queryDeviceDescription(String did) {
        QueryDeviceAttributeMessage queryMsg = new QueryDeviceAttributeMessage(did);
        sendMsg(queryMsg);
    }
    /**
     * A sub-device is removed through its parent: the delete is addressed to its pid, so sendMsg
     * uses the parent's LAN link when it is connected. A null device is ignored without a
     * callback.
     */
    public void unbindDevice(Device device, RalvitraSDKConstant.UnbindType type, String userId) {
        if (device != null) {
            if (device.isSubDevice()) {
                DeleteDeviceMessage unbindMsg = new DeleteDeviceMessage();
                unbindMsg.setDid(device.getId());
                unbindMsg.setTo(device.getPid());
                sendMsg(unbindMsg);
            } else {
                UnbindMessage unbindMsg = new UnbindMessage(device.getId(), type, userId);
                if (RalvitraSDKConstant.DEVICE_GATEWAY.equals(device.getPid())) {
                    unbindMsg.setGateway(true);
                }
                sendMsg(unbindMsg);
            }
        }
    }
    public void bindDevice(String did, String dpin, String model) {
        BindMessage bindMsg = new BindMessage();
        bindMsg.setDid(did);
        bindMsg.setDpin(dpin);
        bindMsg.setModel(model);
        sendMsg(bindMsg);
    }
    
    /**
     * Only queues the request, and the socket is opened on the next loop pass. A null id is
     * reported to the listener at once as PARAM_ERROR. An id already queued is ignored, and an
     * already open connection is skipped later by buildConnect.
     */
    public void connect(String id, String ip, int port) {    	
        if (id == null) {
        	Log.e(TAG,"无效的设备，建立局域网连接失败",true);
        	Result retResult = new Result();
        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_PARAM_ERROR);
        	Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, id);
            return;
        }

        synchronized (connectInfos)  {
            for (ConnectInfo info : connectInfos) {
                if (info.getId() != null && info.getId().equals(id)) {
                    if(id.equals(SERVER_ID) && isConnected()){
                        Log.i(TAG, "服务器连接已经存在",true);
                    }
                    return;
                }
            }
            ConnectInfo info = new ConnectInfo(id, ip, port);
            connectInfos.add(info);

        }
    }
    
    /**
     * Linear scan over connections; a null id gives null.
     */
    private Connection getConnectionById(String id) {
        if (id != null) {
            for (Connection conn : connections) {
                if (conn.getId().equals(id)) {
                    return conn;
                }
            }
        }
        return null;
    }

    /**
     * For each queued request that has no connection yet, opens a non-blocking channel, registers
     * it for OP_CONNECT with its id attached, starts the connect and records the Connection. On
     * failure the channel is closed, and only device requests get a listener callback. The queue
     * is cleared afterwards, so failed requests are not retried.
     */
    private void buildConnect() {
        synchronized (connectInfos)  {
            for (ConnectInfo info : connectInfos) {
                Connection conn = getConnectionById(info.getId());
                if (conn != null) {
                    Log.e(TAG, "连接已经存在" + info.getId(),true);
                    if(SERVER_ID.equals(info.getId())){
                        // Encryption is switched on here only when a server request is drained
                        // while a server connection already exists.
                        Global.instance().setShouldEncrypt(true);
                    }
                    continue;
                }

                if (info.getId().equals(SERVER_ID)) {
                    // Arms the 10 s connect-timeout check in judgeConnect.
                    startConnectTime = System.currentTimeMillis();
                }

                SocketChannel socketChannel = null;
                try {
                    final InetSocketAddress socketAddress = new InetSocketAddress(info.getIp(), info.getPort());
                    // 打开通道，连接指定的ip和端口
                    socketChannel = SocketChannel.open();
                    if (selector == null) {
                        selector = Selector.open();
                    }
                    // Registration with a selector requires non-blocking mode; a blocking channel
                    // would throw IllegalBlockingModeException.
                    socketChannel.configureBlocking(false);
                    final SelectionKey selectKey = socketChannel.register(selector, SelectionKey.OP_CONNECT);
                    selectKey.attach(info.getId());
                    // A non-blocking connect normally returns before it completes; completion is
                    // picked up through OP_CONNECT in select().
                    socketChannel.connect(socketAddress);
                    
                    // Reached only if every step above succeeded, so a failed attempt leaves no
                    // Connection behind.
                    this.connections.add(new Connection(info.getId(), socketChannel));
                } catch (IOException e) {                	
                    if (socketChannel != null) {
                        try {
                            socketChannel.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (SERVER_ID.equals(info.getId())) {                    	
                        Log.e(TAG, "服务器连接异常"+e.getMessage(),true);
                    } else {
                    	Result retResult = new Result();
                    	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CONNECT_DEVICE_EXCEPTION);
                    	Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, info.getId());
                        Log.e(TAG, "设备连接异常"+e.getMessage(),true);
                    }
                    e.printStackTrace();
                }
            }
            connectInfos.clear();
        }
    }

    /**
     * Closes come before opens, so a close followed by a new request yields a fresh socket in the
     * same pass. Timeouts run before select so channels closed there have cancelled keys. select()
     * blocks for at most 2 s.
     */
    @Override
    protected void loop() throws InterruptedException {
        timestamp = System.currentTimeMillis();
        tryCloseServer();
        tryClose();
        buildConnect();
        judgeMessage();
        judgeConnect();
        select();
    }

    /**
     * A message queued at t=0 and still waiting at t=10001 gets timeout() and leaves its queue.
     * tmpList is shared by all connections, but removeAll only removes the messages found in each
     * list.
     */
    private void judgeMessage() {
        if (connections == null || connections.size() == 0) {
            return;
        }

        long current = System.currentTimeMillis();
        List<Message> tmpList = new ArrayList<Message>();
        for (Connection conn : connections) {
            List<Message> msgList = conn.getMsgs();

            if (msgList == null || msgList.size() == 0) {
                continue;
            }
            
            // Locks the same list monitor as sendMsg, writeMessage and dealMsgById; removal
            // happens after the for-each so the iteration is not disturbed.
            synchronized (msgList) {
                for (Message msg : msgList) {
                    if ((current - msg.getTime()) > MESSAGE_TIMEOUT) {
                        Log.e(TAG, "消息超时,删除(" + msg.getContent() + ").");
                        msg.timeout();
                        tmpList.add(msg);
                    }
                }
                msgList.removeAll(tmpList);
            }
        }
    }

    /**
     * While a server connect is pending the server must receive within 10 s, and a timeout reports
     * CONNECT_BREAK from disconnect and then CONNECT_TIMEOUT. Otherwise any connection silent for
     * 25 s is closed. Timed-out connections are removed together after the scan.
     */
    private void judgeConnect(){
        ArrayList<Connection> tmpList = new ArrayList<Connection>();
        for(Connection conn : connections){
            if (conn.isServer()) {

                if (startConnectTime != 0 && conn.recvTimeout(MESSAGE_TIMEOUT)) {
                    Log.e(TAG, "与服务器的连接超时！",true);
                    startConnectTime = 0;
                    disconnect(conn, false);
                    tmpList.add(conn);
                    Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS, RalvitraSDKConstant.ServerConnStatus.CONNECT_TIMEOUT);
                    // Skips the heartbeat check so the same connection is not disconnected and
                    // listed twice.
                    continue;
                }
                
                if (conn.recvTimeout(SERVER_HEARTBEAT)) {
                    Log.e(TAG, "与服务器的心跳超时，连接断开！",true);
                    disconnect(conn, false);
                    tmpList.add(conn);
                }
            } else {
                if (conn.recvTimeout(SERVER_HEARTBEAT)) {
                    Log.e(TAG, "与设备" + conn.getId() + "的心跳超时，连接断开！",true);
                    disconnect(conn, false);
                    tmpList.add(conn);
                }
            }
        }
        connections.removeAll(tmpList);
    }

    /**
     * Connect events are completed and their key is re-registered for read and write. Other keys
     * are read, then checked for validity, then written.
     */
    private void select() {
        try {
            if (selector == null) {
                return;
            }

            selector.select(2000);
            Set<SelectionKey> selectionKeys = selector.selectedKeys();
            Iterator<SelectionKey> it = selectionKeys.iterator();
            while (it.hasNext()) {
                SelectionKey selectionKey = it.next();

                if (selectionKey.isConnectable()) {
                    SocketChannel client = (SocketChannel) selectionKey.channel();
                    String id = (String) selectionKey.attachment();
                    Connection conn = getConnectionById(id);
                    // The connection may already have been removed by a close or timeout, so its
                    // event is ignored.
                    if (conn == null) {
                        continue;
                    }

                    // With no connect pending, a device gets a NO_RESPONSE callback. Its
                    // Connection stays unconnected in the list until judgeConnect drops it.
                    if (client.isConnectionPending()) {
                        try {
                            client.finishConnect();
                        } catch (IOException e) {
                            // Refused or unreachable: reported as a failed connection, and the
                            // other selected channels are still served.
                            Log.e(TAG, "连接:" + id + " connect fail " + e.getMessage(), true);
                            if (!conn.isServer()) {
                                Result retResult = new Result();
                                retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CONNECT_DEVICE_NO_RESPONSE);
                                Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, id);
                            }
                            // Removes the failed connection and goes on to the next selected key.
                            disconnect(conn, true);
                            continue;
                        }
                        Log.i(TAG, "连接:" + selectionKey.attachment() + " connect success",true);
                        if (!conn.isServer()) {                          
                        	Result retResult = new Result();
                        	retResult.setSuccess(0);
                        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
                        	Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, id);
                        }
                    } else {
                        if (!conn.isServer()) {                        	
                        	Result retResult = new Result();
                        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CONNECT_DEVICE_NO_RESPONSE);
                        	Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, id);
                        }
                    }

                    // Marks the link up and resets the receive clock so the heartbeat timeout
                    // counts from now. For the server it disarms the connect timeout and queues
                    // the login ConnectMessage, which sendMsg accepts because the flag is now set.
                    if (client.isConnected()) {
                        //连接成功
                        conn.setConnected(true);
                        conn.setLastRecvTime(System.currentTimeMillis());

                        if (conn.isServer()) {
                            startConnectTime = 0;

                            Log.i(TAG, "与服务器建立连接成功，发送账户信息，验证用户！",true);
                            sendMsg(new ConnectMessage(Global.instance().getUser().getUsername(),"AES"));
                        } else {
                            Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, conn.getId(), RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE);
                        }

                        // Calling register again on the same selector updates the existing key's
                        // interest set instead of creating a second key.
                        SelectionKey key = client.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                        key.attach(id);
                    }
                    // The new read/write interest takes effect on the next select, so this key is
                    // done for this pass.
                    continue;
                } else if (selectionKey.isReadable()) {
                    readMessage(selectionKey);
                }

                // readMessage may have disconnected the channel and cancelled this key, and
                // isWritable on a cancelled key would throw CancelledKeyException.
                if (!selectionKey.isValid()) {
                    Log.e(TAG, "Socket通道无效",true);
                    continue;

                }

                // OP_WRITE stays registered, so a connected channel is writable on nearly every
                // select; this is what flushes queues and sends device heartbeats.
                if (selectionKey.isWritable()) {
                    writeMessage(selectionKey);
                }
            }
            // The selector never removes handled keys by itself, so without this they would be
            // seen again on the next pass.
            selectionKeys.clear();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the channel is null. Otherwise it marks the link down, cancels the key,
     * closes the channel and reports CONNECT_BREAK or LAN offline. isDelete is false from
     * judgeConnect because that method removes its batch itself.
     */
    private void disconnect(Connection conn, boolean isDelete) {
        SocketChannel channel = conn.getChannel();
        if (channel == null) {
            return;
        }

        conn.setConnected(false);
        SelectionKey key = channel.keyFor(selector);
        if (key != null) {
            key.cancel();
        }

        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (conn.isServer()) {
            Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS, RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK);
        } else {
            Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, conn.getId(), RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_OFFLINE);
        }

        if (isDelete) {
            connections.remove(conn);
        }
    }

    /**
     * Reads one line per call. Bytes go into the Connection's own buffer, which persists between
     * calls, so a line cut off when the socket runs dry continues on the next readable event. LF
     * ends a line, and CR is dropped. For example, bytes '{','0','}','\r','\n' give "{0}", which
     * is answered with a HeartRespMessage.
     */
    private boolean readMessage(SelectionKey key) {
        SocketChannel sc = (SocketChannel) key.channel();
        String id = (String) key.attachment();
        Connection conn = getConnectionById(id);
        if (conn == null) {
            return false;
        }

        if (conn != null) {
            conn.setLastRecvTime(System.currentTimeMillis());
        }

        try {
            // A one-byte buffer makes reading stop exactly at the newline and leaves any following
            // bytes in the socket for the next call.
            ByteBuffer buffer = ByteBuffer.allocate(1);
            buffer.clear();
            ArrayList<Byte> msg = conn.getBuffer();
            while (true) {
                int count = sc.read(buffer);
                // -1 means the peer closed the stream; 0 means no data for now, and the partial
                // line is kept.
                if (count < 0 ){
                    Log.e(TAG, "读取时Socket错误，删除连接");
                    this.disconnect(conn, true);
                    return false;
                } else if (count == 0) {
                    return false;
                } else {
                    if (count > 0) {
                        if (buffer.get(0) == 0x0a) {
                            break;
                        }

                        if (buffer.get(0) != 0x0d) {
                            msg.add(buffer.get(0));
                        }

                        buffer.clear();
                    }
                }
            }

            // The line is decoded only once it is complete, so a multi-byte UTF-8 character is
            // never split.
            byte[] rb = new byte[msg.size()];
            for (int i = 0; i < msg.size(); i++) {
                rb[i] = msg.get(i).byteValue();
            }
            String content = new String(rb, "utf-8");

            if (content.equals("{0}")) {
                sendMsg(new HeartRespMessage());
            }

            // Mirrors writeMessage: only non-heartbeat server lines are decrypted, and only while
            // encryption is on; a null result discards the line.
            if(SERVER_ID.equals(id) && !isHeartbeat(content) && Global.instance().shouldEncrypt()){
                content = Util.decrypt(content,Global.instance().getUser().getPassword());
            }

            if (null == content) {
                msg.clear();
                return false;
            }
            Log.i(TAG, "RECV:" + content);
            recvMsg(id, content);
            // The buffer is cleared after dispatch so the next line starts empty.
            msg.clear();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "读取时Socket连接异常，删除连接"+e.getMessage());
            this.disconnect(conn, true);
            return false;
        }
    }

    /**
     * Writes only the first unsent message in the queue, whole, and returns. Heartbeats are
     * removed once sent, while other messages stay until a reply with their mid arrives or
     * judgeMessage expires them. Returns true after a write or on an empty queue, and false when
     * every message has been sent already.
     */
    private boolean writeMessage(SelectionKey key) {
        SocketChannel sc = (SocketChannel)key.channel();
        String id = (String)key.attachment();
        Connection conn = this.getConnectionById(id);
        if (conn == null) {
        	Log.e(TAG,"发送消息时，连接为空",true);
            return false;
        }

        try {
            long current = 0;
            HeartMessage msg = null;
            if (!conn.isServer()) {
                current = System.currentTimeMillis();
                // lastSendTime is updated only here, so with a starting value of 0 the first
                // writable event already queues a heartbeat, and another follows every 15 s.
                if ((current - conn.getLastSendTime()) > this.DEVICE_HEARTBEAT) {
                    Log.e(TAG, "给设备" + id+"发心跳");
                    msg = new HeartMessage();
                    msg.setTime(current);
                    conn.setLastSendTime(current);
                }
            }

            List<Message> msgList = conn.getMsgs();

            if (msg != null) {
                conn.addMsg(msg);
            }

            if (msgList.size() == 0) {
                return true;
            }

            synchronized (msgList) {
                for (Message message : msgList) {
                    if (message.isSend()) {
                        continue;
                    }

                    // The buffer is as long as the line, so a long message is sent whole.
                    ByteBuffer buffer = null;
                    
                    String content = message.getContent();
                    //只加密业务逻辑命令
                    if(SERVER_ID.equals(id) && !isHeartbeat(content) && Global.instance().shouldEncrypt()){
                        String encrypString = Util.encrypt(content, Global.instance().getUser().getPassword());
                        // The newline is added after encryption so the delimiter stays plain for
                        // the line reader on the other end.
                        buffer = ByteBuffer.wrap((encrypString + "\n").getBytes());
                    }else{
                        buffer = ByteBuffer.wrap((content + "\n").getBytes());
                    }
                    
                    
                    // A non-blocking write may take only part of the buffer, so it loops until the
                    // whole line is out and never interleaves with another message.
                    while (buffer.hasRemaining()) {
                        int count = sc.write(buffer);
                        if (count >= 0) {
                            continue;
                        }

                        disconnect(conn, true);
                        Log.e(TAG, "写入时Socket错误，删除连接",true);
                        return false;
                    }
                    
                    Log.i(TAG, "SEND:" + content);
                    
                    message.setSend(true);
                    if (isHeartbeat(content)) {
                        // Safe to remove during the for-each only because the method returns
                        // immediately after.
                        msgList.remove(message);
                    }
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            Log.e(TAG, "写入时Socket连接异常，删除连接"+e.getMessage(),true);
            this.disconnect(conn, true);
            return false;
        }
    }

    /**
     * Routes to the connected link named by the message's target, otherwise to the server, and
     * drops the message if neither is up. A PostMessage whose device id, first dvid and value
     * equal those of a queued post is also dropped. Description queries are then forced onto the
     * server connection.
     */
    public void sendMsg(Message message) {
        String to = message.getTo();

        //目标设备没有可用连接时，使用服务器连接
        Connection conn = getConnectionById(to);
        if (conn == null || !conn.isConnected()) {
                conn = getConnectionById(SERVER_ID);
        }

        if (conn == null || !conn.isConnected()) {
            Log.e(TAG, "没有有效连接，消息丢弃",true);
            return;
        }

        if (message instanceof PostMessage) {
            PostMessage postMsg = (PostMessage)message;
            List<DvidStatus> dvidStatus = postMsg.getDvidList();
            String deviceId = postMsg.getDeviceId();
            String dvid = null;
            String dvidValue = null;
            
            if (dvidStatus != null && !dvidStatus.isEmpty()) {
                dvid = dvidStatus.get(0).getDvid();
                dvidValue = dvidStatus.get(0).getValue();
            }

            List<Message> msgList = conn.getMsgs();
            synchronized (msgList) {
                for (Message msg : msgList) {
                    if (!(msg instanceof PostMessage)) {
                        continue;
                    }

                    PostMessage postedMsg = (PostMessage)msg;
                    List<DvidStatus> lastDvidStatus = postedMsg.getDvidList();
                    String lastDeviceId = postedMsg.getDeviceId();
                    String lastDvid = null;
                    String lastDvidValue = null;
                    if (lastDvidStatus != null && !lastDvidStatus.isEmpty()) {
                        lastDvid = lastDvidStatus.get(0).getDvid();
                        lastDvidValue = lastDvidStatus.get(0).getValue();
                    }

                    // A new post missing a device id, dvid or value is never treated as a
                    // duplicate.
                    if (deviceId == null || dvid == null || dvidValue == null) {
                        continue;
                    }

                    if (deviceId.equals(lastDeviceId) && 
                            dvid.equals(lastDvid) && 
                            dvidValue.equals(lastDvidValue)) {
                        Log.e(TAG, "相同的消息已经在发送中，请等待结果后，再尝试发送.",true);
                        return;
                    }
                }
            }
        }

        // This time starts the 10 s expiry in judgeMessage and the round-trip time logged in
        // dealMsgById.
        message.setTime(System.currentTimeMillis());
        message.setSend(false);

        // 读取设备的描述文件时，切换到广域网连接
        if (message instanceof QueryDeviceAttributeMessage) {
            // If the server link is down at this point, the query is dropped even when a LAN link
            // was chosen above.
            conn = getConnectionById(SERVER_ID);
        } 
        
        if (conn != null && conn.isConnected()) {
        	if(conn.isServer()){
        		Log.i(TAG,"广域网消息",true);
        	}else{
        		Log.i(TAG,"局域网内消息",true);
        	}
            conn.addMsg(message);
        } else {
            Log.e(TAG, "没有连接，消息丢弃。",true);
        }
    }

    /**
     * Heartbeats and blank lines stop after the receive clock is refreshed. A line with a mid
     * matching a queued request completes that request. Any other line becomes a new message
     * chosen by its "cmd", or a plain Message, and is processed through handle.
     */
    private void recvMsg(String from, String content) {
        Connection conn = getConnectionById(from);
        if(conn != null){
            conn.setLastRecvTime(System.currentTimeMillis());
        }

        if (this.isHeartbeat(content)) {
            return;
        }

        JSONObject obj;
        try {
            if (!content.trim().equals("")) {
                obj = new JSONObject(content);
                Message msg = null;
                // dealMsgById runs only when "mid" is present, and a mid with no queued match
                // falls through to cmd dispatch.
                if (!obj.has("mid") || !dealMsgById(conn, obj)) {
                    if (obj.has("cmd")) {
                        String cmd = obj.getString("cmd");
                        if (cmd.equals("post")) {
                            if (SERVER_ID.equals(from)) {
                                if (obj.has("from")) {
                                    msg = new PostMessage(obj.getString("from"));
                                    ((PostMessage)msg).setIsRespMsg(false);
                                }
                            } else {
                                // A post from a LAN device takes the connection id as its sender;
                                // a server post needs the JSON "from" field for that.
                                msg = new PostMessage(from);
                                ((PostMessage)msg).setIsRespMsg(false);
                            }
                        }
                        else if (cmd.equals("online")) {
                            msg = new OnlineMessage();
                        }
                        else if (cmd.equals("offline")) {
                            msg = new OfflineMessage();
                        }
                        else if (cmd.equals("bind")) {
                            msg = new BindMessage();
                        }
                        else if (cmd.equals("unbind")) {
                            msg = new UnbindMessage();
                        }
                        else if (cmd.equals("message")) {
                            msg = new OfficialMessage();
                        }
                        else if (cmd.equals("pushrom")) {
                            msg = new ModuleUpdateMessage();
                        }
                        else if (cmd.equals("otaPost")) {
                            msg = new ModuleProgressMessage();
                        }
                        else if (cmd.equals("offmsg")) {
                            msg = new GetOffLineMessage();
                        }
                        else if (cmd.equals("notify")) {
                            msg = new NotifyMessage();
                        }
                        else {
                            msg = new Message();
                        }
                    } else {
                        msg = new Message();
                    }

                    if (from.equals(SERVER_ID)) {
                        msg.setWan(true);
                    }
                    
                    // The JSON "from" field wins; a device link falls back to its id, and server
                    // lines without it keep no sender.
                    if(obj.has("from")){
                        msg.setFrom(obj.getString("from"));
                    }else if(!conn.isServer()){
                        msg.setFrom(from);
                    }
                    msg.handle(obj);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "接收数据格式错误："+content,true);
            e.printStackTrace();
        }
    }

    /**
     * Finds the queued request with the same mid, sets its sender and WAN flag, runs handle
     * outside the lock and then dequeues it. A request stamped at t=1000 and answered at t=1350
     * logs 350 ms. Returns false when there is no match.
     */
    private boolean dealMsgById(Connection conn, JSONObject obj) throws JSONException {

        List<Message> msgList = conn.getMsgs();
        if (msgList == null || msgList.size() == 0) {
            return false;
        }

        Message msg = null;
        synchronized (msgList) {
            for (Message m : msgList) {
                if (m.getMid().equals(obj.getString("mid"))) {
                    msg = m;
                    break;
                }
            }
        }

        if (msg != null) {
            long interval = System.currentTimeMillis() - msg.getTime();
            Log.i(TAG, "收发指令耗时：" + interval + "毫秒",true);
            if(obj.has("from")){
                msg.setFrom(obj.getString("from"));
            }else if(!conn.isServer()){
                msg.setFrom(conn.getId());
            }
            if (conn.isServer()) {
                msg.setWan(true);
            }
            msg.handle(obj);

            synchronized (msgList)  {
                msgList.remove(msg);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Only the exact strings "{0}" and "{1}" count; they are exempt from encryption and dispatch
     * and are dropped from the queue once sent.
     */
    private boolean isHeartbeat(String msg) {
        if ("{0}".equals(msg) || "{1}".equals(msg)) {
            return true;
        }

        return false;
    }

}
