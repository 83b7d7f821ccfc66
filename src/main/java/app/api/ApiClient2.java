package app.api;

import android.app.Activity;
import android.content.Intent;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.AdjustData;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.PayResultBean;
import com.zalnovio.sdk.bean.QueryUserInfoBean;
import com.zalnovio.sdk.bean.RankingBean;
import com.zalnovio.sdk.bean.RollMsgBean;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.floatball.floatballview.RollMsgView;
import com.zalnovio.sdk.ui.activity.WebPayActivity;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import java.util.HashMap;
import java.util.Map;

import app.base.ApiResult;
import app.base.ResponseCallback;
import app.bridge.SessionHelper;
import app.core.SdkController;
import app.dialog.NoticeDialog;
import app.dialog.RankBannerDialog;
import app.dialog.RegainVersionDialog;
import app.dialog.UpdateVersionDialog;
import app.net.ApiException;
import app.net.RxSchedulers;
import app.push.GooglePayHelper;
import manager.FloatBallManager;

/**
 * Requests made for SDK screens: version check, user info, roll messages, rank banners, orders
 * and attribution.
 */
public class ApiClient2 {
    /**
     * Set on the first login of the process, before init.
     */
    public static boolean initialized;

    /**
     * After the first login: the roll messages are loaded and shown.
     */
    public static void init() {
        queryRollMsg(true);
    }

    /**
     * The config's float_ball.is_show_banner decides whether rank banners follow the notice.
     */
    public static void applyConfig(SdkConfigBean.DataBean data) {
        RankBannerDialog.rankIndex = data.float_ball != null && data.float_ball.is_show_banner == 1 ? 0 : -1;
    }

    /**
     * The agreement dialog's steps (shown, agreed, rejected) were just saved as events; they are
     * sent at once to the event address that applySdkConfig took from this config, as a rejection
     * ends the app soon after.
     */
    public static void handleSdkConfig(SdkConfigBean.DataBean config) {
        SessionHelper.sync();
    }

    /**
     * A new version opens the update dialog, none goes on to the notice, a failure offers a retry.
     */
    public static void checkVersion() {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("channel_id", Constants.CHANNEL_ID);
        map.put("app_version", Kits.Package.getVersionName());
        map.put("os", "android");
        ApiClient.getService().checkVersion(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<CheckVersionBean>() {
                    @Override
                    public void onSuccess(CheckVersionBean bean) {
                        ProgressDialogUtil.getInstance().close();
                        if (bean.data != null && !Kits.Empty.check(bean.data.update_url)) {
                            new UpdateVersionDialog().showUpdateDialog(bean.data);
                        } else {
                            NoticeDialog.onAppStart();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleError(e, false);
                        new RegainVersionDialog().show();
                    }
                });
    }

    public static void queryUserInfo(ResponseCallback<QueryUserInfoBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPUtils.getToken());
        ApiClient.getService().queryUserInfo(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }

    /**
     * @param show whether the banner is shown once the messages are in (it still follows the
     *             config and the user's closing of it)
     */
    public static void queryRollMsg(boolean show) {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPUtils.getToken());
        ApiClient.getService().getRollMsg(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<RollMsgBean>() {
                    @Override
                    public void onSuccess(RollMsgBean bean) {
                        RollMsgView.rollMsgList = bean.data == null ? null : bean.data.list;
                        if (show) {
                            FloatBallManager.controller.setShowing(true);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleError(e, false);
                    }
                });
    }

    /**
     * The notice step is over: the rank banners are loaded and the first one shown, once per
     * login, when the config allows them.
     */
    public static void finishNoticeRequest() {
        if (RankBannerDialog.bannerShown || RankBannerDialog.rankIndex < 0) {
            return;
        }
        RankBannerDialog.bannerShown = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", SPUtils.getToken());
        ApiClient.getService().getRanking(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<RankingBean>() {
                    @Override
                    public void onSuccess(RankingBean bean) {
                        FloatBallHelper.rankList = bean.data;
                        RankBannerDialog.show(RankBannerDialog.rankIndex);
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleError(e, false);
                    }
                });
    }

    /**
     * Creates the order, then pays it through Google Play or on the pay type's web page
     * (WebPayActivity answers with result code 66636 and the PayData in "data").
     */
    public static void pay(String payType, PayData d) {
        d.setPayType(payType);
        HashMap<String, String> map = fieldsOf(d);
        map.put("token", SPUtils.getToken());
        map.put("app_id", Constants.APP_ID);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(map) + Constants.APP_KEY));
        ProgressDialogUtil.getInstance().show();
        ApiClient.getService().getPayResult(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<PayResultBean>() {
                    @Override
                    public void onSuccess(PayResultBean bean) {
                        ProgressDialogUtil.getInstance().close();
                        d.setSdkOrderId(bean.data.sdk_order_id);
                        Activity activity = AwInSDK.mActivity;
                        if (Constants.PayType.PAY_GOOGLE.equals(payType)) {
                            GooglePayHelper.startBillingConnection(activity);
                            GooglePayHelper.payOrder(d);
                        } else {
                            Intent intent = new Intent(activity, WebPayActivity.class);
                            intent.putExtra("url", bean.data.pay_url);
                            intent.putExtra("data", d);
                            activity.startActivityForResult(intent, 66636);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleError(e, true);
                        SdkController.trackPayFailEvent(d, e.getMessage(), Constants.EventKey.APP_ORDER_FAILED);
                        SdkController.notifyPayFail(d.orderNum, d.getSdkOrderId(), payType, e.getMessage());
                        SdkController.notifyPayFinish();
                    }
                });
    }

    public static void uploadAdjustData(AdjustData data) {
        HashMap<String, String> map = fieldsOf(data);
        map.put("app_id", Constants.APP_ID);
        map.put("device_id", Constants.OAID);
        ApiClient.getService().adjustDataReport(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<ApiResult>() {
                    @Override
                    public void onSuccess(ApiResult result) {
                        LogTool.d("Adjust归因上报成功");
                    }

                    @Override
                    public void onError(ApiException e) {
                        handleError(e, false);
                    }
                });
    }

    /**
     * The bean's JSON fields as query parameters.
     */
    private static HashMap<String, String> fieldsOf(Object bean) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : FastJsonUtils.toMap(FastJsonUtils.toJson(bean)).entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }
}
