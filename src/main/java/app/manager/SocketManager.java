/*
 * Process-wide holder of the socket config, application and client, reached through getInstance;
 * the shared SocketPool is a static field.
 */
package app.manager;

import android.app.Application;

import app.client.SocketClient;
import app.config.SocketConfig;
import app.socket.SocketPool;

/**
 * 持有 SDK 唯一的上报 socket 连接
 */
public class SocketManager {

    /**
     * The instance is created when getInstance is first called, and class initialisation makes
     * that happen once.
     */
    private static class SingletonHolder {
        static final SocketManager INSTANCE = new SocketManager();
    }

    public static final SocketPool pool = SocketPool.SingletonHolder.INSTANCE;

    public volatile SocketConfig config;
    public volatile Application application;
    public volatile SocketClient client;

    public static SocketManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public SocketClient getClient() {
        return client;
    }
}
