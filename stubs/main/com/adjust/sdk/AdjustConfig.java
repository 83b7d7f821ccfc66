/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustConfig (v4): the settings Adjust.onCreate
 * starts with.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * The Context argument is ignored in this stub, unlike the Adjust SDK, which keeps it.
 */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnAttributionChangedListener onAttributionChangedListener;
    LogLevel logLevel;
    boolean needsCost;
    boolean sendInBackground;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setNeedsCost(boolean needsCost) {
        this.needsCost = needsCost;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }
}
