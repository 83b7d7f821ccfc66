/*
 * Sends a heartbeat payload over an AbstractSocket with a fixed delay between sends. The
 * constructor fixes the interval from the client's config, and startHeartBeat starts one daemon
 * scheduler. Each beat sends heartBeatData when enabled and then schedules the next one, so each
 * tick comes one interval after the previous beat ends.
 */
package app.connection;

import app.client.SocketTimer;
import app.config.SocketConfig;
import app.dispatch.EventDispatcher;
import app.message.ReceivedPacket;
import app.socket.AbstractSocket;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 发送定时器：开启心跳后每 interval 毫秒发送一次 heartBeatData
 */
public class SocketConnection implements SocketTimer {

    /**
     * 判断收到的包是否为心跳应答，心跳应答不再分发
     */
    public interface HeartBeatChecker {
        boolean isHeartBeat(ReceivedPacket data);
    }

    public SocketConfig config;
    public long interval;
    public volatile byte[] heartBeatData;
    public volatile HeartBeatChecker heartBeatChecker;
    public volatile boolean isHeartBeatEnabled;

    private final AbstractSocket client;
    private ScheduledExecutorService timer;

    public SocketConnection(AbstractSocket client, EventDispatcher dispatcher) {
        this.client = client;
        // setConfig ran before this timer existed, so the interval is taken from the client here.
        this.config = client.config;
        long timerInterval = config == null ? SocketConfig.getDefault().timerInterval : config.timerInterval;
        // The interval has a 1000 ms floor: a configured 500 becomes 1000, while the default 5000
        // stays 5000.
        this.interval = timerInterval < 1000 ? 1000 : timerInterval;
    }

    public synchronized void startHeartBeat() {
        // 只启动一次，之后间隔的改动在下一次调度时生效
        if (timer != null) return;
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "aw_socket_heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        timer.schedule(this::beat, interval, TimeUnit.MILLISECONDS);
    }

    private void beat() {
        // The field is read once into a local, so a concurrent write to the volatile field cannot
        // change it between the null check and the send.
        byte[] data = heartBeatData;
        // 未连接时 send 会直接丢弃
        if (isHeartBeatEnabled && data != null) client.send(data);
        // The next beat is scheduled even when the heartbeat is disabled or has no data, so
        // turning it on later needs no restart.
        timer.schedule(this::beat, interval, TimeUnit.MILLISECONDS);
    }
}
