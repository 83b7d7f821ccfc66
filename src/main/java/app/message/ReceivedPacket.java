/*
 * Splits a received frame into a header of up to 10 bytes and a UTF-8 body, and reads cmd and
 * msgId from the header.
 */
package app.message;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 收到的一条消息（已去掉长度头）：10 字节头部 (short cmd, int msgType, int msgId) + 包体
 */
public class ReceivedPacket {

    public static final int HEADER_LENGTH = 10;

    private final byte[] headerData;
    private final byte[] bodyData;

    public ReceivedPacket(byte[] message) {
        // A message shorter than 10 bytes becomes all header with an empty body; for example, 6
        // bytes give a 6-byte header.
        int headerLength = Math.min(HEADER_LENGTH, message.length);
        headerData = Arrays.copyOfRange(message, 0, headerLength);
        bodyData = Arrays.copyOfRange(message, headerLength, message.length);
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public short getCmd() {
        // ByteBuffer reads big-endian by default, so bytes 0 and 1 form cmd.
        return ByteBuffer.wrap(headerData).getShort(0);
    }

    public int getMsgId() {
        // msgId is bytes 6 to 9; bytes 2 to 5, the msgType, are skipped.
        return ByteBuffer.wrap(headerData).getInt(6);
    }

    public String getBodyString() {
        return new String(bodyData, StandardCharsets.UTF_8);
    }
}
