/*
 * Exposes Java methods to page scripts in a WebView through @JavascriptInterface. Methods that
 * open dialogs, change the float ball or start other apps post their work to the main looper.
 * Those that only log, save user data, save events or start a query run on the calling thread.
 * Account actions first check SdkController.checkLoginRequired. Bind actions also query the
 * server's user info before opening a dialog or login flow. The activity field is used only by the
 * helpers that launch the browser, dialer, email or another app.
 */
package app.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.QueryUserInfoBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.floatball.floatballview.RollMsgView;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.fastjson.FastJsonUtils;

import app.api.ApiClient2;
import app.base.ResponseCallback;
import app.core.SdkController;
import app.dialog.AliasDialog;
import app.dialog.AlterPwDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.InfoDialog;
import app.dialog.SwitchAccountDialog;
import app.facebook.FacebookLogin;

/**
 * H5 JavaScript交互桥梁
 */
public class JsBridge {

    /**
     * Context for the launch helpers. It stays null when the no-argument constructor is used.
     */
    public Activity activity;

    public JsBridge() {
    }

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the login-lost message, then logs out with NEED_RELOGIN. loginFailure posts this to
     * the main thread.
     */
    public static void showLoginFailure() {
        ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
        SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
    }

    @JavascriptInterface
    public void bindPhone() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Does nothing further when SdkController.checkLoginRequired returns true.
                if (SdkController.checkLoginRequired()) return;
                ProgressDialogUtil.getInstance().show();
                ApiClient2.queryUserInfo(new ResponseCallback<QueryUserInfoBean>() {
                    @Override
                    public void onSuccess(QueryUserInfoBean responseBean) {
                        ProgressDialogUtil.getInstance().close();
                        if (responseBean != null && responseBean.data != null) {
                            // Only an explicit is_bind_mobile of 1 stops here. A null response or
                            // null data still opens the bind dialog.
                            if (responseBean.data.is_bind_mobile == 1) {
                                ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                                return;
                            }
                        }
                        BindPhoneDialog.show();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindPlatform(int type) {
        LogTool.d("aw_h5js", "" + type);
        // Type 1 means Facebook and 2 means Google, as handled in PlatformBindTask.
        MainLooper.getInstance().post(new PlatformBindTask(type));
    }

    @JavascriptInterface
    public void callBackFloatUrl(String param) {
        LogTool.d("aw_h5js", param);
    }

    @JavascriptInterface
    public void changeLogin() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (SdkController.checkLoginRequired()) return;
            SwitchAccountDialog.show();
        });
    }

    @JavascriptInterface
    public void changePassword() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (SdkController.checkLoginRequired()) return;
            new AlterPwDialog().show();
        });
    }

    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.d("aw_h5js");
        // The flag is set on the calling thread before the hide is posted, so it is already in
        // place when the posted hide runs.
        FloatBallHelper.isClose = true;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().hideFloatBall());
    }

    @JavascriptInterface
    public void loginFailure() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(JsBridge::showLoginFailure);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.d("aw_h5js", url);
        MainLooper.getInstance().post(() -> openBrowserUrl(url));
    }

    @JavascriptInterface
    public void openFacebookService() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(FacebookLogin::openFacebookPage);
    }

    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.d("aw_h5js");
        // Requests roll messages only while RollMsgView.isFirstShow is true, and the request
        // starts from the calling thread.
        if (!RollMsgView.isFirstShow) return;
        ApiClient2.queryRollMsg(true);
    }

    @JavascriptInterface
    public void reportEvent(String eventJson) {
        LogTool.d("aw_h5js", eventJson);
        EventData.EventsBean eventsBean = null;
        try {
            // Malformed JSON is logged and leaves eventsBean null, so nothing is saved.
            eventsBean = FastJsonUtils.toObj(eventJson, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        SPUtils.saveEventData(eventsBean);
    }

    @JavascriptInterface
    public void sendEmail(String email) {
        LogTool.d("aw_h5js", email);
        MainLooper.getInstance().post(() -> sendEmailTo(email));
    }

    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new AliasDialog().show());
    }

    @JavascriptInterface
    public void showFloatBall() {
        LogTool.d("aw_h5js");
        FloatBallHelper.isClose = false;
        MainLooper.getInstance().post(() -> FloatBallHelper.get().showFloatBall());
    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.d("aw_h5js");
        MainLooper.getInstance().post(() -> new InfoDialog().show());
    }

    @JavascriptInterface
    public void startApplication(String packageName, String param) {
        LogTool.d("aw_h5js", param);
        MainLooper.getInstance().post(() -> startAppWith(packageName, param));
    }

    @JavascriptInterface
    public void startTel(String phone) {
        LogTool.d("aw_h5js", phone);
        MainLooper.getInstance().post(() -> dialPhone(phone));
    }

    @JavascriptInterface
    public void syncBindPhone(String phone) {
        LogTool.d("aw_h5js");
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            userInfo.is_bind_mobile = 1;
            // Masks the middle four digits of each run of eleven digits. For example,
            // "13812345678" becomes "138****5678". A string without eleven consecutive digits is
            // stored unchanged.
            userInfo.mobile = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            SPUtils.saveUserInfo(userInfo);
        }
    }

    @JavascriptInterface
    public void syncPassWord(String pwd) {
        LogTool.d("aw_h5js");
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // Stores the password exactly as the page passed it.
            userInfo.pwd = pwd;
            SPUtils.saveUserInfo(userInfo);
        }
    }

    @JavascriptInterface
    public void toast(String message) {
        LogTool.d("aw_h5js", message);
        ToastUtil.toast(message);
    }

    @JavascriptInterface
    public void unbindPlatform(int type) {
        LogTool.d("aw_h5js", "" + type);
        LoginResultBean.DataBean userInfo = SPUtils.getUserInfo();
        if (userInfo != null) {
            // Type 1 clears the Facebook flag and 2 clears the Google flag. Any other type still
            // saves the user info, unchanged.
            if (type == 1) userInfo.is_bind_facebook = 0;
            else if (type == 2) userInfo.is_bind_google = 0;
            SPUtils.saveUserInfo(userInfo);
        }
    }

    /**
     * Called from posted runnables, so the launch happens on the main thread with the stored
     * activity.
     */
    private void dialPhone(String phone) {
        Kits.App.startSystemTel(activity, phone);
    }

    private void openBrowserUrl(String url) {
        Kits.App.openBrowser(activity, url);
    }

    private void sendEmailTo(String email) {
        Kits.App.startSystemEmail(activity, email);
    }

    private void startAppWith(String packageName, String param) {
        Kits.App.startApplication(activity, packageName, param);
    }
}
