/*
 * Opens a plain TCP socket for the abstract client and, once connected, sets up the work around
 * it. openSocket runs from reconnectTask on a pool thread. It connects with the configured
 * timeout, marks the client online, posts a success event, and starts the IO manager and the
 * timeout task. It then sends the first-start report, the activation and login reports, and any
 * cached messages. The stream getters return null unless the socket is connected and open.
 */
package app.socket;

import app.core.SdkController;
import app.dispatch.EventDispatcher;
import app.dispatch.TimeoutMonitor;
import app.transfer.IoManager;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.FirstStartData;
import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageEnums;
import com.zalnovio.sdk.bean.SocketMessageProtocol;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpSocketConnection extends AbstractSocket {

    /**
     * openSocket replaces this with a new Socket each time, and closeSocket in the parent closes
     * it.
     */
    public Socket socket;
    public TcpSocketConnection(SocketAddress address) {
        super(address);
    }

    @Override
    public InputStream getInputStream() {
        InputStream stream = null;
        // The method returns null when the socket is absent, not connected or closed, or when
        // getInputStream throws. Callers must handle null.
        if (null != socket && socket.isConnected() && !socket.isClosed()) {
            try {
                stream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stream;
    }

    @Override
    public OutputStream getOutputStream() {
        OutputStream stream = null;
        // Null is returned under the same conditions as for the input stream.
        if (null != socket && socket.isConnected() && !socket.isClosed()) {
            try {
                stream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stream;
    }


    @Override
    public void openSocket() throws Exception {

        Socket newSocket;
        // 创建socket
        try {
            synchronized (this) {
                newSocket = new Socket();
            }
            // The socket is published before connect, so the stream getters see it but return null
            // until it connects.
            socket = newSocket;
        } catch (Exception e) {
            e.printStackTrace();
            state.set(CONNECT_STATUS_OFFLINE);
            // The failure is rethrown so that reconnectTask reports a failed connection.
            throw new RuntimeException("创建socket失败");
        }
        // The call blocks for up to connectTimeout milliseconds, and 0 means no limit. A timeout
        // or a refusal throws to reconnectTask, which sets the state to offline and posts a
        // failure event.
        newSocket.connect(new InetSocketAddress(address.getIp(), address.getPort()),
                        config.connectTimeout);
        // Disabling Nagle's algorithm sends small frames at once instead of holding them back to
        // combine them.
        socket.setTcpNoDelay(true);

        // 连接完成，判断是否连接成功，若成功，则进一步判断并执行相关动作
        if (socket.isConnected() && !socket.isClosed()) {
            SdkController.isActiveReady = true;
            LogTool.v("aw_socket", "socket连接成功");
            eventDispatcher.eventQueue.offer(new EventDispatcher.Event("action_conn_success",
                    null, eventDispatcher));
            // From this point enqueue accepts data, so the reports below reach the writer.
            state.set(CONNECT_STATUS_ONLINE);

            // 监听超时; 创建线程用于处理收到的消息
            if (timeoutMonitor == null)
                timeoutMonitor = new TimeoutMonitor(this);
            // The monitor and the IoManager are created once and reused across reconnects.
            if (ioManager == null)
                ioManager = new IoManager(this, eventDispatcher);
            ioManager.start();
            TimeoutMonitor monitor = timeoutMonitor;
            ExecutorService monitorExecutor = monitor.executor;
            // A single-thread executor is started for the timeout task only when none exists or
            // closeSocket shut the earlier one down.
            if (monitorExecutor == null || monitorExecutor.isShutdown()) {
                (monitor.executor = Executors.newSingleThreadExecutor())
                        .execute(new TimeoutMonitor.TimeoutTask(monitor));
            }
            ioManager.start();

            //判断是否需要上报首次启动
            if (SdkController.isActiveReady && SPUtils.isNeedFirstStartReport()) {
                FirstStartData firstStartData = new FirstStartData();
                firstStartData.event_name = "sys.startup.first";
                String channelId = Constants.CHANNEL_ID;
                // An empty channel id is sent as "0".
                firstStartData.channel_id = (Kits.Empty.check(channelId)) ? "0" : channelId;
                HashMap<String,String>  map = new HashMap<>();
                map.put("packet_name",DeviceUtil.getPackageName());
                map.put("mac",DeviceUtil.getMac());
                // The properties hold the package name and MAC as a JSON string inside the outer
                // JSON.
                firstStartData.event_properties = FastJsonUtils.toJson(map);
                SocketMessageEnums.FirstStartReportMsg firstStartMsg =
                        new SocketMessageEnums.FirstStartReportMsg(SdkController.getMsgType(), FastJsonUtils.toJson(firstStartData));
                SdkController.sendSocketMessage(firstStartMsg);
            }

            //判断是否需要上报激活
            SdkController.reportActivation();

            //判断是否需要上报登录
            SdkController.reportLoginMsg();

            //判断本地缓存是否需要补发
            ArrayList<SocketMessageProtocol> data_list = SPUtils.getSocketDataList();
            // Cached messages are resent in list order through the same send path.
            if (!Kits.Empty.check(data_list)) {
                for (int i = 0; i < data_list.size(); i++) {
                    SdkController.sendSocketMessage(data_list.get(i));
                }
            }
        }
    }


}
