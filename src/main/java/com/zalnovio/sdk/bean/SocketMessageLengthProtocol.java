/*
 * Frames messages on the socket stream: pack puts a 4-byte big-endian length before each message,
 * and unpack reads that length and then exactly that many bytes, returning the message without it.
 */
package com.zalnovio.sdk.bean;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 长度协议：每条消息前加 4 字节大端无符号长度（消息的字节数，不含长度本身）
 */
public class SocketMessageLengthProtocol {

    public byte[] pack(byte[] message) {
        // ByteBuffer is big-endian by default, so a 300-byte message gets the header 00 00 01 2C.
        return ByteBuffer.allocate(4 + message.length).putInt(message.length).put(message).array();
    }

    // 读出一条完整消息（去掉长度头）
    public byte[] unpack(DataInputStream input) throws IOException {
        int length = input.readInt();
        if (length < 0) throw new IOException("消息长度错误：" + (length & 0xFFFFFFFFL));
        byte[] message = new byte[length];
        input.readFully(message);
        return message;
    }
}
