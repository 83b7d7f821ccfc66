/*
 * Holds the shared state of one client socket and drives its lifecycle through an atomic state
 * field. connect starts keep-alive and the event dispatch thread, then runs reconnectTask on a
 * cached pool; reconnectTask calls the subclass's openSocket and posts a failure event if it
 * throws. disconnect passes closeSocket to a network executor, which stops IO, the timeout task
 * and the pool, closes the socket and posts a disconnection event. Outgoing bytes pass through
 * enqueue, which frames them and queues them only while online. config must be set before connect,
 * because connect reads its keep-alive and handler.
 */
package app.socket;

import android.os.HandlerThread;

import app.client.SocketClient;
import app.client.SocketListener;
import app.client.SocketTimer;
import app.config.SocketConfig;
import app.connection.SocketConnection;
import app.dispatch.EventDispatcher;
import app.dispatch.TimeoutMonitor;
import app.io.DataWriter;
import app.keepalive.HandlerKeepAlive;
import app.keepalive.KeepAlive;
import app.listener.AddressChangeListener;
import app.manager.SocketManager;
import app.message.RequestCallback;
import app.message.SocketPacket;
import app.transfer.IoManager;
import app.transfer.SocketWriter;

import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageLengthProtocol;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 抽象socket类
 */

public abstract class AbstractSocket implements SocketClient {

    // 连接状态
    protected final static int CONNECT_STATUS_OFFLINE = 0;
    /**
     * connect moves the state from 0 to 1, a successful open moves it to 2, and disconnect moves
     * it to 3. It returns to 0 after a close or a failed open.
     */
    protected final static int CONNECT_STATUS_CONNECTING = 1;
    protected final static int CONNECT_STATUS_ONLINE = 2;
    protected final static int CONNECT_STATUS_DISCONNECTING = 3;

    // 线程池
    public ExecutorService executor;
    // 发送定时器
    public SocketConnection sendTimer;

    // 事件分发器
    public EventDispatcher eventDispatcher;
    // 读写数据管理
    public IoManager ioManager;

    // 连接保活
    public KeepAlive keepAlive;
    // socket 配置
    public SocketConfig config;
    // socket 地址
    public SocketAddress address;
    //socket 当前的状态
    public final AtomicInteger state = new AtomicInteger(CONNECT_STATUS_OFFLINE);

    /**
     * setAddress notifies this listener after it swaps the address; SocketPool uses it to move the
     * client to its new map key.
     */
    public AddressChangeListener addressChangeListener;

    // 发送超时监控；
    public TimeoutMonitor timeoutMonitor;
    /**
     * Only the dispatcher is built here. The timer, keep-alive, executors, IO manager and monitor
     * are filled in later by setConfig, connect and openSocket.
     */
    public AbstractSocket(SocketAddress address) {
        this.address = address;
        this.eventDispatcher = new EventDispatcher(address);
    }

    @Override
    public SocketConfig getConfig() {
        return config;
    }
    @Override
    public synchronized void connect() {

        LogTool.v("aw_socket", "socket开始连接");

        // A missing IP is only logged, and the attempt still goes ahead.
        if (null == address.getIp())
            LogTool.e("aw_socket", "请检查是否设置了IP地址");

        // The state is set before any asynchronous work, so canConnect returns false while this
        // attempt is in flight.
        state.set(CONNECT_STATUS_CONNECTING);
        if (sendTimer == null)
            sendTimer = new SocketConnection(this, eventDispatcher);

        // The old keep-alive is stopped before the config's keep-alive replaces it, so two do not
        // run together.
        if (keepAlive != null) keepAlive.stop();
        keepAlive = config.keepAlive;
        if (null != keepAlive) keepAlive.start(this);

        if (null != eventDispatcher) {
            // The flag is reset so that a dispatcher stopped earlier resumes. The thread below is
            // started only once, while the field is null.
            eventDispatcher.stopped = false;
            if (null == eventDispatcher.dispatchThread) {
                // 事件分发
                eventDispatcher.dispatchThread = eventDispatcher.new DispatchThread();
                eventDispatcher.dispatchThread.start();
            }
        }
        // addListener skips duplicates, so calling connect again does not register the handler
        // twice.
        if (config.socketHandler != null) addListener(config.socketHandler);

        // 在线程池中执行连接任务
        if (executor == null || executor.isShutdown()) {
            // A new pool is made only when none exists or the old one was shut down, which
            // closeSocket does.
            executor = Executors.newCachedThreadPool();
        }
        // openSocket runs on a pool thread, so connect returns without waiting for the network.
        executor.execute(reconnectTask);
    }


