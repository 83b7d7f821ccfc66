package com.zalnovio.sdk.bean;

import java.io.Serializable;
import java.util.List;

import app.base.ApiResult;

public class RankingBean extends ApiResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String img_normal;
        public String jump_url;
        /**
         * Set on the client once the banner has been shown.
         */
        public boolean isShow;
    }
}
