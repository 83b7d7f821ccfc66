/*
 * Holds the SDK's shared keys and process-wide mutable state: nested interfaces define the payment
 * channel, login method, logout reason, analytics event and version identifiers, and the static
 * fields below them carry values that other classes read at any time. Each static field is
 * volatile, so a new value assigned on one thread is seen by readers on other threads. The report
 * beans read APP_ID, CHANNEL_ID, IMEI, IMEI2, OAID and VERSION_NAME in their field initializers,
 * so these must be assigned before such a bean is constructed. A bean built earlier keeps the
 * empty-string defaults.
 */
package com.zalnovio.sdk;

import com.zalnovio.sdk.bean.SdkConfigBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK常用参数
 */
public class Constants {
    /**
     * Payment channel identifiers; each value spells out its own constant name.
     * SdkConfigBean.DataBean.PayNoBean has one int field for each of these seven channels, so a
     * new channel here has no matching field there unless one is added.
     */
    public interface PayType {
        public static final String PAY_RAZER = "PAY_RAZER";
        public static final String PAY_GOOGLE = "PAY_GOOGLE";
        public static final String PAY_PPAY = "PAY_PPAY";
        public static final String PAY_PAYERMAX = "PAY_PAYERMAX";
        public static final String PAY_HRPAY = "PAY_HRPAY";
        public static final String PAY_PAGSMILE = "PAY_PAGSMILE";
        public static final String PAY_VPAY = "PAY_VPAY";
    }

    /**
     * Login method identifiers, again with each value equal to its constant name.
     */
    public interface LoginType {
        public static final String LOGIN_USER = "LOGIN_USER";
        public static final String LOGIN_PHONE = "LOGIN_PHONE";
        public static final String LOGIN_VISITOR = "LOGIN_VISITOR";
        public static final String LOGIN_GOOGLE = "LOGIN_GOOGLE";
        public static final String LOGIN_FACEBOOK = "LOGIN_FACEBOOK";
    }

    /**
     * Logout reason codes 1 to 3; callers compare against these ints, so the three values must
     * stay distinct.
     */
    public interface LogoutType {
        public static final int SWITCH_ACCOUNT = 1;
        public static final int NEED_RELOGIN = 2;
        public static final int FROM_GAME = 3;
    }

    /**
     * 原SDK事件点：
     */
    public interface EventKey {

        //系统事件点：发送所有的异常
        public static final String SYS_EXCEPTION = "sys.exception";
        //系统事件点：启动SDK的事件
        public static final String SYS_STARTUP = "sys.startup";
        //系统事件点：启动SDK的事件，首次调用才会执行上报
        public static final String SYS_STARTUP_FIRST = "sys.startup.first";
        //系统事件点：支付未通知的提交事件
        public static final String SYS_PAYNOTICEFAILED = "sys.paynoticefailed";

        //用户在展示协议和隐私页面时点击同意按钮事件上报
        public static final String APP_CLICK_AGREE_AGREEMENT_PRIVACY = "app_click_agree_agreement_privacy";

        //用户在展示协议和隐私页面时点击同意事件上报
        public static final String APP_AGREEMENT_PRIVACY_CLICK_AGREE = "app_agreement_privacy_click_agree";

        //用户在展示协议和隐私页面时点击拒绝事件上报
        public static final String APP_AGREEMENT_PRIVACY_CLICK_REJECT = "app_agreement_privacy_click_reject";


        //进入游戏大厅,打开广告页面的事件
        public static final String APP_OPEN_ADV = "app_open_adv";

        //登陆页面展示上报
        public static final String APP_SHOW_LOGIN_DIALOG = "app_show_login_dialog";
        //点击手机账号登录统计
        public static final String APP_LOGIN_PHONE = "app_login_phone";
        //点击快速登录统计
        public static final String APP_LOGIN_FAST = "app_login_fast";
        //点击Google账号登录统计
        public static final String APP_LOGIN_GOOGLE = "app_login_google";
        //点击Facebook账号登录统计
        public static final String APP_LOGIN_FACEBOOK = "app_login_facebook";
        //点击联系客服按钮统计
        public static final String APP_CONTACT_SERVICE = "app_contact_service";

        //进入支付页面流程前的点击上报
        public static final String APP_SHOW_PAY = "app_show_pay";
        /**
         * 进入支付页面流程的上报事件
         */
        //调用了商店支付接口的上报
        public static final String APP_PAY_START = "app_pay_start";
        //商店（原生）支付，请求订单号失败点
        public static final String APP_ORDER_FAILED = "app_order_failed";
        //商店（原生）支付，请求订单号成功点
        public static final String APP_ORDER_OK = "app_order_ok";
        //商店支付 用户主动取消事件
        public static final String APP_PAY_USER_CANCEL = "app_pay_user_cancel";
        //商店支付 支付失败点
        public static final String APP_PAY_FAILED = "app_pay_failed";
        //商店支付 支付成功点
        public static final String APP_PAY_OK = "app_pay_ok";
        //商店支付 取消点
        public static final String APP_PAY_CANCEL = "app_pay_cancel";
        //商店支付 用户主动完成该事件
        public static final String APP_PAY_USER_OK = "app_pay_user_ok";
        //商店支付 关闭点
        public static final String APP_PAY_CLOSE = "app_pay_close";

