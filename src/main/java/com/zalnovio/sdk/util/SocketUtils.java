package com.zalnovio.sdk.util;

public class SocketUtils {

    /**
     * Four bytes read as a big-endian int (network byte order, as ByteBuffer reads them).
     */
    public static int byteArrayToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
