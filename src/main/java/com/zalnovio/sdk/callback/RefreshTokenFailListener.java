/*
 * A single no-argument onFail callback for a failed token refresh.
 */
package com.zalnovio.sdk.callback;

public interface RefreshTokenFailListener {
    void onFail();
}
