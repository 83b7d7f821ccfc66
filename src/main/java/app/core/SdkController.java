/*
 * Runs a game SDK's client side: it loads signed remote configuration and copies it into static
 * switches across the SDK, drives login from the splash to auto-login or a login dialog, and
 * handles logout. Results reach the host game through listeners held on AwInSDK, and each one is
 * posted to the main looper. Login, activation and game-event reports go over the SocketManager
 * client, while payment and device events are only saved through SPUtils. Many of the static flags
 * below are written by applySdkConfig, so startNetworkMonitor, goToLoginPage and
 * startLoginAfterSplash act on whatever config was applied before they run. The class also has a
 * standalone emulator check based on system properties and CPU info.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.ActiveReportData;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.GameReportData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.PayData;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.bean.SocketMessageEnums;
import com.zalnovio.sdk.bean.SocketMessageProtocol;
import com.zalnovio.sdk.bean.SocketReportData;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.floatball.floatballview.RollMsgView;
import com.zalnovio.sdk.net.ApiService;
import com.zalnovio.sdk.ui.activity.WebPayActivity;
import com.zalnovio.sdk.ui.view.DockingView;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.PermissionsUtil;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SocketUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.snail.antifake.jni.PropertiesGet;

import app.dialog.LoginDialog;
import app.dialog.MainLoginDialog;
import app.dialog.NetworkHintDialog;
import app.dialog.NoticeDialog;
import app.dialog.RankBannerDialog;
import app.dialog.SplashDialog;
import app.dialog.UpdateVersionDialog;

import app.bridge.AdjustTracker;
import app.bridge.LoginCallback;
import app.bridge.AdIdFetcher;
import app.bridge.RegisterRunnable;
import app.bridge.SdkConfigCallback;

import app.facebook.FacebookLogin;

import app.push.FirebaseConfig;
import app.push.GoogleLogin;
import app.push.GooglePayHelper;

import app.track.ActivityTracker;

import app.client.SocketClient;
import app.client.SocketTimer;

import manager.FloatBallManager;
import style.FloatBallStyle;

import app.api.ApiClient;
import app.api.ApiClient2;
import app.api.PayConfigCallback;

import app.base.ResponseCallback;

import app.net.RxSchedulers;

import app.lifecycle.ActivityLifecycleTracker;

import app.manager.SocketManager;
import app.socket.MsgSendResult;

import app.connection.SocketConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/*
* SDK控制器
* */
public class SdkController {
    /**
     * Set once the device id listener has received the OAID. notifyDeviceId checks it both before
     * posting and inside the posted task, so the listener is called at most once even if several
     * tasks were queued.
     */
    public static boolean oaidNotified;
    public static volatile boolean isSocketReady;
    /**
     * Must be true when the delayed task in reportActivation runs, or no activation report is
     * sent.
     */
    public static volatile boolean isActiveReady;
    /**
     * Copied from switch_data.is_fast_login in applySdkConfig. When true and no token is saved,
     * autoLogin registers a visitor instead of opening the login page.
     */
    public static volatile boolean isFastLogin;
    /**
     * Copied from switch_data.is_show_login. When false, goToLoginPage shows nothing, and
     * applySdkConfig turns debug logging on.
     */
    public static volatile boolean isShowLogin;
    /**
     * Set by onLoginSuccess and cleared by logout. startLoginAfterSplash reads it to log out an
     * existing session before logging in again.
     */
    public static volatile boolean isLoggedIn;
    /**
     * When true, onLoginSuccess also sends an "entersvr" game event.
     */
    public static volatile boolean isRoleReport;
    public static volatile boolean isClientAdReport;
    /**
     * Read only when startNetworkMonitor is called, so it must already hold the config value at
     * that point.
     */
    public static volatile boolean isNoNetworkCheck;
    public static volatile boolean isCrashLogEnabled;
    /**
     * Number of one-second ticks the monitor waits before showing the offline dialog. It comes
     * from arder.no_network_time.
     */
    public static volatile int noNetworkTimeLimit;
    /**
     * Counts consecutive monitor ticks that were offline, logged in and in the foreground. Any
     * other tick resets it to zero.
     */
    public static volatile int noNetworkCounter;

    /**
     * Runs only after the splash is both dismissed and ready, and only while splashActive is
     * false. splashActive is then set to isShowLogin, so while the login UI is enabled later calls
     * do nothing, but while it is disabled each call repeats the logout and auto-login.
     */
    public static void startLoginAfterSplash() {
        if (SplashDialog.splashDismissed && SplashDialog.splashReady) {
            if (!SplashDialog.splashActive) {
                SplashDialog.splashActive = isShowLogin;
                // A live session is closed with SWITCH_ACCOUNT first, so the game gets onLogout
                // before the new login result arrives.
                if (isLoggedIn) {
                    logout(Constants.LogoutType.SWITCH_ACCOUNT);
                }
                postAutoLogin();
            }
        }
    }

    /**
     * Each notify method posts to the main looper, so listeners run on that thread whatever thread
     * calls them. If the listener is null when the task runs, the event is dropped.
     */
    public static void notifyPayFinish() {
        LogTool.e("notifyPayFinish");
        MainLooper.getInstance().post(() -> {
            if (null != AwInSDK.mPayFinishListener) {
                AwInSDK.mPayFinishListener.onFinish();
            }
        });
    }

