package com.zalnovio.sdk.callback;

public interface GameIndentListener {
    /**
     * @param status 1 paid, 2 not paid, 0 not logged in or query failed
     */
    void onResult(int status);
}
