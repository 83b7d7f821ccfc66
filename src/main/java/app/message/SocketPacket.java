/*
 * Something that turns itself into the bytes to send.
 */
package app.message;

/**
 * 可打包发送的消息
 */
public interface SocketPacket {
    byte[] pack();
}
