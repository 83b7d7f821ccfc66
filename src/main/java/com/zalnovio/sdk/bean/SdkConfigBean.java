/*
 * Models the SDK configuration response on top of ApiResult. DataBean groups the settings into
 * nested beans covering login and pay type lists, domains, TCP host and port, Adjust event tokens,
 * float ball, banner and ad display, customer service contacts and per-channel pay values. Most
 * switches are int fields named is_*. Constants has fields of the same types that can hold
 * login_type1, login_type2, pay_type, link, channel_ad and kefu.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import app.base.ApiResult;

public class SdkConfigBean extends ApiResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<String> login_type1;
        public List<String> login_type2;
        public List<String> pay_type;
        public String country;
        public String channel_id;
        public int is_privacy_modal;
        public int is_docking;
        public int is_role_report;
        public ArderBean arder;
        public List<LinkBean> link;
        /**
         * Same HashMap<String, String> type as Constants.CONFIG_AD_IDS.
         */
        public HashMap<String, String> channel_ad;
        public AdjustBean adjust;
        public DCBean dc;
        public AdvBean adv;
        public IconBean icon;
        public BroadcastBean broadcast;
        /**
         * The Java field is named switch_data, so it binds only to data under that exact name.
         */
        public SwitchBean switch_data;
        public DomainBean domain;
        public TcpBean tcp;
        public LoginParamBean login_param;
        public int is_socket_log;
        public int is_crash_log;//崩溃日志
        public int is_client_ad_report;//客户端广告上报
        public int is_no_network;//无网检测
        /**
         * Holds one int per payment channel.
         */
        public PayNoBean pay_no;

        public int is_facebook;
        public int is_firebase;

        public String brand;

        public String menu;
        public String name_auth_menu;

        public FloatBallBean float_ball;
        public KefuBean kefu;

        public static class DCBean implements Serializable {
            public String alias;
            public String key;
        }

        public static class AdvBean implements Serializable {
            public String package_name;
            public String img_normal;
            public String img_full;
            /**
             * A boolean, unlike the int is_* switches elsewhere in this class.
             */
            public boolean is_show;
            public String jump_url;
        }

        public static class BroadcastBean implements Serializable {
            public int is_open;
            public int height;

        }

        public static class SwitchBean implements Serializable {
            public int is_fast_login;
            public int is_show_login;
            public int is_play;
            public int is_sleep;
            public int is_privacy_checked;
            public int is_full_screen;

        }

        /**
         * Same element type as Constants.LINK_DATA_LIST.
         */
        public static class LinkBean implements Serializable {
            public String key;
            public String name;
            public String url;
        }

        public static class IconBean implements Serializable {
            public String left;
            public String middle;
            public String right;
            public int scale;
        }

        /**
         * One int field per PayType constant, seven in all, named by the channel in lower case:
         * razer, google, ppay, payermax, hrpay, pagsmile, vpay.
         */
        public static class PayNoBean implements Serializable {
            public int razer;
            public int google;
            public int ppay;
            public int payermax;
            public int hrpay;
            public int pagsmile;
            public int vpay;
        }

        /**
         * Field names are upper case, unlike the rest of the class; a name-based mapper binds them
         * only to keys spelled exactly the same way.
         */
        public static class DomainBean implements Serializable {
            public String API_BASE_URL_GO;
            public String API_BASE_URL_PHP;
            public String EVENT_URL;
            public String PAY_URL;
            public String CHANNEL_REPORT;
        }

        /**
         * client holds one string per named event, while dc is an open key-to-value map.
         */
        public static class AdjustBean implements Serializable {
            public ClientBean client;
            public HashMap<String, String> dc;


            /**
             * AppToken breaks the lower-case naming of its sibling fields, so the source key must
             * use that exact casing.
             */
            public static class ClientBean implements Serializable {
                public String ad_reward;

                public String bootstrap;
                public String charge_ok;
                public String charge_page;
                public String first_charge_ok;
                public String login;
                public String reg;
                public String event_new_pay_amount;
                public String retained2;
                public String AppToken;
            }

        }


        public static class TcpBean implements Serializable {
            public String host;
            public int port;
        }

        public static class ArderBean implements Serializable {
            public int is_arder;
            public int no_network_time;
        }

        public static class LoginParamBean implements Serializable {
            public String googleServerClientId;

        }

        public static class FloatBallBean implements Serializable {
            public int is_float;
            public int is_show_banner;
            public int float_offset;
        }

        /**
         * Same type stored in Constants.KEFU_BEAN.
         */
        public static class KefuBean implements Serializable {
            public String fb;
            public String email;
            public String phone;
            public String contact_kefu;
        }

    }

}
