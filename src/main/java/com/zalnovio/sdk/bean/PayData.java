/*
 * Carries the details of one purchase order. The public fields default to "", and goodsNum
 * defaults to 0. The values the SDK itself derives, namely the numeric amount, the SDK order id
 * and the chosen pay type, are private and reached only through their accessors.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

public class PayData implements Serializable {

    public int goodsNum;
    public String goodsName = "";
    public String goodsId = "";
    public String goodsType = "";
    public String amount = "";
    public String orderNum = "";
    public String amount_unit = "";
    public String amount_usd = "";
    public String ext = "";
    public String site_uid = "";
    public String notify_url = "";

    /**
     * A numeric form kept apart from the string amount field; the two are not linked by any code
     * in this class, so each must be set on its own.
     */
    private double amountDouble;
    private String sdkOrderId = "";
    private String payType = "";


    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
