/*
 * Holds per-connection socket settings as public mutable fields. create() fills in the timeout,
 * heartbeat and keep-alive defaults, and getDefault() hands out one shared instance built the same
 * way.
 */
package app.config;

import app.keepalive.HandlerKeepAlive;
import app.keepalive.KeepAlive;
import app.manager.SocketHandler;

import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageLengthProtocol;

/**
 * socket 配置，时间单位均为毫秒
 */
public class SocketConfig {

    /**
     * Holder class: INSTANCE is built by create() on the first getDefault() call, and class
     * initialization makes that happen only once even across threads.
     */
    private static class DefaultHolder {
        static final SocketConfig INSTANCE = create();
    }

    public SocketAddress socketAddress;
    public SocketHandler socketHandler;
    // 长度协议；为空时发送的数据不加长度头
    public SocketMessageLengthProtocol lengthProtocol;
    // 读超时，0 为不限
    public long readTimeoutMillis;
    public KeepAlive keepAlive;
    // 心跳间隔
    public long timerInterval;
    public int connectTimeout;
    // 等待回包的超时
    public long requestTimeout;

    public static SocketConfig create() {
        SocketConfig config = new SocketConfig();
        config.connectTimeout = 10000;
        config.timerInterval = 5000;
        config.requestTimeout = 15000;
        config.keepAlive = new HandlerKeepAlive();
        return config;
    }

    public static SocketConfig getDefault() {
        return DefaultHolder.INSTANCE;
    }
}
