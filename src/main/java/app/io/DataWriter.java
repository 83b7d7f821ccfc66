/*
 * Writer loop: run sends queued data, and stop ends it.
 */
package app.io;

/**
 * 写线程：把排队的数据写入连接
 */
public interface DataWriter extends Runnable {
    void stop();
}
