/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (v4). Nothing is sent: each tracked event
 * is kept in `trackedEvents` (AdjustEvent.toString) and printed at log level VERBOSE. onCreate
 * builds this install's attribution locally (organic, see AdjustAttribution) and hands it to the
 * config's listener on the main looper. While the app is in the background, events wait for
 * onResume unless the config sends in background; a disabled SDK tracks nothing.
 */
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    /** Every event tracked, oldest first. */
    public static final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<>());

    private static AdjustConfig config;
    private static volatile AdjustAttribution attribution;
    private static boolean enabled = true;
    private static boolean inForeground;
    private static final List<AdjustEvent> waiting = new ArrayList<>();

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            return;
        }
        config = adjustConfig;
        attribution = AdjustAttribution.organic(adjustConfig.needsCost);
        OnAttributionChangedListener listener = adjustConfig.onAttributionChangedListener;
        if (listener != null) {
            AdjustAttribution current = attribution;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(current));
        }
    }

    public static synchronized void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null || !enabled) {
            return;
        }
        if (!inForeground && !config.sendInBackground) {
            waiting.add(event);
            return;
        }
        send(event);
    }

    public static synchronized void onResume() {
        inForeground = true;
        for (AdjustEvent event : waiting) {
            send(event);
        }
        waiting.clear();
    }

    public static synchronized void onPause() {
        inForeground = false;
    }

    private static void send(AdjustEvent event) {
        trackedEvents.add(event.toString());
        if (config.logLevel == LogLevel.VERBOSE) {
            System.out.println("Adjust " + config.appToken + " (" + config.environment + ") event " + event);
        }
    }
}
