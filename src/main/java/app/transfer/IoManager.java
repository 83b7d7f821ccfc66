/*
 * Runs socket I/O on two daemon threads created by start: a SocketWriter for queued bytes and a
 * ReadTask that unpacks length-framed messages. Heartbeat replies are swallowed. Any other message
 * first goes to the TimeoutMonitor, whose pending callback for that msgId gets onResponse, and
 * then to the EventDispatcher queue as action_read_complete. A read or write error marks that task
 * stopped and calls client.disconnect(false). stop only sets flags and interrupts the writer, and
 * relies on the socket closing to end a blocked read.
 */
package app.transfer;

import app.config.SocketConfig;
import app.connection.SocketConnection;
import app.dispatch.EventDispatcher;
import app.dispatch.TimeoutMonitor;
import app.io.DataWriter;
import app.message.ReceivedPacket;
import app.message.RequestCallback;
import app.socket.AbstractSocket;
import app.socket.TcpSocketConnection;

import com.zalnovio.sdk.bean.SocketMessageLengthProtocol;
import com.zalnovio.sdk.util.LogTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 读写管理：每次连接成功后启动一个写线程和一个读线程
 */
public class IoManager {

    public volatile DataWriter writer;

    private final AbstractSocket client;
    private final EventDispatcher dispatcher;
    private volatile SocketConfig config;
    private volatile ReadTask readTask;

    public IoManager(AbstractSocket client, EventDispatcher dispatcher) {
        this.client = client;
        this.dispatcher = dispatcher;
        this.config = client.config;
    }

    // 已在运行时不重复启动
    public synchronized void start() {
        // A running reader means both threads are up; a reader that stopped, through an error or
        // stop, lets a new pair start.
        if (readTask != null && !readTask.stopped) return;
        // Each start makes a new writer, so bytes still queued on an earlier writer are not
        // carried over.
        SocketWriter socketWriter = new SocketWriter(client);
        writer = socketWriter;
        startThread(socketWriter, "aw_socket_writer");
        readTask = new ReadTask();
        startThread(readTask, "aw_socket_reader");
    }

    public synchronized void stop() {
        if (writer != null) writer.stop();
        // 读线程在 socket 关闭后结束阻塞的读取
        if (readTask != null) readTask.stopped = true;
    }

    public void setConfig(SocketConfig config) {
        this.config = config;
    }

    private static void startThread(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private class ReadTask implements Runnable {
        volatile boolean stopped;

        @Override
        public void run() {
            try {
                // The cast ties this reader to TcpSocketConnection clients.
                Socket socket = ((TcpSocketConnection) client).socket;
                // A read that waits longer than this throws SocketTimeoutException, an
                // IOException, which ends the loop and disconnects; a value of 0 means wait
                // without limit.
                socket.setSoTimeout((int) config.readTimeoutMillis);
                InputStream in = client.getInputStream();
                if (in == null) throw new IOException("socket已关闭");
                DataInputStream input = new DataInputStream(in);
                while (!stopped) {
                    // The protocol is read per frame, so a config swapped in by setConfig applies
                    // to the next message.
                    SocketMessageLengthProtocol protocol = config.lengthProtocol;
                    if (protocol == null) throw new IOException("未设置长度协议，无法拆包");
                    handle(new ReceivedPacket(protocol.unpack(input)));
                }
            } catch (IOException e) {
                // If stopped was already set, the socket was closed through stop, so no second
                // disconnect is issued.
                if (!stopped) {
                    stopped = true;
                    LogTool.e("aw_socket", "socket读取失败：" + e);
                    client.disconnect(false);
                }
            }
        }

        private void handle(ReceivedPacket packet) {
            SocketConnection timer = client.sendTimer;
            SocketConnection.HeartBeatChecker checker = timer == null ? null : timer.heartBeatChecker;
            // 心跳应答只用来保持读超时不触发
            if (checker != null && checker.isHeartBeat(packet)) return;
            TimeoutMonitor monitor = client.timeoutMonitor;
            if (monitor != null) {
                // The key is the msgId as a decimal string, so 42 becomes "42"; removing it means
                // the later expiry in TimeoutMonitor finds nothing.
                RequestCallback callback = monitor.pendingRequests.remove(String.valueOf(packet.getMsgId()));
                if (callback != null) callback.onResponse(packet);
            }
            // Each packet that gets here is dispatched, whether or not it matched a pending
            // request.
            dispatcher.eventQueue.offer(new EventDispatcher.Event("action_read_complete", packet, dispatcher));
        }
    }
}
