/*
 * Starts Adjust once, forwards named events to it, and delivers install attribution to the
 * backend. startAdjust either re-uploads attribution saved on an earlier run, or installs a
 * listener and a polling timer. Both feed handleAttribution, which cancels the timer on the first
 * non-null attribution, saves it through SPUtils and uploads it. trackEvent sends nothing until
 * startAdjust has run with a non-empty token, and it reads the event-name fields and eventAliases
 * at call time.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.AdjustData;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient2;

/**
 * Adjust归因与事件埋点
 */
public class AdjustTracker {

    /**
     * Set when startAdjust gets an empty token. AnalyticsReporter checks it before calling Adjust
     * directly.
     */
    public static boolean adjustDisabled = false;
    public static boolean initialized = false;
    /**
     * Maps an event name to the name actually sent. A missing or empty entry leaves the name
     * unchanged.
     */
    public static volatile HashMap<String, String> eventAliases = new HashMap<>();

    // 归因回传控制
    public static volatile ScheduledFuture<?> attributionTimer;
    /**
     * Makes sure only the first attribution in this process is saved and uploaded, even when both
     * the listener and the timer deliver one.
     */
    public static boolean attributionReported = false;

    // 事件名称
    public static String initEvent;
    /**
     * trackEvent logs and drops a call whose name is empty, so an unassigned event field sends
     * nothing.
     */
    public static String registerEvent;
    public static String loginEvent;
    public static String chargePageEvent;
    public static String retained2Event;
    public static String paymentEvent;
    public static String sameDayPaymentEvent;
    public static String adRewardEvent;
    public static String firstChargeEvent;

    /**
     * 初始化Adjust
     */
    public static void startAdjust(String adjustToken) {
        // Later calls are ignored, so the first successful token wins and the lifecycle callbacks
        // are registered only once.
        if (initialized) return;
        if (Kits.Empty.check(adjustToken)) {
            // An empty token disables Adjust without setting initialized, so a later call with a
            // real token can still start it.
            adjustDisabled = true;
            return;
        }
        initialized = true;

        /* get adjustData from local */
        String adjustData = SPUtils.getAdjustData();
        LogTool.d("本地Adjust数据：" + adjustData);

        /* new adjustConfig */
        AdjustConfig config = new AdjustConfig(AwInSDK.mApplication, adjustToken, AdjustConfig.ENVIRONMENT_PRODUCTION);

        // Stored data means attribution was captured on an earlier run. It is uploaded again
        // as-is, and no listener or timer is installed.
        if (!Kits.Empty.check(adjustData)) {
            // 本地有数据，直接上报归因数据
            AdjustData current = FastJsonUtils.toObj(adjustData, AdjustData.class);
            ApiClient2.uploadAdjustData(current);
        } else {
            // 本地无数据，监听归因回调并定时查询（延迟4秒后每15秒一次）
            config.setOnAttributionChangedListener(attribution -> {
                LogTool.w("Adjust回调Attribution：" + FastJsonUtils.toJson(attribution));
                handleAttribution(attribution);
            });
            // Polls after a 4-second delay and then every 15 seconds, in case the listener never
            // fires. The first non-null result cancels this future in handleAttribution.
            attributionTimer = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                    () -> {
                        AdjustAttribution attribution = Adjust.getAttribution();
                        LogTool.w("延迟获取Attribution：" + FastJsonUtils.toJson(attribution));
                        handleAttribution(attribution);
                    },
                    4, 15, TimeUnit.SECONDS
            );
        }

        config.setLogLevel(LogLevel.VERBOSE);
        config.setNeedsCost(true);
        config.setSendInBackground(true);

        /*  init Adjust */
        Adjust.onCreate(config);
        Adjust.setEnabled(true);

