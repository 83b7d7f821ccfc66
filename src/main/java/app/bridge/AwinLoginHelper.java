/*
 * Runs the SDK's server-side login and the follow-up work after a login or registration. login
 * sends a third-party or account login through ApiClient with parameters from buildLoginParams,
 * then either finishes a rebind in place or hands the returned user data to handleLoginResult.
 * buildLoginParams assembles credential, device and app fields and signs them, adding the static
 * shareCode that readShareCodeFromClipboard fills. handleLoginResult passes the login on to the
 * controller, the session, the push token, retention and registration analytics, and finally shows
 * the float ball.
 */
package app.bridge;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.ShareCodeData;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.snail.antifake.jni.EmulatorDetectUtil;

import app.core.SdkController;
import app.dialog.UpdateVersionDialog;
import app.facebook.AnalyticsHolder;
import app.facebook.FacebookLogin;
import app.push.FirebaseConfig;
import app.push.FirebaseTokenListener;
import app.push.GoogleLogin;
import app.api.ApiClient;
import app.net.ApiException;
import app.net.RxSchedulers;
import app.base.ResponseCallback;
import app.track.ActivityTracker;

import java.util.HashMap;

public class AwinLoginHelper {
    /**
     * Share code taken from the clipboard; empty means none. It is filled only while empty, and
     * buildLoginParams sends it whenever a login type is given.
     */
    public static String shareCode = "";

