/*
 * Server answer carrying one status number in data, where 0 means not paid.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

import app.base.ApiResult;

public class IndentStatusBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        /**
         * 0 = not paid.
         */
        public int status;
    }
}
