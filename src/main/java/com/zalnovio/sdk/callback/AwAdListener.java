/*
 * Callbacks for a rewarded ad's life: init and load results with error strings, then video start,
 * reward, completion, close and click events.
 */
package com.zalnovio.sdk.callback;

/**
 * Rewarded-ad events for the game.
 */
public interface AwAdListener {
    void initSuccess();

    void initFailed(String error);

    void loadSuccess();

    void loadFailed(String error);

    void onVideoStart();

    void onRewardVerify();

    void onVideoCompleted();

    void onVideoClosed();

    void onAdClick();
}
