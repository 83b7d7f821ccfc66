package com.zalnovio.sdk.callback;

/**
 * The game's answer from the exit dialog.
 */
public interface ExitListener {
    void onCancel();

    void onSuccess();
}
