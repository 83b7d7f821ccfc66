/*
 * Blocks on queue.take, then writes and flushes each byte block in queue order until stopped. On
 * an I/O error it sets stopped and calls client.disconnect(false). stop sets the flag and
 * interrupts the thread, so a blocked take returns.
 */
package app.transfer;

import app.io.DataWriter;
import app.socket.AbstractSocket;

import com.zalnovio.sdk.util.LogTool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按入队顺序把数据写入 socket 输出流
 */
public class SocketWriter implements DataWriter {

    public volatile boolean stopped;
    public final BlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    private final AbstractSocket client;
    private volatile Thread thread;

    public SocketWriter(AbstractSocket client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Records the thread so stop can interrupt it; a stop before this only sets the flag, and
        // the loop below then never runs.
        thread = Thread.currentThread();
        try {
            // Blocks still queued when the loop ends are left unwritten.
            while (!stopped) {
                byte[] block = queue.take();
                OutputStream out = client.getOutputStream();
                if (out == null) throw new IOException("socket已关闭");
                // Flushing after each block keeps data from waiting in a buffer while the queue is
                // empty.
                out.write(block);
                out.flush();
            }
        } catch (InterruptedException e) {
            // stop() 中断等待
        } catch (IOException e) {
            stopped = true;
            LogTool.e("aw_socket", "socket写入失败：" + e);
            client.disconnect(false);
        }
    }

    @Override
    public void stop() {
        stopped = true;
        Thread current = thread;
        if (current != null) current.interrupt();
    }
}
