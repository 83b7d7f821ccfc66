package app.push;

import android.content.Context;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.util.Base64Util;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import app.bridge.AnalyticsReporter;
import app.core.SdkController;

import app.api.ApiClient;
import app.base.ResponseCallback;
import app.base.ApiResult;
import app.net.ApiException;
import app.net.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GooglePayHelper {
    /**
     * Set by payOrder and used by the cancel and generic-failure paths, which receive no order of
     * their own.
     */
    public static String pendingOrderId = "";
    public static String pendingOrderNum = "";
    public static BillingClient billingClient;
    /**
     * Position in the restored-purchase list being walked; reset to 0 once the walk passes the
     * end.
     */
    public static int purchaseIndex = 0;
    /**
     * Shared by both connection listeners: disconnects 1 and 2 retry after 1000 ms, and the third
     * stops retrying and resets the count to 0.
     */
    public static int billingRetryCount = 0;
    /**
     * Counts delayed server-notify retries, at most three, and is reset to 0 when they run out.
     */
    public static int notifyRetryCount = 0;
    public static String googlePayNo;

    /**
     * Synchronized so the client is built only once, with handlePurchaseResult as its purchase
     * listener; every call starts a new connection attempt.
     */
    public synchronized static void startBillingConnection(final Context context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(GooglePayHelper::handlePurchaseResult)
                    .enablePendingPurchases()
                    .build();
        }
        LogTool.e("billingClient:" + billingClient.toString());
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                billingRetryCount += 1;
                LogTool.e("onBillingServiceDisconnected onError:重试" + billingRetryCount + "次");
                if (billingRetryCount < 3) {
                    MainLooper.getInstance().postDelayed(() -> startBillingConnection(context), 1000);
                } else {
                    billingRetryCount = 0;
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // After a successful setup, unconsumed INAPP purchases are walked with isAuto
                    // true and no PayData, so pay-finish callbacks are not raised.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (queryResult, purchases) -> {
                        if (!Kits.Empty.check(purchases)) {
                            processNextPurchase(null, purchases, true, null);
                        }
                    });
                }
            }
        });
    }

    public static void payOrder(PayData d) {
        // The order is saved before billing starts so handlePurchaseResult and callbackFail can
        // find it again by sdkOrderId.
        ProgressDialogUtil.getInstance().show();
        String sdkOrderId = d.getSdkOrderId();
        SPUtils.save(sdkOrderId, FastJsonUtils.toJson(d));
        pendingOrderId = sdkOrderId;
        pendingOrderNum = d.orderNum;
        if (billingClient.isReady()) {
            launchBillingFlow(d);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    billingRetryCount += 1;
                    LogTool.e("onBillingServiceDisconnected onError：重试" + billingRetryCount + "次");
                    if (billingRetryCount < 3) {
                        // Each retry re-enters payOrder, which saves the order again and shows the
                        // progress dialog again.
                        MainLooper.getInstance().postDelayed(() -> payOrder(d), 1000);
                    } else {
                        // After the third disconnect the order is failed and the counter reset.
                        callbackFail(sdkOrderId, "onBillingServiceDisconnected", "app_pay_failed");
                        billingRetryCount = 0;
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    ProgressDialogUtil.getInstance().close();
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callbackFail(sdkOrderId, billingResult.getDebugMessage(), "app_pay_failed");
                        return;
                    }
                    launchBillingFlow(d);
                }
            });
        }
    }

    /**
     * A null or empty list is treated as a cancel whatever the response code. With an OK code,
     * only the first PURCHASED item whose order is stored locally is reported, and the method
     * returns there. If none matches, the code falls through to the cancel or failure branch
     * below.
     */
    public static void handlePurchaseResult(BillingResult billingResult, List<Purchase> purchases) {
        String errorMsg = billingResult.getDebugMessage();
        if (purchases != null && purchases.size() > 0) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        PayData d = null;
                        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                        if (accountIdentifiers != null) {
                            // The profile id was set to the SDK order id in launchBillingFlow,
                            // which links the purchase back to the saved PayData.
                            d = getLocalPayData(accountIdentifiers.getObfuscatedProfileId());
                            LogTool.w("callbackSuccess：" + FastJsonUtils.toJson(d));
                        }
                        if (d != null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                            SdkController.notifyPaySuccess(d.orderNum, d.getSdkOrderId(), d.getPayType());
                            AnalyticsReporter.reportPayment(d);
                            SdkController.saveCustomPayEvent(d, "app_pay_ok");
                            // isAuto is false here, so consumePurchase will raise notifyPayFinish
                            // for this user-started flow.
                            processNextPurchase(purchase, null, false, d);
                            return;
                        }
                    }
                }
            }
            if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                callbackCancel();
            } else {
                // The failure is reported against pendingOrderId, the order most recently passed
                // to payOrder.
                callbackFail(pendingOrderId, errorMsg, "app_pay_failed");
            }
        } else {
            callbackCancel();
        }
    }

    /**
     * Queries the single product id and uses the first details returned; the progress dialog
     * closes as soon as the query answers.
     */
    public static void launchBillingFlow(PayData googlePayData) {
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(googlePayData.goodsId);
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, skuDetailsList) -> {
            ProgressDialogUtil.getInstance().close();
            String sdkOrderId = googlePayData.getSdkOrderId();
            int responseCode = billingResult.getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                callbackFail(sdkOrderId, billingResult.getDebugMessage(), "app_order_failed");
                return;
            }
            if (Kits.Empty.check(skuDetailsList)) {
                callbackFail(sdkOrderId, "Google下单失败,商品列表0", "app_order_failed");
                return;
            }
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsList.get(0))
                    .setObfuscatedAccountId(googlePayData.site_uid)
                    .setObfuscatedProfileId(sdkOrderId)
                    .build();
            BillingResult flowResult = billingClient.launchBillingFlow(AwInSDK.mActivity, billingFlowParams);
            if (flowResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                SdkController.saveCustomPayEvent(googlePayData, "app_order_ok");
            } else {
                callbackFail(sdkOrderId, flowResult.getDebugMessage(), "app_order_failed");
            }
        });
    }

    /**
     * A single purchase takes priority over the list. For a list, purchaseIndex + 1 <= size means
     * index < size: with two purchases, indexes 0 and 1 are sent, and index 2 resets the index to
     * 0.
     */
    public static void processNextPurchase(final Purchase purchase, final List<Purchase> purchases, final boolean isAuto, final PayData googlePayData) {
        if (purchase != null) {
            notifyServer(purchase, null, isAuto, googlePayData);
        } else if (!Kits.Empty.check(purchases) && purchaseIndex + 1 <= purchases.size()) {
            notifyServer(purchases.get(purchaseIndex), purchases, isAuto, googlePayData);
        } else {
            purchaseIndex = 0;
        }
    }

    /**
     * Sends the Base64-encoded original purchase JSON and its signature. On success the purchase
     * is consumed and the list walk moves on. On error it retries after 1000 ms up to three times;
     * after that it still consumes the purchase so it is not left pending.
     */
    public static void notifyServer(final Purchase purchase, final List<Purchase> purchases, final boolean isAuto, final PayData googlePayData) {
        ResponseCallback<ApiResult> resultResponseCallback = new ResponseCallback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult data) {
                ProgressDialogUtil.getInstance().close();
                consumePurchase(purchase, isAuto);
                if (!Kits.Empty.check(purchases)) {
                    purchaseIndex++;
                    processNextPurchase(null, purchases, isAuto, googlePayData);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (notifyRetryCount < 3) {
                    notifyRetryCount++;
                    MainLooper.getInstance().postDelayed(() -> {
                        LogTool.e("通知服务端发货, 重试" + notifyRetryCount + "次");
                        processNextPurchase(purchase, null, isAuto, googlePayData);
                    }, 1000);
                } else {
                    notifyRetryCount = 0;
                    consumePurchase(purchase, isAuto);
                    // Without PayData, as in the startup walk, no notify-failure event can be
                    // built and only the consume happens.
                    if (googlePayData != null) {
                        EventData.EventsBean eventsBean = new EventData.EventsBean();
                        Map<String, Object> p = eventsBean.properties;
                        p.put("goods_id", googlePayData.goodsId);
                        p.put("goods_name", googlePayData.goodsName);
                        p.put("order_id", googlePayData.getSdkOrderId());
                        p.put("payment", "PAY_GOOGLE");
                        p.put("order_amount", googlePayData.getAmountDouble());
                        eventsBean.event = "sys.paynoticefailed";
                        SPUtils.saveEventData(eventsBean);
                    }
                    if (!Kits.Empty.check(purchases)) {
                        purchaseIndex++;
                        processNextPurchase(null, purchases, isAuto, googlePayData);
                    }
                }
            }
        };
        HashMap<String, String> parameter = new HashMap<>();
        if (purchase != null) {
            String originalJson = purchase.getOriginalJson();
            String encode = Base64Util.encode(originalJson);
            parameter.put("signedData", encode);
            parameter.put("sign", purchase.getSignature());
        }
        ApiClient.getService().googlePayNotifyServer(parameter).compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.handleResult()).subscribe(resultResponseCallback);
    }

    /**
     * notifyPayFinish is raised only for flows the user started, and it is raised even when
     * purchase is null.
     */
    public static void consumePurchase(final Purchase purchase, boolean isAuto) {
        if (!isAuto) SdkController.notifyPayFinish();
        if (purchase == null) return;
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers != null) {
            String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
            // The stored order is keyed by the same profile id, so removing it means later lookups
            // for this order return null.
            SPUtils.remove(obfuscatedProfileId);
            LogTool.w("删除本地订单：" + obfuscatedProfileId);
        }
        // Consuming the token lets the same INAPP product be bought again; success is only logged
        // and failures are not retried.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogTool.w("消耗成功");
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * The toast, the finish notice and the log always happen. The fail event and the fail callback
     * need the locally stored order, so an unknown id gets neither. An empty eventName skips only
     * the event.
     */
    public static void callbackFail(String sdkOrderId, String errorMsg, String eventName) {
        ToastUtil.toast(ResourceUtil.getString("aw_pay_fail"));
        SdkController.notifyPayFinish();
        LogTool.e("callbackFail:" + sdkOrderId + "  msg:" + errorMsg);
        PayData d = getLocalPayData(sdkOrderId);
        if (d != null) {
            if (!Kits.Empty.check(eventName)) SdkController.trackPayFailEvent(d, errorMsg, eventName);
            SdkController.notifyPayFail(d.orderNum, sdkOrderId, d.getPayType(), errorMsg);
        }
    }

    public static void callbackCancel() {
        LogTool.w("callbackCancel：" + pendingOrderNum);
        // The cancel event is recorded only when the pending order is still stored; the listener
        // is then called with pendingOrderNum if one is set.
        PayData d = getLocalPayData(pendingOrderId);
        if (d != null) {
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            Map<String, Object> p = eventsBean.properties;
            p.put("goods_name", d.goodsName);
            p.put("goods", d.goodsId);
            p.put("amount", d.getAmountDouble());
            p.put("pay_type", d.getPayType());
            p.put("order_id", d.getSdkOrderId());
            p.put("err_msg", "取消支付");
            p.put("country", Locale.getDefault().getCountry());
            eventsBean.event = "app_pay_cancel";
            SPUtils.saveEventData(eventsBean);
        }
        if (AwInSDK.payListener == null) return;
        AwInSDK.payListener.onCancel(pendingOrderNum);

    }

    /**
     * Returns null when nothing is stored for the id; entries are the PayData JSON written by
     * payOrder.
     */
    public static PayData getLocalPayData(String sdkOrderId) {
        String json = SPUtils.getValue(sdkOrderId);
        if (!Kits.Empty.check(json)) {
            return FastJsonUtils.toObj(json, PayData.class);
        }
        return null;
    }
}
