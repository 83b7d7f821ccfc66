/*
 * Every five seconds, on its own daemon HandlerThread, checks whether the client can connect and
 * calls connect if so. start first stops any earlier thread, so only one check loop runs per
 * instance. stop quits the looper, which drops the pending check.
 */
package app.keepalive;

import android.os.Handler;
import android.os.HandlerThread;

import app.client.SocketClient;

import com.zalnovio.sdk.util.LogTool;

/**
 * 在自己的 HandlerThread 上定时检查，连接已断开且有网络时重新连接
 */
public class HandlerKeepAlive implements KeepAlive {

    /**
     * Milliseconds between checks; it is also the delay before the first one.
     */
    private static final long CHECK_INTERVAL = 5000;

    public HandlerThread handlerThread;

    @Override
    public synchronized void start(SocketClient client) {
        // Quitting the earlier thread keeps two check loops from running at once.
        stop();
        handlerThread = new HandlerThread("aw_socket_keepalive");
        handlerThread.setDaemon(true);
        handlerThread.start();
        Handler looperHandler = new Handler(handlerThread.getLooper());
        looperHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 先排下一次检查；connect() 会重启保活，旧线程上的这次检查随之丢弃
                looperHandler.postDelayed(this, CHECK_INTERVAL);
                if (client.canConnect()) {
                    LogTool.v("aw_socket", "socket重连");
                    client.connect();
                }
            }
        }, CHECK_INTERVAL);
    }

    @Override
    public synchronized void stop() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }
}
