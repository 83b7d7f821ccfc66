/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent (v4): an event token with its revenue
 * and callback parameters.
 */
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps callback parameters in a key-sorted map without checks, so empty keys or values are
 * stored, unlike the Adjust SDK, which rejects them.
 */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private final Map<String, String> callbackParameters = new TreeMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return eventToken + (revenue == null ? "" : " revenue=" + revenue + " " + currency) + " " + callbackParameters;
    }
}