        //更新界面展示事件
        public static final String APP_UPDATE_SHOW = "app_update_show";
        //更新界面点击展示提示信息事件
        public static final String APP_UPDATE_CLICK_SHOW_MSG = "app_update_click_show_msg";
        //更新界面点击开始
        public static final String APP_UPDATE_START = "app_update_start";
        //更新界面点击取消
        public static final String APP_UPDATE_CANCEL = "app_update_cancel";
        //更新界面点击联系客服
        public static final String APP_UPDATE_CLICK_START_CONSULT = "app_update_click_start_consult";


        /**
         * Banner事件上报
         */
        //公告展示上报
        public static final String APP_SHOW_BANNER_NOTICE = "app_show_banner_notice";
        //排行榜展示上报
        public static final String APP_SHOW_BANNER_RANK = "app_show_banner_rank";
        //公告点击上报
        public static final String APP_BANNER_NOTICE = "app_banner_notice";
        //排行榜点击上报
        public static final String APP_BANNER_RANK = "app_banner_rank";
        //滚动消息点击上报
        public static final String APP_CLICK_ROLL_MSG = "app_click_roll_msg";
        //滚动消息关闭上报
        public static final String APP_CLOSE_ROLL_MSG = "app_close_roll_msg";

        //点击浮球上报
        public static final String APP_CLICK_FLOAT_BALL = "app_click_float_ball";

    }

    /**
     * VERSION_NAME is joined to the host app version with "&" in every app_ver field of the report
     * beans. A host version "2.0" gives "2.0&1.5.2".
     */
    public interface SDKVersionName {
        public static final String VERSION_NAME = "1.5.2";
    }

    /**
     * These string fields start as "" rather than null, so a report bean built before
     * initialization carries empty values instead of nulls.
     */
    public static volatile String APP_ID = "";
    public static volatile String APP_KEY = "";
    public static volatile String CHANNEL_ID = "";
    public static volatile String IMEI = "";
    public static volatile String IMEI2 = "";
    public static volatile String OAID = "";
    public static volatile String ADID = "";
    /**
     * Unlike its neighbours, LOGO_RES has no default and stays null until assigned.
     */
    public static volatile String LOGO_RES;
    public static volatile String AGREEMENT_URL = "";
    public static volatile String PRIVACY_URL = "";
    // 屏幕是否横屏
    public static volatile boolean IS_LANDSCAPE = true;
    /**
     * Boxed Boolean, so null can stand for "not yet answered", apart from true and false. Unboxing
     * it while it is still null throws NullPointerException.
     */
    public static volatile Boolean IS_AGREE_POLICY;

    public static volatile boolean IS_SHOW_FIRST_START_DIALOG = false;
    public static volatile boolean IS_SHOW_SERVICE_DIALOG = false;

    public static volatile boolean IS_TD = false;
    public static volatile boolean OAID_IS_RANDOM_CREATE = false;
    public static volatile boolean IS_WINDOW_FOCUS_CHANGED = false;
    public static volatile boolean IS_ENTER_GAME_MAIN = false;


    /**
     * Stays null until assigned, so readers must handle the unset case.
     */
    public static volatile String LANG;

    /**
     * Starts null rather than empty. Its type matches SdkConfigBean.DataBean.channel_ad, and
     * KEFU_BEAN's type matches the kefu field.
     */
    public static volatile HashMap<String, String> CONFIG_AD_IDS = null;
    public static volatile SdkConfigBean.DataBean.KefuBean KEFU_BEAN = null;
    /**
     * These lists start empty, not null, so callers can iterate them before any configuration
     * arrives. Their element types match login_type1, login_type2, pay_type and link in
     * SdkConfigBean.DataBean. Volatile covers only the list reference; contents changed in place
     * through add or remove are not covered by it.
     */
    public static volatile List<String> LOGIN_TYPE_LIST1 = new ArrayList<>();
    public static volatile List<String> LOGIN_TYPE_LIST2 = new ArrayList<>();
    public static volatile List<String> PAY_TYPE_LIST = new ArrayList<>();
    public static volatile List<SdkConfigBean.DataBean.LinkBean> LINK_DATA_LIST = new ArrayList<>();
}
