/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: keeps every app event
 * in `events` ("<name> {<params>}") and prints it when FacebookSdk logs APP_EVENTS.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    /** Every event logged, oldest first. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Records the app's launch, as the SDK's fb_mobile_activate_app event. */
    public static void activateApp(Application application) {
        // The SDK's activateApp tracks activity lifecycles instead of logging one event when
        // called.
        new AppEventsLogger().logEvent("fb_mobile_activate_app");
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> params = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        String event = eventName + " " + params;
        // Events are only kept in memory and printed here; the SDK's logger queues them and sends
        // them to Facebook.
        events.add(event);
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            System.out.println("AppEventsLogger " + event);
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        parameters.putDouble("_valueToSum", purchaseAmount.doubleValue());
        logEvent("fb_mobile_purchase", parameters);
    }
}
