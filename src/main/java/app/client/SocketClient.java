/*
 * Defines what callers can do with one socket connection: connect and disconnect, send raw bytes
 * or packets, and read its heartbeat timer, config and streams. It also lets callers drop
 * listeners and register callbacks that wait for a reply.
 */
package app.client;

import app.config.SocketConfig;
import app.message.RequestCallback;
import app.message.SocketPacket;

import com.zalnovio.sdk.bean.SocketAddress;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 一条 socket 连接对外的操作接口
 */
public interface SocketClient {

    void connect();

    void disconnect(boolean initiativeDisconnect);

    void send(byte[] block);

    SocketClient sendPacket(SocketPacket message);

    SocketTimer getTimer();

    void setAddress(SocketAddress address);

    SocketClient setConfig(SocketConfig config);

    SocketConfig getConfig();

    boolean canConnect();

    void removeListener(SocketListener listener);

    // 注册等待回包的请求，回包或超时时回调
    void addPendingRequest(RequestCallback callback);

    InputStream getInputStream();

    OutputStream getOutputStream();
}
