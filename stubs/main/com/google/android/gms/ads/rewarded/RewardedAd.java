/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.rewarded.RewardedAd, reduced to one
 * listener. No ad network is reached: load(context, adUnitId, listener) gives a loaded ad for any
 * non-empty ad unit id (an empty one fails to load); show(activity) plays it through: shown,
 * reward earned, dismissed. Callbacks come on the main looper.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedAd {

    public interface Listener {
        void onAdLoaded(RewardedAd ad);

        void onAdFailedToLoad(String message);

        void onAdShowed();

        void onUserEarnedReward();

        void onAdDismissed();
    }

    private final Listener listener;

    private RewardedAd(Listener listener) {
        this.listener = listener;
    }

    public static void load(Context context, String adUnitId, Listener listener) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            post(() -> listener.onAdFailedToLoad("Invalid ad unit id"));
            return;
        }
        RewardedAd ad = new RewardedAd(listener);
        post(() -> listener.onAdLoaded(ad));
    }

    public void show(Activity activity) {
        post(listener::onAdShowed);
        post(listener::onUserEarnedReward);
        post(listener::onAdDismissed);
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
