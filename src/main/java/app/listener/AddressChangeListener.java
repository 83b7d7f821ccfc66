/*
 * Callback given the connection with its previous and its new socket address.
 */
package app.listener;

import app.client.SocketClient;

import com.zalnovio.sdk.bean.SocketAddress;

/**
 * 连接地址改变的监听
 */
public interface AddressChangeListener {
    void onAddressChanged(SocketClient connection, SocketAddress old, SocketAddress newAddress);
}
