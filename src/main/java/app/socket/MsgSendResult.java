/*
 * Handles the reply to one report. A reply with code 0 clears the stored socket data under its
 * msgId through SPUtils. Any other reply, or a timeout, is only logged and leaves the stored data
 * in place.
 */
package app.socket;

import app.message.ReceivedPacket;
import app.message.RequestCallback;

import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

/**
 * 上报的回包结果：服务端确认后清除本地缓存，超时则保留缓存待下次连接补发
 */
public class MsgSendResult extends RequestCallback {

    /**
     * Key of the stored report data, kept apart from requestId, which is what matches the reply.
     */
    private final int msgId;

    public MsgSendResult(int requestId, int msgId) {
        super(requestId);
        this.msgId = msgId;
    }

    @Override
    public void onResponse(ReceivedPacket packet) {
        Map<String, Object> reply = FastJsonUtils.toMap(packet.getBodyString());
        // Same check as in SocketHandler: a numeric or string 0 passes.
        if (reply != null && "0".equals(String.valueOf(reply.get("code")))) {
            SPUtils.clearSocketData(msgId);
        } else {
            LogTool.e("aw_socket", "上报未被确认，msgId：" + msgId + " " + packet.getBodyString());
        }
    }

    @Override
    public void onTimeout() {
        LogTool.e("aw_socket", "上报超时，msgId：" + msgId);
    }
}
