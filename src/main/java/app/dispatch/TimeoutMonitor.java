/*
 * Tracks requests that await a reply and calls onTimeout on those still unanswered once their
 * deadline passes. Each callback sits in pendingRequests under a key, and a TimeoutItem with the
 * same key waits in delayQueue. TimeoutTask takes each item as it expires and removes that key.
 * The reader in IoManager removes the same key when a reply arrives, so whichever side removes it
 * first owns the callback, and only one of onResponse and onTimeout gets it.
 */
package app.dispatch;

import app.config.SocketConfig;
import app.message.RequestCallback;
import app.socket.AbstractSocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 发送超时监控：等待回包的请求在 requestTimeout 后仍未收到回包则回调 onTimeout
 */
public class TimeoutMonitor {

    public ExecutorService executor;
    public volatile SocketConfig config;
    // key 为 requestId 的字符串；收到回包时由读线程移除
    public final Map<String, RequestCallback> pendingRequests = new ConcurrentHashMap<>();
    /**
     * Items stay in the queue after a reply arrives; when such an item expires, its key is already
     * gone and TimeoutTask drops it.
     */
    public final DelayQueue<TimeoutItem> delayQueue = new DelayQueue<>();

    public TimeoutMonitor(AbstractSocket client) {
        this.config = client.config;
    }

    public class TimeoutItem implements Delayed {
        final String key;
        final long deadline;

        /**
         * The deadline is taken from System.nanoTime, so wall-clock changes do not move it; for
         * example, a 5 SECONDS timeout gives nanoTime plus 5,000,000,000.
         */
        public TimeoutItem(String key, long timeout, TimeUnit unit) {
            this.key = key;
            this.deadline = System.nanoTime() + unit.toNanos(timeout);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Ordering by remaining delay makes DelayQueue hand out the earliest deadline first.
            return Long.compare(getDelay(TimeUnit.NANOSECONDS), other.getDelay(TimeUnit.NANOSECONDS));
        }
    }

    public static class TimeoutTask implements Runnable {
        private final TimeoutMonitor monitor;

        public TimeoutTask(TimeoutMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void run() {
            // executor.shutdownNow() 中断 take 结束循环
            while (!Thread.currentThread().isInterrupted()) {
                TimeoutItem item;
                try {
                    // Blocks until the head item's delay reaches zero or below.
                    item = monitor.delayQueue.take();
                } catch (InterruptedException e) {
                    return;
                }
                // Using remove rather than get claims the callback, so the read thread cannot also
                // deliver a response for this key.
                RequestCallback callback = monitor.pendingRequests.remove(item.key);
                if (callback != null) callback.onTimeout();
            }
        }
    }
}
