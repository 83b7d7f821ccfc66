package com.zalnovio.sdk.bean;

/*
 * Socket wire format (all integers big-endian):
 *
 *   frame   = u32 length | message        length = byte count of message (SocketMessageLengthProtocol)
 *   message = header (10 bytes) | body
 *   header  = i16 cmd | i32 msgType (= 18, SdkController.getMsgType()) | i32 msgId
 *   body    = UTF-8 JSON; empty for the heartbeat
 *
 * cmd (SocketMessageEnums.CMD_*):
 *   100 HEARTBEAT, 1 LOGIN, 2 FIRST_START, 3 ACTIVE, 4 GAME_REPORT, 5 AD_REPORT,
 *   6 GET_GAME_CONFIG, 7 GET_USER_GAME, 8 SAVE_GAME_CONFIG, 9 SAVE_USER_GAME
 *
 * The server replies with the same cmd, msgType and msgId:
 *   heartbeat   -> cmd 100, empty body
 *   ack         -> {"code":0,"msg":"ok"}                (reports and saves)
 *   get replies -> {"code":0,"data":"<string or ''>"}   (cmds 6 and 7)
 */

import app.message.SocketPacket;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 一条上行消息。SPUtils 以 JSON 缓存并还原为本类（不是子类），所以打包所需的都是本类的属性
 */
public class SocketMessageProtocol implements SocketPacket, Serializable {

    private int cmd;
    private int msgType;
    private int msgId;
    private String body = "";

    public SocketMessageProtocol() {
    }

    public SocketMessageProtocol(int cmd, int msgType, int msgId, String body) {
        this.cmd = cmd;
        this.msgType = msgType;
        this.msgId = msgId;
        this.body = body;
    }

    @Override
    public byte[] pack() {
        byte[] bodyData = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(10 + bodyData.length)
                .putShort((short) cmd)
                .putInt(msgType)
                .putInt(msgId)
                .put(bodyData)
                .array();
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
