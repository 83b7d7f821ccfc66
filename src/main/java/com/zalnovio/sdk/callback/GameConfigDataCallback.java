/*
 * Delivers a game-config result to the caller as a JSON string.
 */
package com.zalnovio.sdk.callback;

public interface GameConfigDataCallback {
    void onSuccessResult(String json);
}
