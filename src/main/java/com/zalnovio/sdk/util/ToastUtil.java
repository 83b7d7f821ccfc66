package com.zalnovio.sdk.util;

import android.widget.Toast;

import com.zalnovio.sdk.AwInSDK;

/**
 * Toasts may be requested from any thread (JS bridge, network callbacks); they are shown on the
 * main thread.
 */
public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void toast(String msg, int duration) {
        MainLooper.getInstance().post(() -> Toast.makeText(AwInSDK.mApplication, msg, duration).show());
    }
}
