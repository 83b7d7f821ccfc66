/*
 * Exposes the SDK's public API as a singleton facade that mostly forwards to other classes:
 * lifecycle hooks, login, pay, ads, reporting, the float ball and game data. Some calls are handed
 * to MainLooper, while others run on the caller's thread. The game registers callbacks through the
 * setters, which store them in public static volatile fields. onDestroy tears down the socket
 * client, overlay, float ball and lifecycle callbacks. Several calls check the saved token first
 * and log out with NEED_RELOGIN when it is empty.
 */
package com.zalnovio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zalnovio.sdk.bean.AdReportData;
import com.zalnovio.sdk.bean.GameReportData;
import com.zalnovio.sdk.bean.IndentStatusBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageEnums;
import com.zalnovio.sdk.bean.SocketReportData;
import com.zalnovio.sdk.callback.AwAdListener;
import com.zalnovio.sdk.callback.DeviceIdListener;
import com.zalnovio.sdk.callback.ExitListener;
import com.zalnovio.sdk.callback.GameConfigDataCallback;
import com.zalnovio.sdk.callback.GameIndentListener;
import com.zalnovio.sdk.callback.GameUserDataCallback;
import com.zalnovio.sdk.callback.LoginListener;
import com.zalnovio.sdk.callback.MessageReceivedListener;
import com.zalnovio.sdk.callback.PayFinishListener;
import com.zalnovio.sdk.callback.PayListener;
import com.zalnovio.sdk.callback.RefreshTokenFailListener;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SystemBarUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.snail.antifake.jni.EmulatorDetectUtil;

import app.dialog.SplashDialog;
import app.dialog.NoticeDialog;
import app.dialog.PayDialog;
import app.dialog.PayIndentDialog;
import app.dialog.SwitchAccountDialog;
import com.zalnovio.sdk.util.ToastUtil;

import app.bridge.AdManager;
import app.bridge.AnalyticsReporter;
import app.bridge.AdjustTracker;
import app.bridge.PlatformBindTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.core.SdkController;
import app.core.SdkEntry;

import app.api.ApiClient;
import app.api.ApiClient2;

import app.facebook.AnalyticsHolder;
import app.facebook.FacebookLogin;

import app.push.FirebaseConfig;
import app.push.GoogleLogin;

import app.base.ResponseCallback;

import overlay.OverlayController;

import app.socket.SocketPool;

import app.net.RxSchedulers;

import app.manager.SocketManager;

/**
 * Facade SDK entry point.
 */
public class AwInSDK {

    /**
     * Private so that getInstance always returns the single shared instance.
     */
    private AwInSDK() {
    }

    /**
     * The backing implementation shared by every call, created when the class loads.
     */
    private final static SdkEntry IMPL = new SdkEntry();

    private final static AwInSDK INSTANCE = new AwInSDK();