    /**
     * Posts a login for loginType with account as the credential. account is passed as the captcha
     * argument, so for LOGIN_FACEBOOK or LOGIN_GOOGLE it is sent as session_id; e.g.
     * login("LOGIN_GOOGLE", "t1", false) sends login_type=LOGIN_GOOGLE and session_id=t1.
     */
    public static void login(String loginType, String account, boolean isRebind) {
        ProgressDialogUtil.getInstance().show();
        HashMap<String, String> params = buildLoginParams("", "", "", account, loginType, isRebind);
        ApiClient
                .getService().channelLogin(params)
                .compose(RxSchedulers.handleResult())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean bean) {
                        ProgressDialogUtil.getInstance().close();
                        // A rebind keeps the current session. It only stores the returned user
                        // info, shows a confirmation and reloads the float ball page, and it skips
                        // the full login follow-up.
                        if (isRebind) {
                            SPUtils.saveUserInfo(bean.data, 2);
                            ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                            FloatBallHelper.get().webViewReLoad();
                        } else {
                            // false suppresses the success toast in handleLoginResult.
                            handleLoginResult(bean.data, false);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.handleError(e, true);
                        // After a failed server login the provider session is dropped, so the next
                        // attempt starts a fresh Google or Facebook sign-in; other login types
                        // need no cleanup.
                        switch (loginType) {
                            case "LOGIN_GOOGLE": {
                                GoogleLogin.logout();
                                break;
                            }
                            case "LOGIN_FACEBOOK": {
                                FacebookLogin.logout();
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * @param account   手机号或用户名
     * @param phoneNum  手机号
     * @param password  密码
     * @param captcha   验证码
     * @param loginType loginType
     * @return httpParams
     */
    public static HashMap<String, String> buildLoginParams(String account, String phoneNum, String password, String captcha, String loginType, boolean isRebind) {
        // Each optional field is added only when non-empty, so an absent credential leaves no key
        // rather than an empty value.
        HashMap<String, String> params = new HashMap<>();
        if (!Kits.Empty.check(account)) {
            params.put("account", account);
        }
        if (!Kits.Empty.check(phoneNum)) {
            params.put("phone", phoneNum);
        }
        // The password key depends on the login type: with no type it is sent as wx, otherwise as
        // password.
        if (!Kits.Empty.check(password)) {
            if (TextUtils.isEmpty(loginType)) {
                params.put("wx", password);
            } else {
                params.put("password", password);
            }
        }
        // The share code is sent only with typed logins, serialized into the ext field.
        if (!Kits.Empty.check(loginType)) {
            params.put("login_type", loginType);
            if (!Kits.Empty.check(shareCode)) {
                ShareCodeData shareCodeData = new ShareCodeData(shareCode);
                params.put("ext", FastJsonUtils.toJson(shareCodeData));
            }
        }
        // For Facebook and Google the fourth argument carries the provider token, so it is sent as
        // session_id instead of captcha.
        if (!Kits.Empty.check(captcha)) {
            if (loginType.equals("LOGIN_FACEBOOK") || loginType.equals("LOGIN_GOOGLE")) {
                params.put("session_id", captcha);
            } else {
                params.put("captcha", captcha);
            }
        }
        // A rebind also sends the session token stored in SPUtils.
        if (isRebind) {
            params.put("token", SPUtils.getToken());
        }
        params.put("sdk_version", "1.5.2");
        params.put("app_version", Kits.Package.getVersionName());
        params.put("app_id", Constants.APP_ID);
        params.put("imei", Constants.IMEI);
        params.put("imei2", Constants.IMEI2);
        params.put("oaid", Constants.OAID);
        params.put("android_id", DeviceUtil.getAndroidId());
        params.put("mac", DeviceUtil.getMac());
        params.put("isp", DeviceUtil.getProvidersName());
        params.put("machine_name", Build.MODEL);
        params.put("network", DeviceUtil.GetNetworkType());
        params.put("os", "android");
        params.put("package_name", DeviceUtil.getPackageName());
        // Millisecond timestamp, new on each call, so each request's sign differs.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // An empty channel id falls back to "0".
        params.put("channel_id", Kits.Empty.check(Constants.CHANNEL_ID) ? "0" : Constants.CHANNEL_ID);
        params.put("is_simulator", EmulatorDetectUtil.a(AwInSDK.mActivity) + "");
        // The sign must stay the last put. It is the MD5 of the key-sorted parameter string with
        // APP_KEY appended, so any field added after this line would not be covered by it.
        params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY));
        return params;
    }


    /**
     * Fills shareCode from the clipboard only while it is empty and only if the clipboard text
     * starts with awsdk_share:. For example awsdk_share:ABC12 becomes ABC12; any other clipboard
     * text is ignored and shareCode stays empty.
     */
    public static void readShareCodeFromClipboard() {
        if (Kits.Empty.check(shareCode)) {
            String clipboardContent = Kits.App.getClipboardContent(AwInSDK.mActivity);
            if (!Kits.Empty.check(clipboardContent)) {
                if (clipboardContent.startsWith("awsdk_share:")) {
                    shareCode = clipboardContent.replace("awsdk_share:", "");
                }
            }
        }
    }


    /**
     * isRegByPerson only decides whether the success toast is shown; whether this was a
     * registration or a login comes from dataBean.new_user.
     */
    public static void handleLoginResult(LoginResultBean.DataBean dataBean, boolean isRegByPerson) {
        SdkController.onLoginSuccess(dataBean);

        // The push token is fetched only when Firebase analytics was set up; FirebaseTokenListener
        // receives the result asynchronously.
        if (FirebaseConfig.analytics != null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FirebaseTokenListener());
        }
        // 刷新悬浮球面板
        FloatBallHelper.get().webViewReLoad();
        SessionHelper.onLogin(dataBean);
        SessionHelper.sync();

        // The retained-user check uses the stored user info's new_game_user_regtime; with no
        // stored info the user counts as not retained.
        boolean isRetainedUser = false;
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // 判断是否是第二天
            isRetainedUser = Kits.App.isDayAfterRegistration(userInfo.new_game_user_regtime);
            LogTool.d("是否是第二天:" + isRetainedUser);
        }

        // Retention is reported to Adjust, and to Facebook and Firebase only when their loggers
        // exist; afterwards setNotNeedRetainedReport updates the stored flag that gates this
        // block.
        if (isRetainedUser && SPUtils.isRetainedReport()) {
            LogTool.w("用户次留上报");
            AdjustTracker.trackEvent(AdjustTracker.retained2Event, null);
            AppEventsLogger fbLog = AnalyticsHolder.logger;
            if (fbLog != null) {
                fbLog.logEvent("retained2");
            }
            if (FirebaseConfig.analytics != null) {
                Bundle b = new Bundle();
                b.putString("uid", dataBean.account);
                FirebaseConfig.analytics.logEvent("retained2", b);
            }
            SPUtils.setNotNeedRetainedReport();
        }

        // new_user == 1 marks a fresh registration; any other value, including 0, is treated as a
        // returning login.
        boolean isLogin = dataBean.new_user != 1;

        if (isRegByPerson) {
            // For example, new_user 1 gives the aw_reg and aw_success strings joined by a space.
            String tips = ResourceUtil.getString((isLogin ? "aw_login" : "aw_reg")) + " " + ResourceUtil.getString("aw_success");
            ToastUtil.toast(tips);
        }

        // Registration-only path: it syncs the session again and reports the sign-up to Facebook,
        // Adjust and Firebase, with the account and registration type on the Firebase event.
        if (!isLogin) {
            LogTool.w("");
            SessionHelper.sync();

            AppEventsLogger fbLog = AnalyticsHolder.logger;
            if (fbLog != null) {
                fbLog.logEvent("fb_mobile_complete_registration");
            }

            AdjustTracker.trackEvent(AdjustTracker.registerEvent, null);

            if (FirebaseConfig.analytics != null) {
                Bundle b = new Bundle();
                b.putString("uid", dataBean.account);
                b.putString("registerType", dataBean.type);/*注册类型*/
                FirebaseConfig.analytics.logEvent("sign_up", b);
            }
        }
        // Common tail for both cases: it notifies the activity tracker, starts the version check
        // and shows the float ball.
        ActivityTracker.onLoginFinished();
        UpdateVersionDialog.startCheckVersion();
        FloatBallHelper.get().showFloatBall();
    }

}
