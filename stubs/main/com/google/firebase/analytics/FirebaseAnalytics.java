/*
 * Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: keeps every event in
 * `events` ("<name> {<params>}") and prints it; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Firebase checks event names and parameters and drops invalid events, but logEvent here records
 * any name as given, with its parameters sorted by key.
 */
public final class FirebaseAnalytics {

    /** Every event logged, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        String event = name + " " + values;
        events.add(event);
        System.out.println("FirebaseAnalytics " + event);
    }
}