    public static AwInSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        LogTool.w("aw_method" + activity.getClass().getName());
        // Queued through MainLooper instead of run inline, so initialisation may not have finished
        // when init returns.
        MainLooper.getInstance().post(() -> IMPL.initActivity(activity));
    }

    public void initApplication(Application application) {
        LogTool.w("aw_method");
        // Runs directly on the caller's thread, unlike init.
        IMPL.initApplication(application);
    }

    public void onCreate(Activity activity) {
        LogTool.v("aw_method");
    }

    public void onStart(Activity activity) {
        LogTool.v("aw_method");
    }

    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        // Launch-intent extras become a remote message only when messaging is enabled and a
        // listener is set; otherwise they stay on the intent.
        if (activity.getIntent().getExtras() != null) {
            LogTool.d("收到消息");
            if (FirebaseConfig.enabled) {
                RemoteMessage message = new RemoteMessage(activity.getIntent().getExtras());
                MessageReceivedListener listener = AwInSDK.mMessageReceivedListener;
                if (listener != null) {
                    listener.onMessageReceived(message);
                    // Handed on once: a later resume of the same launch does not repeat it.
                    activity.getIntent().replaceExtras((Bundle) null);
                }
            }
        }
        // Runs on every resume, whether or not a message was handled.
        SystemBarUtil.hideAllBottomUIMenu(activity);
    }

    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
    }

    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        OverlayController.onPause();
    }

    public void onStop(Activity activity) {
        LogTool.v("aw_method");
    }

    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        // Disconnects the socket client, removes its pooled connection using the configured
        // address as the key, then nulls the client field.
        SocketManager socketManager = SocketManager.getInstance();
        if (socketManager.getClient() != null) {
            socketManager.client.disconnect(false);
            SocketPool connectionPool = SocketManager.pool;
            if (connectionPool != null) {
                SocketAddress address = socketManager.config.socketAddress;
                if (address != null) {
                    // The pool entry is removed only when both the pool and the configured address
                    // exist; otherwise the pooled connection stays.
                    connectionPool.connections.remove(connectionPool.keyOf(address));
                }
            }
            socketManager.client = null;
        }
        OverlayController.release();
        FloatBallHelper.get().finishFloatBall();
        try {
            Application application = AwInSDK.mApplication;
            if (application != null) {
                // Any exception while unregistering is logged, so teardown doesn't throw out of
                // onDestroy.
                application.unregisterActivityLifecycleCallbacks(IMPL.lifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogTool.w("aw_method", "resultCode:" + resultCode);
        // Google sign-in result
        if (requestCode == 869) {
            Task<GoogleSignInAccount> signInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed; that case is only logged.
                GoogleSignInAccount account = signInTask.getResult(ApiException.class);
                if (account != null) {
                    GoogleLogin.onSignedIn(account);
                }
            } catch (Exception e) {
                LogTool.e(e);
            }
        }
        // Every result is passed on whatever the request code, as long as the callback manager is
        // non-null.
        CallbackManager callbackManager = FacebookLogin.callbackManager;
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Result code returned by the pay page
        if (resultCode == 66636) {
            try {
                // A null data intent, or an extra that isn't a PayData, throws and is only logged.
                PayData payData = (PayData) data.getSerializableExtra("data");
                if (payData != null) {
                    PayIndentDialog.show(payData);
                }
            } catch (Exception e) {
                LogTool.e(e);
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        // Set on every focus change, whether focus was gained or lost.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            OverlayController.onFocusGained();
            SystemBarUtil.hideBottomUIMenu(mActivity);
        }
    }

    // ── Login & Session ───────────────────────────────────────────────────────

    public void startLogin() {
        LogTool.w("aw_method");
        // Set before restoreLogin, so anything restoreLogin triggers already sees the splash as
        // ready.
        SplashDialog.splashReady = true;
        IMPL.restoreLogin();
    }

    public void logout() {
        LogTool.w("aw_method");
        // Uses the FROM_GAME type, while the token checks in this class use NEED_RELOGIN.
        SdkController.logout(Constants.LogoutType.FROM_GAME);
    }

    public void enterGameMain() {
        LogTool.w("aw_method");
        Constants.IS_ENTER_GAME_MAIN = true;
        NoticeDialog.fetchNotice();
    }

    // ── Pay ───────────────────────────────────────────────────────────────────

    public void pay(PayData payData) {
        LogTool.w("aw_method");
        // A call that isFastClick(1000) rejects returns without posting anything, so rapid repeat
        // taps don't start duplicate payments.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        MainLooper.getInstance().post(() -> {
            // Checked when the posted task runs, not when pay was called. An empty pay type list
            // shows a toast, and when checkLoginRequired returns true nothing further happens
            // here.
            if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
                ToastUtil.toast(ResourceUtil.getString("aw_pay_list_empty"));
            } else if (!SdkController.checkLoginRequired()) {
                try {
                    // For example, "9.99" becomes 9.99; a null or non-numeric amount leaves
                    // amountDouble unchanged and payment carries on.
                    payData.setAmountDouble(Double.parseDouble(payData.amount));
                } catch (Exception e) {
                }
                List<String> payTypes = Constants.PAY_TYPE_LIST;
                if (!Kits.Empty.check(payTypes)) {
                    // Let the user choose when more than one pay type is available
                    if (payTypes.size() > 1) {
                        new PayDialog().show(payData);
                    } else {
                        // With exactly one pay type, the dialog is skipped: the start event is
                        // tracked, then payment starts with that type.
                        SdkController.trackPayEvent(payData, "app_pay_start");
                        ApiClient2.pay(payTypes.get(0), payData);
                    }
                }
            }
        });
    }

    public void queryGameIndent(String outTradeNo, GameIndentListener callback) {
        LogTool.w("aw_method");
        // Results passed to the callback: 0 when not logged in or on a request error, 1 when the
        // server returns a non-zero status, and 2 otherwise, including a null body or null data.
        if (!SdkController.isLoggedIn) {
            callback.onResult(0);
            return;
        }
        ResponseCallback<IndentStatusBean> observer = new ResponseCallback<IndentStatusBean>() {
            @Override
            public void onSuccess(IndentStatusBean bean) {
                ProgressDialogUtil.getInstance().close();
                if (bean != null) {
                    IndentStatusBean.DataBean data = bean.data;
                    if (data != null && data.status != 0) {
                        callback.onResult(1);
                        return;
                    }
                }
                callback.onResult(2);
            }

            @Override
            public void onError(app.net.ApiException error) {
                callback.onResult(0);
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", Constants.APP_ID);
        map.put("out_trade_no", outTradeNo);
        map.put("time", String.valueOf(System.currentTimeMillis()));
        // The signature is the MD5 of the key-sorted parameters joined by getParamStr, with the
        // app key appended. The sorted copy is taken before sign is put into the map, so sign is
        // never part of its own input.
        map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
        ApiClient.getService().queryGameIndent(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(observer);
    }

    // ── Exit ──────────────────────────────────────────────────────────────────

    public void exit(Activity activity, ExitListener callback) {
        LogTool.w("aw_method");
        IMPL.exitSdk(activity, callback);
    }

    // ── Ads ───────────────────────────────────────────────────────────────────

    public void showAd(String adUnit) {
        LogTool.w("aw_method", adUnit);
        // Ads are requested only after the splash has been dismissed; earlier calls are dropped,
        // not queued.
        if (SplashDialog.splashDismissed) {
            // Differs from loadAd only in passing false and type 0 instead of true and the
            // caller's type.
            AdManager.requestAd(adUnit, false, 0);
        }
    }

    public void loadAd(String adUnit, int adType) {
        LogTool.w("aw_method", adUnit);
        if (SplashDialog.splashDismissed) {
            AdManager.requestAd(adUnit, true, adType);
        }
    }

    public void setAwAdListener(AwAdListener listener) {
        LogTool.w("aw_method");
        AwInSDK.awAdListener = listener;
    }

    // ── Game Report ───────────────────────────────────────────────────────────

    public void gameReport(GameReportData gameReportData) {
        LogTool.w("aw_method");
        // Without role reporting, the server and role ids are blanked in the caller's own object,
        // so the caller sees the change afterwards.
        if (!SdkController.isRoleReport) {
            gameReportData.serverId = "";
            gameReportData.roleId = "";
        }
        SdkController.reportGameEvent(gameReportData);
    }

    public void adReport(AdReportData adReportData) {
        LogTool.w("aw_method");
        if (SplashDialog.splashDismissed) {
            // The saved token replaces whatever token the caller set; when it is empty the user is
            // logged out for relogin and nothing is sent.
            adReportData.setToken(SPUtils.getToken());
            if (Kits.Empty.check(adReportData.getToken())) {
                SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
            } else {
                // The report is serialised twice: first on its own, then as the payload inside a
                // SocketReportData.
                String content = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(adReportData)));
                // The id falls between 0 and Integer.MAX_VALUE - 1, because the bound of nextInt
                // is exclusive.
                int messageId = new Random().nextInt(Integer.MAX_VALUE);
                SocketMessageEnums.AdReportMsg msg = new SocketMessageEnums.AdReportMsg(SdkController.getMsgType(), messageId, content);
                SPUtils.saveSocketData(msg);
                SdkController.sendSocketMessage(msg);
            }
        }
    }

    public void bindPlatform(int type) {
        LogTool.w("aw_method", String.valueOf(type));
        // The bind task runs through MainLooper, not on the caller's thread.
        MainLooper.getInstance().post(new PlatformBindTask(type));
    }

    public void platformEventReport(String eventType, Map<String, String> data) {
        LogTool.w("aw_method");
        LogTool.w(eventType + "  " + FastJsonUtils.toJson(data));
        // initSdks runs on every call, before either logger is checked.
        AnalyticsReporter.initSdks();
        if (AnalyticsHolder.logger != null) {
            // An empty map logs the bare event name with the first logger, while the second logger
            // always receives a bundle, which is empty in that case.
            if (Kits.Empty.check(data)) {
                AnalyticsHolder.logger.logEvent(eventType);
            } else {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                AnalyticsHolder.logger.logEvent(eventType, bundle);
            }
        }
        if (FirebaseConfig.analytics != null) {
            Bundle bundle = new Bundle();
            if (Kits.Empty.check(data)) {
                FirebaseConfig.analytics.logEvent(eventType, bundle);
            } else {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                FirebaseConfig.analytics.logEvent(eventType, bundle);
            }
        }
        // Gets the raw map whether or not either logger above was available.
        AdjustTracker.trackEvent(eventType, data);
    }

    // ── FloatBall ─────────────────────────────────────────────────────────────

    public void showFloatBall() {
        LogTool.w("aw_method");
        // Both float ball calls go through MainLooper; hintFloatBall posts hideFloatBall2, the
        // counterpart of showFloatBall2.
        MainLooper.getInstance().post(IMPL::showFloatBall2);
    }

    public void hintFloatBall() {
        LogTool.w("aw_method");
        MainLooper.getInstance().post(IMPL::hideFloatBall2);
    }

    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        SwitchAccountDialog.show();
    }

    // ── Device / Env ──────────────────────────────────────────────────────────

    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        return EmulatorDetectUtil.a(activity);
    }

    public void openFacebookService() {
        LogTool.w("aw_method");
        // Checks run in order: activity, support info, its link, then whether the app package is
        // installed; any failed check only logs.
        if (mActivity == null) {
            LogTool.e("Activity is null");
        } else {
            SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
            if (kefuBean == null) {
                LogTool.e("kefuBean information is null");
            } else if (Kits.Empty.check(kefuBean.fb)) {
                LogTool.e("facebook service url is empty");
            } else if (!Kits.Package.isApplicationInstall(mActivity, "com.facebook.katana")) {
                // Without that package the link opens in a browser; with it, the link is wrapped
                // in an app-specific URI and started in a new task.
                Kits.App.openBrowser(mActivity, kefuBean.fb);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://facewebmodal/f?href=" + kefuBean.fb));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        }
    }

    // ── Game Config ───────────────────────────────────────────────────────────

    public void getGameConfigData(String key, GameConfigDataCallback callback) {
        LogTool.w("aw_method");
        // Only one config callback is kept, so a second request before the reply replaces the
        // first callback.
        AwInSDK.gameConfigDataCallback = callback;
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        String content = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        // The key is sent as a JSON object with a single key field, wrapped inside a
        // SocketReportData payload.
        SdkController.sendSocketMessage(new SocketMessageEnums.GetGameConfigMsg(SdkController.getMsgType(), content));
    }

    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.w("aw_method");
        // The callback is stored even when the token is empty and a relogin is triggered instead
        // of a request.
        AwInSDK.gameUserDataCallback = callback;
        if (Kits.Empty.check(SPUtils.getToken())) {
            SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
        } else {
            String content = FastJsonUtils.toJson(new SocketReportData());
            SdkController.sendSocketMessage(new SocketMessageEnums.GetUserGameMsg(SdkController.getMsgType(), content));
        }
    }

    public void saveGameConfigData(String key, String value) {
        LogTool.w("aw_method");
        HashMap<String, String> map = new HashMap<>();
        map.put("key", key);
        // Unlike the user data calls, the config read and save calls send without checking the
        // saved token.
        map.put("value", value);
        String content = FastJsonUtils.toJson(new SocketReportData(FastJsonUtils.toJson(map)));
        SdkController.sendSocketMessage(new SocketMessageEnums.SaveGameConfigMsg(SdkController.getMsgType(), content));
    }

    public void saveUserGameData(String userData) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(SPUtils.getToken())) {
            SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
        } else {
            // userData goes into the payload as given, without being serialised again.
            String content = FastJsonUtils.toJson(new SocketReportData(userData));
            SdkController.sendSocketMessage(new SocketMessageEnums.SaveUserInfoMsg(SdkController.getMsgType(), content));
        }
    }

    // ── Listeners ─────────────────────────────────────────────────────────────

    public void setLoginListener(LoginListener listener) {
        LogTool.w("aw_method");
        // Each setter replaces the previous listener, and passing null clears it.
        AwInSDK.loginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        LogTool.w("aw_method");
        AwInSDK.payListener = listener;
    }

    public void setRefreshTokenFailListener(RefreshTokenFailListener listener) {
        LogTool.w("aw_method");
        AwInSDK.refreshTokenFailListener = listener;
    }

    public void setMessageReceivedListener(MessageReceivedListener listener) {
        LogTool.w("aw_method");
        AwInSDK.mMessageReceivedListener = listener;
    }

    public void setPayFinishListener(PayFinishListener listener) {
        LogTool.w("aw_method");
        AwInSDK.mPayFinishListener = listener;
    }

    public void setDeviceCodeCallback(DeviceIdListener callback) {
        AwInSDK.deviceIdListener = callback;
    }

    // ── Public fields ─────────────────────────────────────────────────────────

    public static ViewGroup parentLayout;
    /**
     * Read by onWindowFocusChanged and openFacebookService; this class never assigns it.
     */
    public static Activity mActivity;
    public static Application mApplication;

    /**
     * volatile, so a listener set on one thread is seen by reads on other threads without extra
     * locking.
     */
    public static volatile AwAdListener awAdListener;
    public static volatile LoginListener loginListener;
    public static volatile PayListener payListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile MessageReceivedListener mMessageReceivedListener;
    public static volatile PayFinishListener mPayFinishListener;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile DeviceIdListener deviceIdListener;

}
