package com.zalnovio.sdk.util;

import android.os.SystemClock;

/**
 * Guards buttons against repeated taps. One clock is shared by every caller.
 */
public class ClickUtils {
    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;
    private static boolean clicked;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * True when the last accepted click was less than intervalMillis ago; the click is then
     * ignored and does not restart the window.
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < intervalMillis) {
            return true;
        }
        clicked = true;
        lastClickTime = now;
        return false;
    }
}
