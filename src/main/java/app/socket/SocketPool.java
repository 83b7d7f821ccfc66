/*
 * Keeps one client per ip:port key in a shared map and keeps the map up to date when a client's
 * address changes. getOrCreate builds and configures a new TCP connection, points its address
 * listener back at this pool and stores it. Every map access shown is synchronized on the map
 * itself.
 */
package app.socket;

import app.client.SocketClient;
import app.config.SocketConfig;

import com.zalnovio.sdk.bean.SocketAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * socket管理池
 */
public class SocketPool {

    public static class SingletonHolder {
        public static final SocketPool INSTANCE = new SocketPool();
    }

    public final Map<String, SocketClient> connections;


    public SocketPool() {
        connections = new HashMap<>();
        connections.clear();
    }

    /**
     * 创建一个socket连接并放入池中
     */
    public final SocketClient getOrCreate(SocketAddress address, SocketConfig config) {
        // Always builds a new connection; any pool entry with the same ip:port key is disconnected
        // and replaced.
        AbstractSocket socket = new TcpSocketConnection(address);
        socket.setConfig(config);
        socket.addressChangeListener = (connection, old, newAddress) ->
                this.onAddressChanged(connection, old, newAddress);
        synchronized (connections) {
            // put returns the client that held the same key, which is then asked to disconnect.
            SocketClient old = connections.put(keyOf(address), socket);
            if (old != null)
                old.disconnect(false);
            return socket;
        }
    }

    /**
     * 解决地址改变后的引用管理
     * @param connection
     * 客户端连接
     */
    private void onAddressChanged(SocketClient connection,
                                  SocketAddress old,
                                  SocketAddress newAddress) {
        synchronized (connections) {
            // The client under the old key, often this same connection, is disconnected, which
            // only acts while it is online. The connection is then stored under the new key.
            SocketClient oldClient = connections.get(keyOf(old));
            if (oldClient != null)
                oldClient.disconnect(false);
            connections.remove(keyOf(old));
            connections.put(keyOf(newAddress), connection);
        }
    }

    public final String keyOf(SocketAddress address) {
        return address.getIp() + ":" + address.getPort();
    }

}
