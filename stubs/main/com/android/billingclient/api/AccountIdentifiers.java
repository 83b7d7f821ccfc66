/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.AccountIdentifiers: the
 * obfuscated profile id the app attached to a purchase flow.
 */
package com.android.billingclient.api;

public final class AccountIdentifiers {
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