    public static void notifyPaySuccess(String orderNum, String sdkOrderId, String payType) {
        LogTool.e("notifyPaySuccessListener");
        MainLooper.getInstance().post(() -> {
            if (null != AwInSDK.payListener) {
                AwInSDK.payListener.onSuccess(orderNum, sdkOrderId, payType);
            }
        });
    }

    public static void notifyPayFail(String orderNum, String sdkOrderId, String payType, String errMsg) {
        LogTool.e("notifyPayFailListener");
        MainLooper.getInstance().post(() -> {
            if (null != AwInSDK.payListener) {
                AwInSDK.payListener.onFail(orderNum, sdkOrderId, payType, errMsg);
            }
        });
    }

    /**
     * With a saved token it asks the server to refresh the session and lets LoginCallback handle
     * the answer. Without a token it either registers a visitor (fast login) or opens the login
     * page.
     */
    public static void autoLogin() {
        String token = SPUtils.getLocalToken();
        if (!Kits.Empty.check(token)) {
            // The progress dialog opens before the request. goToLoginPage closes it on each of its
            // paths.
            ProgressDialogUtil.getInstance().show();
            LoginCallback observer = new LoginCallback();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("machine_name", Build.MODEL);
            params.put("os", "android");
            params.put("imei", Constants.IMEI);
            params.put("imei2", Constants.IMEI2);
            params.put("oaid", Constants.OAID);
            params.put("android_id", DeviceUtil.getAndroidId());
            params.put("mac", DeviceUtil.getMac());
            params.put("app_id", Constants.APP_ID);
            params.put("sdk_version", "1.5.2");
            params.put("app_version", Kits.Package.getVersionName());
            // The boolean from EmulatorDetectUtil.a is sent in string form, as "true" or "false".
            params.put("is_simulator", "" + EmulatorDetectUtil.a(AwInSDK.mActivity));
            ApiClient.getService().refreshToken(params)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(observer);
        } else {
            if (isFastLogin) {
                // When the OAID was generated randomly by requestSdkConfig, visitor registration
                // is skipped and the login page is shown even though fast login is on.
                if (Constants.OAID_IS_RANDOM_CREATE) {
                    goToLoginPage(AwInSDK.mActivity);
                    return;
                }
                ProgressDialogUtil.getInstance().show();
                // Posted rather than run directly, so registration starts on the main looper after
                // the progress dialog is shown.
                MainLooper.getInstance().post(new RegisterRunnable("LOGIN_VISITOR", true));
            } else {
                goToLoginPage(AwInSDK.mActivity);
            }
        }
    }

