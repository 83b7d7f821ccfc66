/*
 * Logs connection events and acts on server replies by command. onReceived parses the body as JSON
 * and drops any reply without code 0. For a kept reply it passes the data field as a string to
 * SdkController for game config or user data. For the active and first-start commands it instead
 * updates SPUtils flags.
 */
package app.manager;

import app.client.SocketListener;
import app.core.SdkController;
import app.message.ReceivedPacket;

import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageEnums;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.Map;

/**
 * 处理服务端回包：下发游戏配置和用户存档，确认首次启动和激活上报
 */
public class SocketHandler implements SocketListener {

    @Override
    public void onConnected(SocketAddress address) {
        LogTool.v("aw_socket", "已连接 " + address.getIp() + ":" + address.getPort());
    }

    @Override
    public void onConnectFailed(SocketAddress address) {
        LogTool.e("aw_socket", "连接失败 " + address.getIp() + ":" + address.getPort());
    }

    @Override
    public void onDisconnected(SocketAddress address, boolean initiativeDisconnect) {
        LogTool.v("aw_socket", "连接断开 " + address.getIp() + ":" + address.getPort()
                + (initiativeDisconnect ? "（主动）" : ""));
    }

    @Override
    public void onReceived(SocketAddress address, ReceivedPacket packet) {
        String body = packet.getBodyString();
        LogTool.v("aw_socket", "收到回包 cmd:" + packet.getCmd() + " msgId:" + packet.getMsgId() + " " + body);
        // A null map is dropped below; String.valueOf lets both a numeric 0 and a string "0" pass,
        // while a missing code becomes "null" and is dropped.
        Map<String, Object> reply = FastJsonUtils.toMap(body);
        // 回包为 {"code":0,...}，code 非 0 时不处理
        if (reply == null || !"0".equals(String.valueOf(reply.get("code")))) return;
        Object data = reply.get("data");
        // A missing data field becomes an empty string rather than null; any other value is passed
        // in its String.valueOf form.
        String dataString = data == null ? "" : String.valueOf(data);
        switch (packet.getCmd()) {
            case SocketMessageEnums.CMD_GET_GAME_CONFIG:
                SdkController.notifyGameConfig(dataString);
                break;
            case SocketMessageEnums.CMD_GET_USER_GAME:
                SdkController.notifyGameUserInfo(dataString);
                break;
            case SocketMessageEnums.CMD_ACTIVE:
                SPUtils.setNotNeedActiveReport();
                break;
            case SocketMessageEnums.CMD_FIRST_START:
                SPUtils.setNoFirstStartReport();
                break;
            // Other commands are only logged above.
            default:
                break;
        }
    }
}
