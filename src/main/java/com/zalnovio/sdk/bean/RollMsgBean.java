/*
 * Server answer with a list of rolling entries, each holding an account, a type and an amount as
 * strings; a type other than EXCHANGE marks a received reward.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;
import java.util.List;

import app.base.ApiResult;

public class RollMsgBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String account;
            /**
             * EXCHANGE, or anything else for a received reward.
             */
            public String type;
            public String amount;
        }
    }
}
