/*
 * Immutable pair of a socket server's IP string and port, set once in the constructor and read
 * back through getters.
 */
package com.zalnovio.sdk.bean;

/**
 * socket 服务端地址
 */
public class SocketAddress {

    private final String ip;
    private final int port;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
