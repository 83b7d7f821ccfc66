/*
 * Receives the events of one connection address: connect success or failure, disconnect with its
 * initiativeDisconnect flag, and each received packet.
 */
package app.client;

import app.message.ReceivedPacket;

import com.zalnovio.sdk.bean.SocketAddress;

/**
 * socket 事件监听，由 EventDispatcher 的分发线程回调
 */
public interface SocketListener {

    void onConnected(SocketAddress address);

    void onConnectFailed(SocketAddress address);

    void onDisconnected(SocketAddress address, boolean initiativeDisconnect);

    void onReceived(SocketAddress address, ReceivedPacket packet);
}
