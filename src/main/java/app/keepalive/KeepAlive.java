/*
 * Starts and stops a reconnect routine for a SocketClient.
 */
package app.keepalive;

import app.client.SocketClient;

/**
 * 连接保活：连接断开后重新连接
 */
public interface KeepAlive {

    void start(SocketClient client);

    void stop();
}
