/*
 * Server answer with three binding flags, for Facebook, Google and mobile, each 1 when bound.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

import app.base.ApiResult;

public class QueryUserInfoBean extends ApiResult {

    public DataBean data;

    /**
     * 1 = bound.
     */
    public static class DataBean implements Serializable {
        public int is_bind_facebook;
        public int is_bind_google;
        public int is_bind_mobile;
    }
}
