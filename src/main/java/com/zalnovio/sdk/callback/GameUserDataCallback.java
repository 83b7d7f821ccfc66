/*
 * Delivers a user game-data result to the caller as a JSON string.
 */
package com.zalnovio.sdk.callback;

public interface GameUserDataCallback {
    void onSuccessResult(String json);
}
