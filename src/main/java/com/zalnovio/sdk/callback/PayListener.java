/*
 * Payment outcome callbacks: success and failure carry the order number, SDK order id and pay
 * type, while cancel gives only the order number.
 */
package com.zalnovio.sdk.callback;

public interface PayListener {
    void onSuccess(String orderNum, String sdkOrderId, String payType);

    void onFail(String orderNum, String sdkOrderId, String payType, String errMsg);

    void onCancel(String orderNum);
}
