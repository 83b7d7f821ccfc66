/*
 * Models the login response on top of ApiResult. The data field holds the account, token and
 * binding flags, plus nested Google and Facebook nickname holders.
 */
package com.zalnovio.sdk.bean;

import com.zalnovio.sdk.util.SPUtils;

import java.io.Serializable;

import app.base.ApiResult;

public class LoginResultBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String account;
        public String pwd;
        public String show_account;
        public String new_user_pwd;
        public int new_user;
        public int new_game_user;
        public int is_bind_google;
        public int is_bind_facebook;
        public int is_bind_mobile;
        public String token;
        public String msg;
        public String type;
        public GoogleBean google;
        public FacebookBean facebook;
        public String mobile;
        /**
         * Taken from SPUtils when DataBean is constructed, not from the response, unless something
         * overwrites it afterwards.
         */
        public String attrId = SPUtils.getDeepAttr();
        public long new_game_user_regtime;
        public int online_time;

        public static class GoogleBean implements Serializable {
            public String nickname;
        }

        public static class FacebookBean implements Serializable {
            public String nickname;
        }
    }

}
