/*
 * Queues socket events and delivers them in order on one daemon thread. Each Event carries an
 * action string and an argument; dispatch() reads the dispatcher's current address and calls the
 * matching method on every registered listener. The thread blocks on the queue, drops events while
 * stopped is set, and ends when interrupted.
 */
package app.dispatch;

import app.client.SocketListener;
import app.message.ReceivedPacket;

import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.util.LogTool;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 事件分发：连接、断开、收到消息等事件排队后由分发线程依次通知监听者
 */
public class EventDispatcher {

    // 为 true 时取出的事件不再通知监听者
    public volatile boolean stopped;
    /**
     * The constructor neither creates nor starts this thread.
     */
    public DispatchThread dispatchThread;
    public volatile SocketAddress address;
    public final BlockingQueue<Event> eventQueue = new LinkedBlockingQueue<>();
    /**
     * The list is copy-on-write, so listeners can be added or removed while dispatch() iterates;
     * the loop sees the list as it was when iteration began.
     */
    public final List<SocketListener> listeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(SocketAddress address) {
        this.address = address;
    }

    public static class Event {
        final String action;
        final Object arg;
        final EventDispatcher dispatcher;

        public Event(String action, Object arg, EventDispatcher dispatcher) {
            this.action = action;
            this.arg = arg;
            this.dispatcher = dispatcher;
        }

        void dispatch() {
            // The address is read at delivery, not when the event is queued, so an address change
            // applies to events already waiting.
            SocketAddress address = dispatcher.address;
            for (SocketListener listener : dispatcher.listeners) {
                switch (action) {
                    case "action_conn_success":
                        listener.onConnected(address);
                        break;
                    case "action_conn_fail":
                        listener.onConnectFailed(address);
                        break;
                    case "action_disconnection":
                        // arg must be a non-null Boolean; otherwise the cast or the unboxing
                        // throws.
                        listener.onDisconnected(address, (Boolean) arg);
                        break;
                    case "action_read_complete":
                        listener.onReceived(address, (ReceivedPacket) arg);
                        break;
                    default:
                        // An unknown action is logged once per listener, and not at all when there
                        // are no listeners.
                        LogTool.e("aw_socket", "未知事件：" + action);
                }
            }
        }
    }

    public class DispatchThread extends Thread {

        public DispatchThread() {
            super("aw_socket_dispatch");
            setDaemon(true);
        }

        @Override
        public void run() {
            while (true) {
                Event event;
                try {
                    event = eventQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                // A stopped dispatcher still takes events off the queue, so they are discarded
                // rather than delivered later.
                if (stopped) continue;
                try {
                    // An exception ends delivery of this event to the listeners after the failing
                    // one; later events are still delivered.
                    event.dispatch();
                } catch (Exception e) {
                    // 一个监听者出错不影响后续事件
                    LogTool.e("aw_socket", "事件分发出错：" + e);
                }
            }
        }
    }
}