    @Override
    public synchronized void disconnect(boolean initiativeDisconnect) {
        // In any state other than online, disconnect does nothing.
        if (state.get() != CONNECT_STATUS_ONLINE)
            return;
        if (initiativeDisconnect) {
            // 保活线程还活着就不允许主动断开
            HandlerThread handlerThread = keepAlive instanceof HandlerKeepAlive ? ((HandlerKeepAlive) keepAlive).handlerThread : null;
            // A deliberate disconnect is refused while the HandlerKeepAlive thread is alive. A
            // disconnect with false skips this check.
            if (handlerThread != null && handlerThread.isAlive())
                return;
        }
        // The state leaves online before the close runs, so enqueue and any repeated disconnect
        // calls stop acting.
        state.set(CONNECT_STATUS_DISCONNECTING);
        AppExecutors.getInstance().networkIO().execute(() -> closeSocket(initiativeDisconnect));
    }
    /**
     * 释放资源
     */
    private void closeSocket(boolean initiativeDisconnect) {
        try {
            // IO is stopped before the socket is closed.
            if (ioManager != null)
                ioManager.stop();
            if (timeoutMonitor != null && timeoutMonitor.executor != null &&
                    !timeoutMonitor.executor.isShutdown()) {
                // shutdownNow interrupts the timeout task. The field is nulled so that openSocket
                // starts a fresh task on the next connection.
                timeoutMonitor.executor.shutdownNow();
                timeoutMonitor.executor = null;
            }
            if (null != executor && !executor.isShutdown()) {
                executor.shutdown();
                // The field is nulled so that the next connect creates a new pool.
                executor = null;
            }
            Socket socket = ((TcpSocketConnection) this).socket;
            if (null != socket) socket.close();

            LogTool.v("aw_socket", "关闭socket连接");
            // If closing throws an IOException, the catch skips this line and the event below, and
            // the state stays at disconnecting.
            state.set(CONNECT_STATUS_OFFLINE);

            // 连接断开之后,通知监听者
            eventDispatcher.eventQueue.offer(new EventDispatcher.Event("action_disconnection",
                    initiativeDisconnect, eventDispatcher));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public synchronized void send(byte[] block) {
       // Raw bytes take the same path as packets and are framed in enqueue.
       enqueue(block);
    }

    @Override
    public synchronized SocketClient sendPacket(SocketPacket message) {
       // The packet is serialized with pack and then queued like raw bytes.
       return enqueue(message.pack());
    }

    @Override
    public SocketTimer getTimer() {
        return sendTimer;
    }

    @Override
    public void setAddress(SocketAddress address) {
        SocketAddress old;
        // The address is swapped under the lock, and the dispatcher gets the same new address.
        synchronized (this) {
            old = this.address;
            this.address = address;
            if (null != eventDispatcher) eventDispatcher.address = address;
        }
        // Called outside this socket's lock, so SocketPool never waits for its map lock inside it.
        if (null != addressChangeListener)
            addressChangeListener.onAddressChanged(this, old, address);
    }

    @Override
    public synchronized SocketClient setConfig(SocketConfig config) {
        // A null config is ignored and the current config stays.
        if (null == config) return this;
        // 保存配置
        this.config = config;
        // 更新读写管理配置
        if (null != ioManager) ioManager.setConfig(config);
        // 定时器
        if (null != sendTimer) {
            sendTimer.config = config;
            // The interval is clamped to at least 1000. For example, a timerInterval of 200
            // becomes 1000, and 5000 stays 5000.
            sendTimer.interval = config.timerInterval;
            sendTimer.interval =
                    sendTimer.interval < 1000 ? 1000 : sendTimer.interval;
        }
        // 超时监听
        if (timeoutMonitor != null) {
            timeoutMonitor.config = config;
        }
        // 保活机制
        if (null != keepAlive && !keepAlive.equals(config.keepAlive)) {
            // The keep-alive is replaced only when one already exists and the config's differs.
            // When none exists yet, connect starts it.
            keepAlive.stop();
            keepAlive = config.keepAlive;
            if (null != keepAlive) keepAlive.start(this);
        }
        return this;
    }

    @Override
    public boolean canConnect() {
        // The network must be up and the state must be exactly offline. Connecting, online and
        // disconnecting all return false.
        return Kits.isNetConnected(SocketManager.getInstance().application)
                && state.get() == CONNECT_STATUS_OFFLINE;
    }

    public void addListener(SocketListener listener) {
        // Duplicates are detected with the list's contains, which uses equals.
        if (!eventDispatcher.listeners.contains(listener)) {
            eventDispatcher.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SocketListener listener) {
        eventDispatcher.listeners.remove(listener);
    }

    @Override
    public void addPendingRequest(RequestCallback callback) {
        // The field is read once into a local. Before the first successful open there is no
        // monitor, and the callback is not tracked.
        TimeoutMonitor monitor = timeoutMonitor;
        if (null != monitor) {
            String key = String.valueOf(callback.requestId);
            monitor.pendingRequests.put(key, callback);
            // 未设置配置时使用默认超时
            SocketConfig monitorConfig = monitor.config;
            // The timeout is in milliseconds, taken from the monitor's config or the default
            // config when it has none.
            long timeout = (monitorConfig == null ? SocketConfig.getDefault() : monitorConfig).requestTimeout;
            // The delay item carries the same key, so the expired item can be matched back to the
            // callback in pendingRequests.
            monitor.delayQueue.add(monitor.new TimeoutItem(key, timeout, TimeUnit.MILLISECONDS));
        }

    }

    // 尝试建立socket连接
    public abstract void openSocket() throws Exception;
    public final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {

            // 尝试去创建socket
            try { openSocket(); } catch (Exception e) {

                LogTool.v("aw_socket", "socket连接失败");
                // Going back to offline lets canConnect allow another attempt.
                state.set(CONNECT_STATUS_OFFLINE);
                eventDispatcher.eventQueue.offer(new EventDispatcher.Event("action_conn_fail",
                        Boolean.TRUE, eventDispatcher));
            }
        }
    };

    /**
     * When a length protocol is set, it wraps the block before queueing. The boolean returned by
     * offer is ignored.
     */
    public final SocketClient enqueue(byte[] block) {
        // Data is dropped silently unless ONLINE with an IoManager and a writer that is not stopped.
        if (null != ioManager
                && state.get() == CONNECT_STATUS_ONLINE) {
            // 加入长度协议
            SocketMessageLengthProtocol protocol = config.lengthProtocol;
            if (null != protocol) {
                block = protocol.pack(block);
            }
            // 入队
            DataWriter writer = ioManager.writer;
            if (null != writer) {
                // The IoManager's writer must be a SocketWriter.
                SocketWriter socketWriter = (SocketWriter) writer;
                if (!socketWriter.stopped) {
                    socketWriter.queue.offer(block);
                }
            }
        }
        return this;
    }
}
