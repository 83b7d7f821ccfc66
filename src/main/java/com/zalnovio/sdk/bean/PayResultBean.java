package com.zalnovio.sdk.bean;

import java.io.Serializable;

import app.base.ApiResult;

/**
 * A created order.
 */
public class PayResultBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String sdk_order_id;
        /**
         * The web pay page for this order.
         */
        public String pay_url;
    }
}
