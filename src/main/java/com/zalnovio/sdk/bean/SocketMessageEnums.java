/*
 * Defines the socket command numbers and one SocketMessageProtocol subclass per command; each
 * subclass only fixes its cmd and passes msgType, msgId and body to the base constructor. Login,
 * first-start, active, get and save messages draw a fresh random msgId through newMsgId. Game and
 * ad reports take the caller's msgId. The heartbeat always uses msgId 0, an empty body and the
 * msgType from SdkController.getMsgType(). The server echoes cmd, msgType and msgId back in its
 * reply.
 */
package com.zalnovio.sdk.bean;

import app.core.SdkController;

import java.util.Random;

/**
 * 各类 socket 消息及其命令号（格式见 SocketMessageProtocol）
 */
public class SocketMessageEnums {

    /**
     * The heartbeat sits apart from the 1 to 9 range of request commands; pack casts cmd to a
     * short, so every cmd must fit in 16 bits.
     */
    public static final int CMD_HEARTBEAT = 100;
    public static final int CMD_LOGIN = 1;
    public static final int CMD_FIRST_START = 2;
    public static final int CMD_ACTIVE = 3;
    public static final int CMD_GAME_REPORT = 4;
    public static final int CMD_AD_REPORT = 5;
    public static final int CMD_GET_GAME_CONFIG = 6;
    public static final int CMD_GET_USER_GAME = 7;
    public static final int CMD_SAVE_GAME_CONFIG = 8;
    public static final int CMD_SAVE_USER_GAME = 9;

    // 未指定 msgId 的消息取 [0, Integer.MAX_VALUE) 内的随机数
    private static int newMsgId() {
        // A new Random per call; nextInt(Integer.MAX_VALUE) yields 0 to 2147483646, so the id is
        // never negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static class HeartBeatMsg extends SocketMessageProtocol {
        public HeartBeatMsg() {
            // msgId 0 and an empty body, so the packed message is only the 10-byte header.
            super(CMD_HEARTBEAT, SdkController.getMsgType(), 0, "");
        }
    }

    public static class LoginMsg extends SocketMessageProtocol {
        public LoginMsg(int msgType, String body) {
            super(CMD_LOGIN, msgType, newMsgId(), body);
        }
    }

    public static class FirstStartReportMsg extends SocketMessageProtocol {
        public FirstStartReportMsg(int msgType, String body) {
            super(CMD_FIRST_START, msgType, newMsgId(), body);
        }
    }

    public static class ActiveReportMsg extends SocketMessageProtocol {
        public ActiveReportMsg(int msgType, String body) {
            super(CMD_ACTIVE, msgType, newMsgId(), body);
        }
    }

    public static class GameReportMsg extends SocketMessageProtocol {
        /**
         * Unlike the login, start, active, get and save messages, the caller chooses msgId here,
         * and it is written unchanged into the header's i32 msgId field.
         */
        public GameReportMsg(int msgType, int msgId, String body) {
            super(CMD_GAME_REPORT, msgType, msgId, body);
        }
    }

    public static class AdReportMsg extends SocketMessageProtocol {
        public AdReportMsg(int msgType, int msgId, String body) {
            super(CMD_AD_REPORT, msgType, msgId, body);
        }
    }

    public static class GetGameConfigMsg extends SocketMessageProtocol {
        public GetGameConfigMsg(int msgType, String body) {
            super(CMD_GET_GAME_CONFIG, msgType, newMsgId(), body);
        }
    }

    public static class GetUserGameMsg extends SocketMessageProtocol {
        public GetUserGameMsg(int msgType, String body) {
            super(CMD_GET_USER_GAME, msgType, newMsgId(), body);
        }
    }

    public static class SaveGameConfigMsg extends SocketMessageProtocol {
        public SaveGameConfigMsg(int msgType, String body) {
            super(CMD_SAVE_GAME_CONFIG, msgType, newMsgId(), body);
        }
    }

    /**
     * Sent with CMD_SAVE_USER_GAME, the save counterpart of CMD_GET_USER_GAME.
     */
    public static class SaveUserInfoMsg extends SocketMessageProtocol {
        public SaveUserInfoMsg(int msgType, String body) {
            super(CMD_SAVE_USER_GAME, msgType, newMsgId(), body);
        }
    }
}
