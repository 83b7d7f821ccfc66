/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.OnAttributionChangedListener (v4).
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
