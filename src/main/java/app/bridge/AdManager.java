package app.bridge;

import android.app.Activity;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

/**
 * Rewarded ads for the game. The first request starts the ad service; then ads are loaded and
 * shown, and every step is reported to AwInSDK.awAdListener. All state is kept on the main thread.
 */
public class AdManager {

    private static boolean initialized;
    private static boolean loading;
    /**
     * Whether the ad being loaded is to be shown as soon as it is there.
     */
    private static boolean showWhenLoaded;
    /**
     * Bumped by each load and by its timeout, so an answer that comes too late is dropped.
     */
    private static int loadSeq;
    /**
     * The loaded ad not yet shown; an ad is shown once.
     */
    private static RewardedAd loadedAd;

    /**
     * @param adUnit     the config's channel_ad key ("default"); without one, the meta-data
     *                   GOOGLE_AD_UNIT_ID is used
     * @param loadOnly   true loads an ad for later; false shows one, loading it first if none is
     *                   ready
     * @param timeoutSec seconds a load may take before it counts as failed; 0 waits for it
     */
    public static void requestAd(String adUnit, boolean loadOnly, int timeoutSec) {
        MainLooper.getInstance().post(() -> {
            HashMap<String, String> adIds = Constants.CONFIG_AD_IDS;
            String adUnitId = adIds == null ? null : adIds.get(adUnit);
            if (Kits.Empty.check(adUnitId)) {
                adUnitId = Kits.Package.getAppMetaData("GOOGLE_AD_UNIT_ID");
            }
            if (!initialized) {
                // The service needs an ad unit; a config that brings one lets a later request start it.
                if (Kits.Empty.check(adUnitId)) {
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.initFailed("ad unit id is empty");
                    }
                    return;
                }
                initialized = true;
                if (AwInSDK.awAdListener != null) {
                    AwInSDK.awAdListener.initSuccess();
                }
            }
            Activity activity = AwInSDK.mActivity;
            if (loadOnly) {
                if (loadedAd != null) {
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.loadSuccess();
                    }
                } else {
                    load(activity, adUnitId, timeoutSec);
                }
            } else if (loadedAd != null) {
                RewardedAd ad = loadedAd;
                loadedAd = null;
                show(ad, activity);
            } else {
                showWhenLoaded = true;
                load(activity, adUnitId, timeoutSec);
            }
        });
    }

    /**
     * A load already under way is not started again; its result serves this request too.
     */
    private static void load(Activity activity, String adUnitId, int timeoutSec) {
        if (loading) {
            return;
        }
        loading = true;
        int seq = ++loadSeq;
        RewardedAd.load(activity, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                if (seq != loadSeq) {
                    return;
                }
                loading = false;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (AwInSDK.awAdListener != null) {
                            AwInSDK.awAdListener.onVideoStart();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (AwInSDK.awAdListener != null) {
                            AwInSDK.awAdListener.onVideoClosed();
                        }
                    }
                });
                if (AwInSDK.awAdListener != null) {
                    AwInSDK.awAdListener.loadSuccess();
                }
                if (showWhenLoaded) {
                    showWhenLoaded = false;
                    show(ad, activity);
                } else {
                    loadedAd = ad;
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (seq != loadSeq) {
                    return;
                }
                loading = false;
                showWhenLoaded = false;
                LogTool.e("aw_ad", "load failed:" + error.getMessage());
                if (AwInSDK.awAdListener != null) {
                    AwInSDK.awAdListener.loadFailed(error.getMessage());
                }
            }
        });
        if (timeoutSec > 0) {
            MainLooper.getInstance().postDelayed(() -> {
                if (loading && seq == loadSeq) {
                    loadSeq++;
                    loading = false;
                    showWhenLoaded = false;
                    if (AwInSDK.awAdListener != null) {
                        AwInSDK.awAdListener.loadFailed("load timeout");
                    }
                }
            }, timeoutSec * 1000L);
        }
    }

    private static void show(RewardedAd ad, Activity activity) {
        ad.show(activity, reward -> {
            if (AwInSDK.awAdListener != null) {
                AwInSDK.awAdListener.onVideoCompleted();
                AwInSDK.awAdListener.onRewardVerify();
            }
        });
    }
}
