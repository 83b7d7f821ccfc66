/*
 * Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAttribution (v4): where the install came
 * from. No attribution server is reached, so every install here is organic, with a tracker token
 * and device id (adid) made on this machine; an organic install cost nothing.
 */
package com.adjust.sdk;

import java.security.SecureRandom;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;

    static AdjustAttribution organic(boolean needsCost) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerToken = randomHex(6);
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        attribution.campaign = "";
        attribution.adgroup = "";
        attribution.creative = "";
        attribution.clickLabel = "";
        attribution.adid = randomHex(32);
        if (needsCost) {
            attribution.costAmount = 0.0;
        }
        return attribution;
    }

    private static String randomHex(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder hex = new StringBuilder();
        while (hex.length() < length) {
            hex.append(Integer.toHexString(random.nextInt(16)));
        }
        return hex.toString();
    }
}
