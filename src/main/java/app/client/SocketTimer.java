package app.client;

/**
 * 连接上的发送定时器（心跳），由 SocketClient.getTimer() 返回
 */
public interface SocketTimer {
}
