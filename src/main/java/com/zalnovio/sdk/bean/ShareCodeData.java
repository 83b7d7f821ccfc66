/*
 * Wraps a single share-code string set through the constructor.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

public class ShareCodeData implements Serializable {
    public String awsdk_share;

    public ShareCodeData(String awsdk_share) {
        this.awsdk_share = awsdk_share;
    }
}
