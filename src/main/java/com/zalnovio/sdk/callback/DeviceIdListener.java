/*
 * Receives one string result, passed as oaid, through onResult.
 */
package com.zalnovio.sdk.callback;

public interface DeviceIdListener {
    void onResult(String oaid);
}
