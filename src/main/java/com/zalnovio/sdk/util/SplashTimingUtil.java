package com.zalnovio.sdk.util;

import android.widget.TextView;

import app.base.BaseDialog;

/**
 * The splash countdown: tvSkip shows the seconds left, and mDialog is dismissed when they run
 * out. Clearing or replacing mDialog stops a running countdown.
 */
public class SplashTimingUtil {
    private static final int SPLASH_SECONDS = 3;
    public static TextView tvSkip;
    public static BaseDialog mDialog;

    public static void send() {
        BaseDialog dialog = mDialog;
        CharSequence skipText = tvSkip == null ? "" : tvSkip.getText();
        tick(dialog, skipText, SPLASH_SECONDS);
    }

    private static void tick(BaseDialog dialog, CharSequence skipText, int secondsLeft) {
        if (dialog == null || mDialog != dialog) {
            return;
        }
        if (secondsLeft <= 0) {
            dialog.dismiss();
            return;
        }
        if (tvSkip != null) {
            tvSkip.setText(skipText + " " + secondsLeft);
        }
        MainLooper.getInstance().postDelayed(() -> tick(dialog, skipText, secondsLeft - 1), 1000);
    }
}