        /* activity lifecycle callbacks */
        AwInSDK.mApplication.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        /* init event */
        trackEvent(initEvent, null);
    }

    /**
     * Adjust自定义事件上报
     */
    public static void trackEvent(String eventName, Map<String, String> paramMap) {
        if (!initialized) {
            LogTool.e("Adjust 未初始化!");
            return;
        }
        if (adjustDisabled) {
            LogTool.e("Adjust未启用");
            return;
        }
        if (Kits.Empty.check(eventName)) {
            LogTool.e("eventName is null!");
            return;
        }
        // 事件别名映射
        if (!Kits.Empty.check(eventAliases)) {
            // The lookup uses the caller's name, and the alias replaces it for everything below,
            // including the payment-event comparisons.
            String alias = eventAliases.get(eventName);
            if (!Kits.Empty.check(alias)) eventName = alias;
        }

        AdjustEvent event = new AdjustEvent(eventName);
        // With no parameters, the event goes out with neither revenue nor callback parameters.
        if (Kits.Empty.check(paramMap)) {
            LogTool.e("adjust上报成功-------->eventName:" + eventName + "--- paramMap is null");
            Adjust.trackEvent(event);
            return;
        }

        String amount = "";
        String amountUnit = "";
        for (Map.Entry<String, String> pm : paramMap.entrySet()) {
            // For the two payment events, only the "amount" and "amount_unit" entries are used,
            // and they become revenue. Every other key is dropped rather than added as a callback
            // parameter. For example, {amount:"4.99", amount_unit:"EUR"} gives revenue 4.99
            // labelled USD. The unit only has to be non-empty.
            if (eventName.equals(sameDayPaymentEvent) || eventName.equals(paymentEvent)) {
                // 支付事件设置收入金额
                String key = pm.getKey();
                if (key.equals("amount")) amount = pm.getValue();
                if (key.equals("amount_unit")) amountUnit = pm.getValue();
                if (Kits.Empty.check(amount) || Kits.Empty.check(amountUnit)) continue;
                double revenue;
                try {
                    revenue = Double.parseDouble(amount);
                } catch (Exception e) {
                    // A non-numeric amount is reported as revenue 0 instead of stopping the event.
                    revenue = 0;
                }
                event.setRevenue(revenue, "USD");
            } else {
                event.addCallbackParameter(pm.getKey(), pm.getValue());
            }
        }
        LogTool.e("adjust上报成功-------->eventName:" + eventName + "---->" + FastJsonUtils.toJson(event));
        Adjust.trackEvent(event);
    }

    /**
     * 处理归因数据，保存并上报
     */
    public static synchronized void handleAttribution(AdjustAttribution attribution) {
        // A null attribution returns before the timer is cancelled, so polling keeps running.
        if (attribution == null) return;
        if (attributionTimer != null) {
            attributionTimer.cancel(true);
            attributionTimer = null;
        }
        // Data already stored means this install was reported. The timer has still been cancelled
        // above.
        if (!Kits.Empty.check(SPUtils.getAdjustData())) return;
        if (attributionReported) return;
        // The flag is set before saving and uploading. The synchronized method makes this
        // check-and-set atomic between the listener and the timer thread.
        attributionReported = true;
        LogTool.d(FastJsonUtils.toJson(attribution));

        AdjustData adjustData = new AdjustData();
        // adid takes the SDK's current OAID value. Adjust's own device ID goes into ad_id.
        adjustData.adid = Constants.OAID;
        adjustData.package_name = DeviceUtil.getPackageName();
        adjustData.tracker_token = attribution.trackerToken;
        adjustData.tracker_name = attribution.trackerName;
        adjustData.network = attribution.network;
        adjustData.campaign = attribution.campaign;
        adjustData.ad_group = attribution.adgroup;
        adjustData.creative = attribution.creative;
        adjustData.click_label = attribution.clickLabel;
        adjustData.ad_id = attribution.adid;
        adjustData.cost_type = attribution.costType;
        adjustData.cost_amount = attribution.costAmount;
        adjustData.cost_currency = attribution.costCurrency;

        // Saving before the upload lets the next startAdjust re-upload this copy instead of
        // waiting for a callback.
        SPUtils.setAdjustData(FastJsonUtils.toJson(adjustData));
        ApiClient2.uploadAdjustData(adjustData);
    }

    /**
     * Activity生命周期回调
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
