/*
 * A single no-argument onFinish callback for the payment flow.
 */
package com.zalnovio.sdk.callback;

public interface PayFinishListener {
    void onFinish();
}
