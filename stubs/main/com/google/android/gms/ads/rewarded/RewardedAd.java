/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd. No ad network is
 * reached: load gives a loaded ad for any non-empty ad unit id (an empty one fails to load);
 * show plays the ad through: shown, reward earned, dismissed. Callbacks come later on the main
 * looper, as the SDK's do.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            post(() -> loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id")));
            return;
        }
        RewardedAd ad = new RewardedAd() {
        };
        post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            post(callback::onAdShowedFullScreenContent);
        }
        post(() -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() {
        }));
        if (callback != null) {
            post(callback::onAdDismissedFullScreenContent);
        }
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
