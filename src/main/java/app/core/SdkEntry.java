/*
 * Starts the SDK in two stages. initApplication does per-process application setup once.
 * initActivity, behind its own static volatile flag, captures the host activity and reads app
 * metadata and the asset base URL. It then sets up the API client, opens the shared socket client
 * with a heartbeat, and finally requests config. initActivity calls initApplication itself, so a
 * host that only calls initActivity still gets application setup. The remaining methods post the
 * login restore and the exit dialog, and toggle the float ball through
 * FloatBallHelper.isGameClose.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.SocketAddress;
import com.zalnovio.sdk.bean.SocketMessageLengthProtocol;
import com.zalnovio.sdk.callback.ExitListener;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.AssetsUtil;
import com.zalnovio.sdk.util.CrashHandler;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SystemBarUtil;

import app.dialog.ExitGameDialog;

import app.bridge.AdIdFetcher;

import app.facebook.AnalyticsHolder;

import java.util.Locale;

import app.net.RxSchedulers;
import app.api.ApiClient;
import app.api.ApiConfig;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.ActivityHelper;
import app.config.SocketConfig;
import app.manager.SocketManager;
import app.manager.SocketHandler;
import app.socket.SocketPool;
import app.client.SocketClient;

public class SdkEntry {
    /**
     * 是否初始化了Application的标记
     */
    public static volatile boolean sdkInitialized;
    /**
     * Registered with the Application in initApplication; the sdkInitialized guard means it is
     * registered only once per process.
     */
    public final ActivityLifecycleTracker lifecycleCallbacks = new ActivityLifecycleTracker();

    public void initApplication(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Kits.Package.getProcessName(application);
            // From Android P a WebView data directory cannot be shared between processes, so any
            // process other than the main package process gets its own suffix; this runs before
            // the flag check, on every call.
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The flag is set before any setup step runs, so if a later step throws, a second call
        // will not retry the setup.
        if (sdkInitialized) return;
        sdkInitialized = true;
        AwInSDK.mApplication = application;
        Kits.getKeyHashValue();
        AdIdFetcher.fetchAdId();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AnalyticsHolder.init();
    }

    public void restoreLogin() {
        // A saved user is reported straight away with result code 0; with no saved user the login
        // flow is posted through MainLooper instead.
        LoginResultBean.DataBean d = SPUtils.getUserInfo();
        if (d != null) {
            SdkController.notifyLoginResult(d, 0);
        } else {
            MainLooper.getInstance().post(SdkController::startLoginAfterSplash);
        }
    }

    /**
     * 显示悬浮球
     */
    public void showFloatBall2() {
        // isGameClose is cleared before showing; hideFloatBall2 sets it back to true, so the flag
        // tracks the last show or hide request.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    /**
     * 初始化
     **/
    public static volatile boolean activityInitialized;

    /**
     * Runs once per process: the flag is set before any work, and later activities do not replace
     * AwInSDK.mActivity through this method.
     */
    public void initActivity(Activity activity) {
        if (activityInitialized) return;
        activityInitialized = true;
        DeviceUtil.init(activity);

        // Builds a tag such as "en-US" from the default locale; only the exact "zh-CN" pair is
        // replaced with "en-US", so "zh-TW" passes through unchanged.
        Constants.LANG = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        if (Constants.LANG.equals("zh-CN")) {
            Constants.LANG = "en-US";
        }
        // Makes activity-only hosts get application setup; if initApplication already ran, its
        // flag makes this a no-op apart from the WebView suffix step.
        initApplication(activity.getApplication());
        AwInSDK.mActivity = activity;
        AwInSDK.parentLayout = (ViewGroup) activity.getWindow().getDecorView();
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(activity);
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");
        Constants.CHANNEL_ID = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        if (!TextUtils.isEmpty(null)) {
            Constants.APP_ID = null;
            Constants.APP_KEY = null;
            Constants.CHANNEL_ID = null;
        }
        // The key is logged as "******" when present and as an empty string when missing, so the
        // key itself never reaches the log.
        LogTool.e("APP_ID:" + Constants.APP_ID + "，APP_KEY:" + (TextUtils.isEmpty(Constants.APP_KEY) ? "" : "******") + "，CHANNEL_ID:" + Constants.CHANNEL_ID);
        CrashHandler.getInstance().init();
        AdIdFetcher.fetchOaid(activity);

        ActivityHelper activityHelper = new ActivityHelper(activity);
        // The listener ignores its showStatusBar argument and always hides all bottom UI.
        activityHelper.bottomMenuListener = showStatusBar -> SystemBarUtil.hideAllBottomUIMenu(activity);
        ApiClient.baseUrl = AssetsUtil.getValue(activity.getApplication(), "base_url");
        RxSchedulers.apiConfig = new ApiConfig();
        // An empty base_url is only logged; setup continues with that value.
        if (Kits.Empty.check(ApiClient.baseUrl)) {
            LogTool.e("base_url is empty!");
        }
        // socket
        if (!SdkController.isSocketReady) {
            // Set before the setup below, so the socket client is configured and connected at most
            // once.
            SdkController.isSocketReady = true;
            Application application = AwInSDK.mApplication;
            SocketConfig config = SocketConfig.create();
            // Fixed endpoint on port 8041, with a 10000 ms (10 s) read timeout.
            config.socketAddress = new SocketAddress("socket.example", 8041);
            config.socketHandler = new SocketHandler();
            config.lengthProtocol = new SocketMessageLengthProtocol();
            config.readTimeoutMillis = 10000L;
            SocketManager socketManager = SocketManager.getInstance();
            socketManager.config = config;
            socketManager.application = application;
            SocketAddress address = config.socketAddress;
            if (address == null) {
                LogTool.e("aw_socket", "请在初始化的时候设置SocketAddress");
            }
            // Reuses a pooled client keyed by this address and gives it the new config; otherwise
            // the pool creates one, so one address maps to one client.
            if (socketManager.client == null) {
                SocketPool socketPool = SocketManager.pool;
                SocketConfig conf = socketManager.config;
                if (conf == null) conf = SocketConfig.create();
                SocketClient socketClient = socketPool.connections.get(socketPool.keyOf(address));
                if (socketClient != null) {
                    socketClient.setConfig(conf);
                } else {
                    socketClient = socketPool.getOrCreate(address, conf);
                }
                socketManager.client = socketClient;
            }
            // The connection is started before the heartbeat is scheduled.
            socketManager.client.connect();
            SdkController.sendHeartBeat();
        }

        // Runs on the first initActivity call whether or not the socket block ran in this call.
        SdkController.requestConfigDelayed();
    }

    public void exitSdk(Activity activity, ExitListener listener) {
        // The dialog is created and shown from a task posted through MainLooper rather than
        // directly on the calling thread.
        MainLooper.getInstance().post(() -> new ExitGameDialog().show(activity, listener));
    }

    /**
     * 隐藏浮球
     */
    public void hideFloatBall2() {
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }
}
