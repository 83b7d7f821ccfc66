/*
 * Passes a received Firebase Cloud Messaging RemoteMessage on to its listener.
 */
package com.zalnovio.sdk.callback;

import com.google.firebase.messaging.RemoteMessage;

public interface MessageReceivedListener {
    void onMessageReceived(RemoteMessage message);
}
