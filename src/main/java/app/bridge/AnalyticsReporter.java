/*
 * Reports logins and purchases to Facebook app events, Adjust and Firebase Analytics. Both report
 * methods first call initSdks, which creates the Firebase and Facebook loggers once per process
 * when their enabled flags are set. A logger left null just skips that channel. Purchase amounts
 * come from PayData.amount_usd and are always labelled USD. Every Adjust purchase call is skipped
 * while AdjustTracker.adjustDisabled is set.
 */
package app.bridge;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.Currency;

import app.facebook.AnalyticsHolder;
import app.facebook.FacebookLogin;
import app.push.FirebaseConfig;

/**
 * 统计分析上报（FB/Adjust/Firebase）
 */
public class AnalyticsReporter {

    public static volatile boolean sdkInitialized = false;

    /**
     * 初始化统计分析SDK
     */
    public static synchronized void initSdks() {
        // The flag is set before the loggers are created, so a creation that throws is not retried
        // on later calls.
        if (sdkInitialized) return;
        LogTool.w("");
        sdkInitialized = true;
        // Locks on the classes that hold the loggers, so these assignments do not interleave with
        // other code synchronized on them.
        synchronized (FirebaseConfig.class) {
            if (FirebaseConfig.enabled) {
                try {
                    FirebaseConfig.analytics = FirebaseAnalytics.getInstance(AwInSDK.mApplication);
                } catch (Exception e) {
                    LogTool.e(e);
                }
            }
        }
        synchronized (AnalyticsHolder.class) {
            if (FacebookLogin.enabled) {
                try {
                    AnalyticsHolder.logger = AppEventsLogger.newLogger(AwInSDK.mApplication);
                    // Facebook debug logging for app events is turned on whenever the Facebook
                    // logger is created.
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                } catch (Exception e) {
                    LogTool.e(e);
                }
            }
        }
    }

    /**
     * 登录成功回报
     */
    public static void reportLogin(LoginResultBean.DataBean dataBean) {
        LogTool.w("");
        initSdks();
        if (AnalyticsHolder.logger != null) {
            AnalyticsHolder.logger.logEvent("fb_mobile_complete_registration");
        }
        // Goes through trackEvent, so the alias map and the initialized check apply. The Adjust
        // calls in reportPayment call Adjust directly and skip both.
        AdjustTracker.trackEvent(AdjustTracker.loginEvent, null);
        if (FirebaseConfig.analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", dataBean.account);
            FirebaseConfig.analytics.logEvent("login", bundle);
        }
    }

    /**
     * 支付成功上报
     */
    public static void reportPayment(PayData payData) {
        LogTool.w(FastJsonUtils.toJson(payData));

        LogTool.d("pay report use USD");

        initSdks();

        /* 首充上报 */
        if (SPUtils.isNeedFirstChargeOk()) {
            if (AdjustTracker.adjustDisabled) {
                LogTool.d("首充上报失败，adjust未启用");
            } else {
                AdjustEvent adjustFirstCharge = new AdjustEvent(AdjustTracker.firstChargeEvent);
                // Calls Adjust directly, so eventAliases does not rename firstChargeEvent here.
                adjustFirstCharge.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
                Adjust.trackEvent(adjustFirstCharge);
            }
            SPUtils.setNoFirstChargeOk();
        }

        /* Google Firebase支付上报 */
        if (payData.getPayType().equals("PAY_GOOGLE") && FirebaseConfig.analytics != null) {
            Bundle firebaseBundle = new Bundle();
            LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
            String account = "";
            if (userInfo != null) {
                account = userInfo.account;
                // The registration time is compared with the current time in seconds.
                boolean isCurrentDay = Kits.App.isSameDay(userInfo.new_game_user_regtime, System.currentTimeMillis() / 1000);
                LogTool.d("是否当日:" + isCurrentDay);
            }
            firebaseBundle.putString("uid", account);
            firebaseBundle.putString("orderId", payData.getSdkOrderId());
            firebaseBundle.putString("value", payData.amount_usd);
            firebaseBundle.putString("currency", "USD");
            FirebaseConfig.analytics.logEvent("add_to_wishlist", firebaseBundle);
        }

        /* Facebook支付上报 */
        if (AnalyticsHolder.logger != null) {
            try {
                // A parse or logging failure is caught, so the Adjust section below still runs.
                AnalyticsHolder.logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(payData.amount_usd)), Currency.getInstance("USD"));
            } catch (Exception e) {
                LogTool.e("facebook支付上报失败");
            }
        }

        /* Adjust支付上报 */
        if (AdjustTracker.adjustDisabled) {
            LogTool.d("支付上报失败，adjust未启用");
        } else {
            AdjustEvent adjustPayment = new AdjustEvent(AdjustTracker.paymentEvent);
            adjustPayment.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
            Adjust.trackEvent(adjustPayment);

            LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
            if (userInfo != null) {
                // When registration and payment fall on the same day, a second revenue event with
                // the same amount is sent. For example, a 4.99 purchase on the registration day
                // sends both paymentEvent and sameDayPaymentEvent at 4.99 USD.
                boolean isCurrentDay = Kits.App.isSameDay(userInfo.new_game_user_regtime, System.currentTimeMillis() / 1000);
                LogTool.d("是否当日:" + isCurrentDay);
                if (isCurrentDay) {
                    AdjustEvent adjustSameDayPay = new AdjustEvent(AdjustTracker.sameDayPaymentEvent);
                    adjustSameDayPay.setRevenue(Double.parseDouble(payData.amount_usd), "USD");
                    Adjust.trackEvent(adjustSameDayPay);
                }
            }
        }
    }
}
