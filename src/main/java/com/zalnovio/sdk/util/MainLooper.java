package com.zalnovio.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper; post and postDelayed run work on the UI thread.
 */
public class MainLooper extends Handler {
    private static volatile MainLooper instance;

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        if (instance == null) {
            synchronized (MainLooper.class) {
                if (instance == null) {
                    instance = new MainLooper();
                }
            }
        }
        return instance;
    }
}