    public static void notifyDeviceId() {
        // Fast path: skips posting once the id has been delivered. The check inside the task
        // covers tasks queued before the flag was set.
        if (oaidNotified) {
            return;
        }
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.deviceIdListener != null && !oaidNotified) {
                oaidNotified = true;
                AwInSDK.deviceIdListener.onResult(Constants.OAID);
                Log.d(LogTool.TAG_PUBLIC, "notifyOAId：" + Constants.OAID);
            }
        });
    }

    public static void notifyGameConfig(String configDataJson) {
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.gameConfigDataCallback != null) {
                AwInSDK.gameConfigDataCallback.onSuccessResult(configDataJson);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameConfigInfo：" + configDataJson);
            }
        });
    }

    /**
     * A null userInfo means a logout and is passed on as onLogout(scene). Scene 2 is reported as a
     * bind, and any other scene as a login. For example, logout(NEED_RELOGIN) arrives here with
     * null and the listener gets onLogout(NEED_RELOGIN).
     */
    public static void notifyLoginResult(LoginResultBean.DataBean userInfo, int scene) {
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.loginListener != null) {
                if (userInfo == null) {
                    AwInSDK.loginListener.onLogout(scene);
                } else {
                    if (scene == 2) {
                        AwInSDK.loginListener.onBindSuccess(userInfo);
                    } else {
                        AwInSDK.loginListener.onLoginSuccess(userInfo);
                    }
                }
            } else {
                LogTool.e("LoginCallback is null !!!");
            }
        });
    }

    public static void notifyGameUserInfo(String userInfoJson) {
        MainLooper.getInstance().post(() -> {
            if (AwInSDK.gameUserDataCallback != null) {
                AwInSDK.gameUserDataCallback.onSuccessResult(userInfoJson);
                Log.d(LogTool.TAG_PUBLIC, "notifyGameUseInfo：" + userInfoJson);
            }
        });
    }

    /**
     * The heartbeat is configured only when a client exists and has its timer (the connection).
     * Otherwise nothing starts.
     */
    public static void sendHeartBeat() {
        // The timer is cast to SocketConnection, so the client's timer must be a SocketConnection.
        // Any other type throws ClassCastException.
        SocketManager socketManager = SocketManager.getInstance();
        // Packed once and stored on the connection, so every beat reuses the same bytes.
        byte[] heartBeatData = new SocketMessageEnums.HeartBeatMsg().pack();
        // 头部为 100 的回包视为心跳应答
        SocketConnection.HeartBeatChecker checker = data -> ByteBuffer.wrap(data.getHeaderData()).getShort() == 100;
        if (socketManager.getClient() != null) {
            SocketTimer timer = socketManager.getClient().getTimer();
            if (timer != null) {
                SocketConnection connection = (SocketConnection) timer;
                // Data, checker and flag are set before startHeartBeat so the first beat already
                // uses them.
                connection.heartBeatData = heartBeatData;
                connection.heartBeatChecker = checker;
                connection.isHeartBeatEnabled = true;
                connection.startHeartBeat();
            }
        }
    }

    /**
     * Builds a four-byte array whose only nonzero byte is the last one and converts it with
     * SocketUtils. The login, activation and game-report messages built in this class all use this
     * type.
     */
    public static int getMsgType() {
        byte[] byte_data = new byte[4];
        byte_data[3] = 0x12;
        return SocketUtils.byteArrayToInt(byte_data);
    }

    /**
     * Does nothing without a saved user. The payload is a default-constructed SocketReportData
     * serialised to JSON, and it goes through sendProtocol, so no pending request is registered.
     */
    public static void reportLoginMsg() {
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        sendProtocol(new SocketMessageEnums.LoginMsg(getMsgType(), FastJsonUtils.toJson(new SocketReportData())));
    }

    /**
     * The whole method is synchronized on the class, and the send itself is also locked on the
     * SocketManager instance. pack() runs outside that inner lock. A missing client drops the
     * data.
     */
    public static synchronized void sendProtocol(SocketMessageProtocol protocol) {
        SocketManager socketManager = SocketManager.getInstance();
        byte[] data = protocol.pack();
        synchronized (socketManager) {
            if (socketManager.getClient() != null) {
                socketManager.getClient().send(data);
            }
        }
    }

    /**
     * Unlike sendProtocol, this registers a MsgSendResult keyed by the message id and goes through
     * SocketClient.sendPacket. A null protocol or a missing client drops the message silently.
     */
    public static void sendSocketMessage(SocketMessageProtocol protocol) {
        if (protocol == null) {
            return;
        }
        int msgId = protocol.getMsgId();
        LogTool.v("aw_socket", "上报msgId：" + msgId);
        SocketClient client = SocketManager.getInstance().getClient();
        if (client == null) {
            return;
        }
        // Registered before sendPacket, so the entry exists as soon as sending starts. Both
        // constructor arguments are the message id.
        client.addPendingRequest(new MsgSendResult(msgId, msgId));
        client.sendPacket(protocol);
    }

    /**
     * Each call schedules a new task that repeats every second after a one-second delay.
     * onLoginSuccess calls it only once, behind ApiClient2.initialized. The two early returns are
     * checked at call time, so config changes made later have no effect on an already running or
     * skipped monitor.
     */
    public static void startNetworkMonitor() { // 启动没网提醒

        if (Constants.IS_TD) {
            return;
        }
        if (!SdkController.isNoNetworkCheck) {
            return;// 控制台设置不检查没网 return
        }

        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            // Skips the tick without touching the counter while the application context is
            // destroyed.
            if (ContextUtil.isDestroy(AwInSDK.mApplication)) {
                return;
            }
            if (!Kits.isNetConnected(AwInSDK.mApplication) && !Kits.Empty.check(SPUtils.getToken()) && ActivityLifecycleTracker.isForeground) {
                // Example: with noNetworkTimeLimit 5, the dialog is posted on the fifth
                // consecutive offline tick and again on every offline tick after that. A limit of
                // 0 or less shows it on the first one.
                noNetworkCounter++;
                if (noNetworkCounter >= SdkController.noNetworkTimeLimit) {// 无网络 & 已登录 & app显示在前台
                    MainLooper.getInstance().post(NetworkHintDialog::showDialog);
                }
            } else {
                // A reconnect, a logout (empty token) or moving to the background restarts the
                // count and dismisses the dialog on every such tick.
                noNetworkCounter = 0;
                MainLooper.getInstance().post(NetworkHintDialog::dismissDialog);
            }

        }, 1, 1, TimeUnit.SECONDS);
    }

    public static void requestConfigDelayed() {
        // Runs 2.5 seconds later on the main looper, without a loading dialog and without a caller
        // callback.
        MainLooper.getInstance().postDelayed(() -> {
            requestSdkConfig(false, null);
        }, 2500);

    }

    public static void postAutoLogin() {
        MainLooper.getInstance().post(SdkController::autoLogin);
    }

    public static void goToLoginPage(Activity activity) {
        // Closed before the checks, so the progress dialog from autoLogin also goes away on the
        // early-return paths.
        ProgressDialogUtil.getInstance().close();
        // Nothing is shown until the splash is dismissed or while the config disables the login
        // UI.
        if (!SplashDialog.splashDismissed) {
            LogTool.e("SDK_IS_READY false!");
            return;
        }
        if (!isShowLogin) {
            return; // 不显示登录
        }
        MainLooper.getInstance().post(() -> {
            // An empty saved account list opens MainLoginDialog; otherwise LoginDialog (saved accounts).
            if (Kits.Empty.check(SPUtils.getUserInfoList())) {
                new MainLoginDialog().show(activity);
            } else {
                new LoginDialog().show(activity);
            }
        });
    }

    /**
     * Clears tracked activities and float balls and removes the push token, then reopens the login
     * page if the current activity is still alive. logout reaches this through a main-looper post.
     */
    public static void switchAccount() {
        ActivityTracker.clearStack();
        FloatBallHelper.get().closeAllFloat();// 关闭所有浮球

        // The token is deleted only when a sender id exists and the config enabled push
        // (is_firebase).
        if (FirebaseConfig.senderId != null && FirebaseConfig.enabled) {// 切换用户或登出时删除推送token
            FirebaseMessaging.getInstance().deleteToken();
        }

        Activity activity = AwInSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        goToLoginPage(activity);
    }

    /**
     * Builds a named event from the order's goods and amount plus the device country, and only
     * saves it through SPUtils. The "ver" property joins the app version and the SDK version with
     * "&".
     */
    public static void trackPayEvent(PayData payData, String eventName) {
        EventData.EventsBean event = new EventData.EventsBean();
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("country", Locale.getDefault().getCountry());
        properties.put("ver", Kits.Package.getVersionName() + "&1.5.2");
        event.event = eventName;
        SPUtils.saveEventData(event);
    }

    /**
     * Same as trackPayEvent but also records the pay type and SDK order id, and leaves out "ver".
     */
    public static void saveCustomPayEvent(PayData payData, String eventName) {
        EventData.EventsBean event = new EventData.EventsBean();
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", payData.getPayType());
        properties.put("order_id", payData.getSdkOrderId());
        properties.put("country", Locale.getDefault().getCountry());
        event.event = eventName;
        SPUtils.saveEventData(event);
    }

    /**
     * Adds the failure message under "err_msg" to the fields saved by saveCustomPayEvent.
     */
    public static void trackPayFailEvent(PayData payData, String errMsg, String eventName) {
        EventData.EventsBean event = new EventData.EventsBean();
        Map<String, Object> properties = event.properties;
        properties.put("goods_name", payData.goodsName);
        properties.put("goods", payData.goodsId);
        properties.put("amount", payData.getAmountDouble());
        properties.put("pay_type", payData.getPayType());
        properties.put("order_id", payData.getSdkOrderId());
        properties.put("err_msg", errMsg);
        properties.put("country", Locale.getDefault().getCountry());
        event.event = eventName;
        SPUtils.saveEventData(event);
    }

    /**
     * Saves an event holding only the MAC address and the device country.
     */
    public static void trackDeviceEvent(String eventName) {
        EventData.EventsBean event = new EventData.EventsBean();
        Map<String, Object> properties = event.properties;
        properties.put("mac", DeviceUtil.getMac());
        properties.put("country", Locale.getDefault().getCountry());
        event.event = eventName;
        SPUtils.saveEventData(event);
    }

    /**
     * 未登录时提示并登出
     *
     * @return true 表示未登录
     */
    public static boolean checkLoginRequired() {
        // An empty token counts as logged out. The toast is shown and logout(NEED_RELOGIN) runs,
        // which does nothing before the splash is dismissed.
        String token = SPUtils.getToken();
        if (Kits.Empty.check(token)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            logout(Constants.LogoutType.NEED_RELOGIN);
            return true;
        }
        return false;
    }

    public static void requestSdkConfig(boolean showLoading, ResponseCallback<SdkConfigBean> callback) {
        // Returns without a request or any callback when the activity is destroyed.
        Activity activity = AwInSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // Holds the same monitor as any other code synchronising on AdIdFetcher.class while OAID is
        // read and replaced.
        synchronized (AdIdFetcher.class) {
            // 没有设备码时使用本地保存或随机生成的 id
            if (Kits.Empty.check(Constants.OAID) || Constants.OAID_IS_RANDOM_CREATE) {
                // Once set, this flag makes every later call enter this block again. The random id
                // is saved and reused, so the device id stays the same across calls and restarts.
                Constants.OAID_IS_RANDOM_CREATE = true;
                String randomId = SPUtils.getRandomId();
                if (Kits.Empty.check(randomId)) {
                    // A UUID string has 36 characters, and its first 8 are replaced by an
                    // 8-character prefix. For example, "123e4567-e89b-..." becomes
                    // "awsdksdk-e89b-...", still 36 characters long.
                    randomId = UUID.randomUUID().toString();
                    if (randomId.length() > 8) {
                        randomId = "awsdksdk" + randomId.substring(8);
                    }
                }
                SPUtils.setRandomId(randomId);
                Constants.OAID = randomId;
                // notifyDeviceId delivers the new id only if no id was delivered before.
                notifyDeviceId();
                LogTool.e("设备码为空：随机生成：" + randomId);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis());
        params.put("app_id", Constants.APP_ID);
        params.put("channel_id", Constants.CHANNEL_ID);
        params.put("time", time);
        boolean emulator = EmulatorDetectUtil.a(activity);
        params.put("is_simulator", "" + emulator);
        params.put("os", "android");
        params.put("device_id", Constants.OAID);
        params.put("sdk_version", "1.5.2");
        params.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, emulator ? "是模拟器" : "不是模拟器");
        // The sign is computed over the key-sorted params with APP_KEY appended, then hashed with
        // MD5. A param added after this line would not be covered by the signature.
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY));
        if (showLoading) {
            ProgressDialogUtil.getInstance().show(ResourceUtil.getString("aw_get_game_config"));
        }
        // Double-checked creation under the ApiClient class lock. The second check stops two
        // threads that both saw null from each building a service.
        if (ApiClient.configService == null) {
            synchronized (ApiClient.class) {
                if (ApiClient.configService == null) {
                    ApiClient.configService = RxSchedulers.retrofit().build(ApiClient.baseUrl, true).create(ApiService.class);
                }
            }
        }
        // SdkConfigCallback receives the caller's callback, the loading flag and the activity, and
        // handles the server's answer.
        ApiClient.configService.getSdkConfig(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new SdkConfigCallback(callback, showLoading, activity));
    }

    public static void reportActivation() { // 激活上报
        // Checked now and again inside the delayed task, because the report state may change
        // during the two-second wait.
        if (!SPUtils.isNeedActiveReport()) {
            return;
        }

        MainLooper.getInstance().postDelayed(() -> {
            // After 2 seconds, the report also requires socket activation to be ready and
            // permissions to be granted. If either is missing, this attempt is dropped.
            if (!isActiveReady) {
                return;
            }
            if (!PermissionsUtil.hasPermission) {
                return;
            }
            if (!SPUtils.isNeedActiveReport()) {
                return;
            }
            ActiveReportData activeReportData = new ActiveReportData();
            // An empty channel id after construction is sent as "0".
            if (Kits.Empty.check(activeReportData.channel_id)) {
                activeReportData.channel_id = "0";
            }
            // The IMEI is preferred. When it is empty, the OAID is used, which may be the random
            // id from requestSdkConfig.
            activeReportData.device_id = !Kits.Empty.check(Constants.IMEI) ? Constants.IMEI : Constants.OAID;

            String carrier = DeviceUtil.getProvidersName();// 运营商
            // "unknow" is the value DeviceUtil returns when there is no carrier name, so the
            // carrier field is left unset in that case.
            if (!carrier.equals("unknow")) {
                activeReportData.carrier = carrier;
            }

            // Needs AwInSDK.mActivity to be non-null when the delayed task runs.
            WindowManager wm = (WindowManager) AwInSDK.mActivity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            // Stored as width*height in pixels, e.g. "1080*2400".
            activeReportData.screen = outMetrics.widthPixels + "*" + outMetrics.heightPixels;

            String json = FastJsonUtils.toJson(activeReportData);
            sendSocketMessage(new SocketMessageEnums.ActiveReportMsg(getMsgType(), json));
        }, 2000);
    }

    public static void onLoginSuccess(LoginResultBean.DataBean userInfo) {
        // The user is saved first so the SPUtils.getUserInfo reads below and in reportLoginMsg see
        // the new session.
        SPUtils.saveUserInfo(userInfo, 1);

        isLoggedIn = true;
        FloatBallHelper.isClose = false;
        FloatBallHelper.isGameClose = false;

        // ApiClient2 setup and the network monitor run once per process, on the first successful
        // login. Later logins skip them.
        if (!ApiClient2.initialized) {
            ApiClient2.initialized = true;
            ApiClient2.init();
            startNetworkMonitor();// 启动网络监听
        }

        // The user is read back from SPUtils, and its token is used to request the pay
        // configuration, which PayConfigCallback handles.
        LoginResultBean.DataBean user = SPUtils.getUserInfo();
        if (user == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", user.token);
            ApiClient.getService().getPayConfig(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(new PayConfigCallback());
        }

        reportLoginMsg();
        if (SdkController.isRoleReport) {
            GameReportData data = new GameReportData();
            data.reportType = "entersvr";
            // Both time fields are seconds since the epoch at login time.
            data.time = System.currentTimeMillis() / 1000;
            data.regTime = System.currentTimeMillis() / 1000;
            SdkController.reportGameEvent(data);
        }
    }

    /**
     * Copies the server config into static fields across the SDK. It must run before code that
     * reads those fields, such as startNetworkMonitor, goToLoginPage and FloatBallHelper.init
     * (called near the end). A missing sub-object leaves the matching fields as they were.
     */
    public static void applySdkConfig(SdkConfigBean.DataBean data) {

        if (data.is_privacy_modal == 1) {
            Constants.IS_SHOW_FIRST_START_DIALOG = true;
        } else {
            Constants.IS_SHOW_FIRST_START_DIALOG = false;
        }

        Constants.LOGIN_TYPE_LIST1 = data.login_type1;
        Constants.LOGIN_TYPE_LIST2 = data.login_type2;
        Constants.LINK_DATA_LIST = data.link;
        Constants.PAY_TYPE_LIST = data.pay_type;
        Constants.KEFU_BEAN = data.kefu;
        // The service dialog is enabled only when a customer-service entry exists with at least
        // one of its fb, email or phone fields set.
        Constants.IS_SHOW_SERVICE_DIALOG = Constants.KEFU_BEAN != null && (!Kits.Empty.check(Constants.KEFU_BEAN.fb) || !Kits.Empty.check(Constants.KEFU_BEAN.email) || !Kits.Empty.check(Constants.KEFU_BEAN.phone));
        UpdateVersionDialog.serviceVisible = Constants.IS_SHOW_SERVICE_DIALOG;

        String channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        String country = Locale.getDefault().getCountry().toLowerCase();
        if (!Kits.Empty.check(data.country)) {
            country = data.country;
        }
        // Example: meta channel "ch1", device locale US, no server country and channel "c7" give
        // "ch1_us_c7". A server country replaces the lowercased locale country as it is.
        Constants.CHANNEL_ID = channelId + "_" + country + "_" + data.channel_id;

        // 老渠道'default'，需要解析地址栏并上报
        if (data.channel_id.equals("default")) {

            // For the "default" channel, the launch link's awattrparam query value is saved as the
            // deep-link attribute, the channel id is rebuilt from it, and a signed attribution
            // report is sent.
            Intent intent = AwInSDK.mActivity.getIntent();
            if (intent != null) {
                Uri launchUri = intent.getData();
                if (launchUri != null) {
                    String attrParam = launchUri.getQueryParameter("awattrparam");
                    if (attrParam != null) {
                        LogTool.d("Intent urlParameter = " + attrParam);
                        SPUtils.setDeepAttr(attrParam);// 解析地址栏数据
                    }
                }
            }

            String attrId = SPUtils.getDeepAttr();
            if (!Kits.Empty.check(attrId)) { // 有渠道再替换，无渠道直接用default
                // With an attribute the channel id becomes meta_country_attr. Without one it is
                // meta_country, with no third part.
                Constants.CHANNEL_ID = channelId + "_" + country + "_" + attrId;// 改变全局渠道号！
            } else {
                Constants.CHANNEL_ID = channelId + "_" + country;// 改变全局渠道号！
            }

            String country_origin = data.country; // 优先以后台配置为准
            HashMap<String, String> map = new HashMap<>();
            map.put("device_id", Constants.OAID);
            if (!Kits.Empty.check(attrId)) {// 有上报
                if (Kits.Empty.check(country_origin)) {
                    country_origin = Locale.getDefault().getCountry();
                }
                // With an attribute the id is rebuilt again, using the server country or the
                // uppercase locale country. Example: "ch1", locale US, no server country and attr
                // "fb_123" first give "ch1_us_fb_123" and then "ch1_US_fb_123".
                Constants.CHANNEL_ID = Kits.Package.getAppMetaData("AW_CHANNEL_ID") + "_" + country_origin + "_" + attrId;
                map.put("attr_id", attrId);
                // An attribute containing "fb_" or "gg_" sets attr_platform. Any other attribute
                // is sent without a platform.
                if (attrId.contains("fb_")) {
                    map.put("attr_platform", "facebook");
                } else if (attrId.contains("gg_")) {
                    map.put("attr_platform", "google");
                }
            }
            map.put("os", "android");
            map.put("app_id", Constants.APP_ID);
            long time = System.currentTimeMillis() / 1000;
            map.put("time", String.valueOf(time));
            // Signed the same way as requestSdkConfig, but "time" is in seconds here, not
            // milliseconds.
            map.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(map)) + Constants.APP_KEY));
            ProgressDialogUtil.getInstance().show();
            ApiClient.getService().facebookDeepIdReport(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(new ResponseCallback());
        } else {
            // For any other channel, the channel id itself is stored as the deep-link attribute.
            SPUtils.setDeepAttr(data.channel_id);
        }

        // 开关字段
        SdkConfigBean.DataBean.SwitchBean switch_data = data.switch_data;
        // Each switch is on only when its field is exactly 1. Any other value turns it off.
        if (switch_data != null) {
            Constants.IS_TD = switch_data.is_play == 1;

            FloatBallStyle.isSleep = switch_data.is_sleep == 1;//是否沉睡

            FloatBallHelper.isFullScreen = switch_data.is_full_screen == 1;// 首页全屏

            isFastLogin = switch_data.is_fast_login == 1;
            isShowLogin = switch_data.is_show_login == 1;

            Constants.IS_AGREE_POLICY = switch_data.is_privacy_checked == 1;
        }

        SdkConfigBean.DataBean.FloatBallBean float_ball = data.float_ball;
        if (float_ball != null) {
            FloatBallHelper.isShowFloat = float_ball.is_float == 1;
            FloatBallStyle.floatOffset = float_ball.float_offset;

        }

        SdkConfigBean.DataBean.IconBean icon = data.icon;
        if (icon != null) {
            // A scale of zero or less falls back to 100. The icons count only when all three URLs
            // are present. Otherwise all three are blanked.
            FloatBallStyle.scale = icon.scale > 0 ? icon.scale : 100;
            FloatBallStyle.hasIcons = !Kits.Empty.check(icon.left) && !Kits.Empty.check(icon.middle) && !Kits.Empty.check(icon.right);
            FloatBallStyle.iconLeft = FloatBallStyle.hasIcons ? icon.left : "";
            FloatBallStyle.iconMiddle = FloatBallStyle.hasIcons ? icon.middle : "";
            FloatBallStyle.iconRight = FloatBallStyle.hasIcons ? icon.right : "";
        }
        // Runs even without an icon object, using the hasIcons value from before, so the float
        // ball shows only when the config enabled it and icons are available.
        FloatBallHelper.isShowFloat = (FloatBallStyle.hasIcons && FloatBallHelper.isShowFloat);

        FloatBallHelper.FLOAT_URL = data.menu;
        FloatBallHelper.NAME_AUTH_FLOAT_URL = data.name_auth_menu;

        SdkConfigBean.DataBean.BroadcastBean broadcast = data.broadcast;
        if (broadcast != null) {
            RollMsgView.yOffsetDp = broadcast.height;// 修改全局的距离顶部距离
            RollMsgView.isFirstShow = broadcast.is_open == 1;// 是否显示

            // A roll-message view created earlier is repositioned so the new top offset takes
            // effect at once.
            RollMsgView r = FloatBallManager.instance.rollMsgView;
            if (r != null) {
                r.updatePosition();// 滚动公告绑定完view后，重新计算偏移量!
            }
        }

        SdkConfigBean.DataBean.ArderBean arder = data.arder;
        if (arder != null) { // 没网提醒的时长
            noNetworkTimeLimit = arder.no_network_time;
        }

        if (!Kits.Empty.check(Constants.LINK_DATA_LIST)) {
            // Only the "Agreement" and "Privacy" keys are used. Entries with an empty key or URL
            // are skipped, and a later duplicate overwrites an earlier one.
            for (SdkConfigBean.DataBean.LinkBean link : Constants.LINK_DATA_LIST) {
                String key = link.key;
                if (Kits.Empty.check(key)) {
                    continue;
                }
                String url = link.url;
                if (!Kits.Empty.check(url)) {
                    if (key.equals("Agreement")) { //自定义用户协议
                        Constants.AGREEMENT_URL = url;
                    } else if (key.equals("Privacy")) { //隐私
                        Constants.PRIVACY_URL = url;
                    }
                }
            }
        }

        SdkConfigBean.DataBean.DomainBean domain = data.domain;
        if (domain != null) {
            // These URLs replace the ApiClient base addresses. configService, already built in
            // requestSdkConfig, keeps the address it was created with.
            ApiClient.phpBaseUrl = domain.API_BASE_URL_PHP;
            ApiClient.payUrl = domain.PAY_URL;
            ApiClient.goBaseUrl = domain.API_BASE_URL_GO;
            ApiClient.eventUrl = domain.EVENT_URL;
        }

        SdkConfigBean.DataBean.PayNoBean pay_no = data.pay_no;
        if (pay_no != null) {
            // Each payment channel number is stored in string form on the helper or activity that
            // uses it.
            GooglePayHelper.googlePayNo = "" + pay_no.google;// 支付渠道 id
            WebPayActivity.payermaxNo = "" + pay_no.payermax;
            WebPayActivity.pagsmileNo = "" + pay_no.pagsmile;
            WebPayActivity.hrpayNo = "" + pay_no.hrpay;
            WebPayActivity.ppayNo = "" + pay_no.ppay;
            WebPayActivity.razerNo = "" + pay_no.razer;
            WebPayActivity.vpayNo = "" + pay_no.vpay;
        }

        SdkConfigBean.DataBean.AdjustBean adjust = data.adjust;
        if (adjust != null) {
            SdkConfigBean.DataBean.AdjustBean.ClientBean client = adjust.client;
            if (client != null) {
                // The event tokens are set before startAdjust so they are in place when tracking
                // starts with the app token.
                AdjustTracker.initEvent = client.bootstrap;
                AdjustTracker.registerEvent = client.reg;
                AdjustTracker.loginEvent = client.login;
                AdjustTracker.chargePageEvent = client.charge_page;
                AdjustTracker.paymentEvent = client.charge_ok;
                AdjustTracker.sameDayPaymentEvent = client.event_new_pay_amount;
                AdjustTracker.adRewardEvent = client.ad_reward;
                AdjustTracker.firstChargeEvent = client.first_charge_ok;
                AdjustTracker.retained2Event = client.retained2;
                AdjustTracker.startAdjust(client.AppToken);
            }

            AdjustTracker.eventAliases = adjust.dc;// 数据字段
        }

        SdkConfigBean.DataBean.LoginParamBean loginParam = data.login_param;
        if (loginParam != null) {
            GoogleLogin.serverClientId = loginParam.googleServerClientId;// google 登录
        }

        Constants.CONFIG_AD_IDS = data.channel_ad;// 渠道ids

        FirebaseConfig.enabled = data.is_firebase == 1;
        FacebookLogin.enabled = data.is_facebook == 1;
        isRoleReport = data.is_role_report == 1;
        isClientAdReport = data.is_client_ad_report == 1;

        isNoNetworkCheck = data.is_no_network == 1;

        isCrashLogEnabled = data.is_crash_log == 1;

        // Debug logging is on whenever the login UI is disabled, or when the config asks for
        // socket logs.
        LogTool.isDebug = !isShowLogin || data.is_socket_log == 1;// 允许日志输出（仅供调试）

        // Runs after the float-ball, URL and icon fields above are set, since init reads the
        // static config.
        FloatBallHelper.get().init();

        FloatBallManager f = FloatBallManager.instance;
        Activity act = AwInSDK.mActivity;
        if (!ContextUtil.isDestroy(act)) {
            // Each config application creates a new roll-message view, replacing the previous one,
            // but only while the activity is alive.
            f.rollMsgView = new RollMsgView(act);
        }

        ApiClient2.applyConfig(data);

        // A value of 0 shows the docking view. Any other value shows nothing.
        if (data.is_docking == 0) {
            new DockingView(AwInSDK.mActivity).show();
        }
    }

    public static void reportGameEvent(GameReportData data) {
        // Without a saved user the event is not sent, and a relogin logout runs instead.
        LoginResultBean.DataBean user = SPUtils.getUserInfo();
        if (user == null) {
            logout(Constants.LogoutType.NEED_RELOGIN);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appid", Constants.APP_ID);
            String channelId = Constants.CHANNEL_ID;
            map.put("channelid", channelId);
            map.put("imei", Constants.IMEI);
            map.put("imei2", Constants.IMEI2);
            map.put("oaid", Constants.OAID);
            map.put("openid", user.account);
            map.put("eventtype", data.reportType);
            map.put("nickname", data.nickName);
            map.put("serverid", data.serverId);
            map.put("roleid", data.roleId);
            map.put("posttime", data.time);
            map.put("regtime", data.regTime);
            map.put("level", data.level);
            map.put("ext", data.ext);
            // The signature is the MD5 of app id, channel id, level, account, post time and a
            // fixed salt string, joined with no separators. Changing any of these fields or their
            // order changes the sign the server checks.
            String sign = Constants.APP_ID + channelId + data.level + user.account + data.time + "YOUR_SIGN_SALT";
            map.put("sign", MD5Util.md5Encode(sign));
            String json = FastJsonUtils.toJson(map);
            // The map's JSON is wrapped in a SocketReportData, and the wrapper is serialised
            // again, so the report travels as a JSON string inside JSON.
            json = FastJsonUtils.toJson(new SocketReportData(json));
            // nextInt(Integer.MAX_VALUE) gives a non-negative id from 0 to MAX_VALUE minus 1.
            int requestId = new Random().nextInt(Integer.MAX_VALUE);
            SocketMessageEnums.GameReportMsg msgReal = new SocketMessageEnums.GameReportMsg(getMsgType(), requestId, json);
            // The message is stored through SPUtils before it is sent, so a copy exists even if
            // there is no client.
            SPUtils.saveSocketData(msgReal);
            sendSocketMessage(msgReal);
        }
    }

    /**
     * 退出游戏清除数据
     */
    public static void logout(int loginScene) {
        // Does nothing before the splash is dismissed, so early logout requests are dropped, not
        // queued.
        if (!SplashDialog.splashDismissed) {
            LogTool.e("sdk not is ready!");
            return;
        }

        // These flags are cleared so the version check, notice and rank banner run again after the
        // next login.
        UpdateVersionDialog.checkingVersion = false;// clear下检查版本开关
        NoticeDialog.isChecking = false;// clear下检查公告开关

        RankBannerDialog.bannerShown = false;
        FloatBallHelper.isLastLoadFloatUrl = false;
        isLoggedIn = false;
        SPUtils.logOut();// 缓存的游戏参数 清空
        // The logout notice is posted before switchAccount, so on the main looper the game hears
        // of the logout before the login page opens.
        notifyLoginResult(null, loginScene);// 通知游戏已登出
        MainLooper.getInstance().post(SdkController::switchAccount);
    }

    /**
     * Determine whether to run in emulator
     *
     * @param context
     * @return
     */
    public static boolean isEmulator(Context context) {
        // Returns true as soon as a system property matches: ro.kernel.qemu equal to "1", or the
        // model containing "sdk", the manufacturer "unknown" or the device "generic", all compared
        // in lower case.
        if ("1".equals(PropertiesGet.native_get("ro.kernel.qemu")) || (!TextUtils.isEmpty(PropertiesGet.native_get("ro.product.model")) && PropertiesGet.native_get("ro.product.model").toLowerCase().contains("sdk")) || (!TextUtils.isEmpty(PropertiesGet.native_get("ro.product.manufacturer")) && PropertiesGet.native_get("ro.product.manufacturer").toLowerCase().contains("unknown")) || (!TextUtils.isEmpty(PropertiesGet.native_get("ro.product.device")) && PropertiesGet.native_get("ro.product.device").toLowerCase().contains("generic"))) {
            return true;
        }

        String abi = PropertiesGet.native_get("ro.product.cpu.abi");
        if (!TextUtils.isEmpty(abi)) {
            // Any ABI string containing "x86" counts as an emulator.
            if (abi.contains("x86")) {
                return true;
            }
        }

        // 读取 cpu 信息
        String[] command = {"cat /proc/cpuinfo"};
        StringBuilder output = null;
        StringBuilder errorOutput = null;
        Process process = null;
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        DataOutputStream os = null;
        try {
            // A shell runs "cat /proc/cpuinfo" followed by "exit". The method waits for it to end
            // and then reads its standard output and error output.
            process = Runtime.getRuntime().exec("sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String tmpCmd : command) {
                if (null != tmpCmd) {
                    os.write(tmpCmd.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
            }
            os.writeBytes("exit\n");
            os.flush();

            process.waitFor();
            output = new StringBuilder();
            errorOutput = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String line = null;
            while (null != (line = reader.readLine())) {
                // Lines are appended without separators, so the match below works on one joined
                // string.
                output.append(line);
            }

            while (null != (line = errorReader.readLine())) {
                errorOutput.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != os) {
                    os.close();
                }
                if (null != reader) {
                    reader.close();
                }
                if (null != errorReader) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (null != process) {
                process.destroy();
            }

        }

        String cpuInfo = null;
        if (null != output) {
            cpuInfo = output.toString();
        }
        if (!TextUtils.isEmpty(cpuInfo)) {
            // CPU info that names intel or amd, in any case, counts as an emulator. Otherwise the
            // method returns false.
            if (cpuInfo.toLowerCase().contains("intel") || cpuInfo.toLowerCase().contains("amd")) {
                return true;
            }

        }

        return false;
    }
}
