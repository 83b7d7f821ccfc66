package com.zalnovio.sdk.bean;

import java.io.Serializable;

import app.base.ApiResult;

public class CheckVersionBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String update_url;
        public String version_name;
        public String update_info;
        /**
         * Days between two reminders of the same version.
         */
        public int notice_mode;
        /**
         * 2 = forced update (no cancel button).
         */
        public int update_type;
    }
}
