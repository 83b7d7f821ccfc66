/*
 * Wraps Facebook sign-in for the SDK. login registers one shared Facebook callback, then either
 * reuses a still-valid access token or starts the read-permission flow, and handleAccessToken
 * passes the token to AwinLoginHelper.login for the server login or rebind. Static flags record
 * whether Facebook is enabled and whether the callback is registered, and openFacebookPage opens
 * the configured support page.
 */
package app.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ToastUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import app.bridge.AwinLoginHelper;

import java.util.Collections;

public class FacebookLogin {

    public static boolean enabled;
    public static boolean registered;
    public static CallbackManager callbackManager;
    public static volatile boolean isRebind;

    public static void login(Activity activity, boolean isRebind) {
        // The Facebook app is required; without it the user only gets a toast, and this is checked
        // even before enabled.
        if (!Kits.Package.isApplicationInstall(activity, "com.facebook.katana")) {
            ToastUtil.toast("Facebook not installed");
            return;
        }

        if (!enabled)
            return;

        // The callback is registered once per process, and it reads the isRebind value of the
        // latest call.
        FacebookLogin.isRebind = isRebind;
        // The class lock makes registration happen once even under concurrent calls;
        // callbackManager stays null until the first login reaches this block.
        synchronized (FacebookLogin.class) {
            if (!registered) {
                registered = true;
                callbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());
            }
        }

        if (!registered)
            return;

        // A normal login logs out first, and LoginManager.logOut clears the current token, so it
        // usually reaches the permission prompt; a rebind can reuse a valid, unexpired token
        // directly.
        if (!isRebind) {
            logout();
        }
        boolean tokenValid;
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        tokenValid = currentAccessToken != null && !currentAccessToken.isExpired();
        if (tokenValid) {
            handleAccessToken(currentAccessToken, isRebind);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }
    }


    public static void logout() {
        if (!registered)
            return;

        LoginManager.getInstance().logOut();
    }

    public static void handleAccessToken(AccessToken accessToken, boolean isRebind) {
        LogTool.d("Facebook登录成功: " + accessToken.getUserId());
        String token = accessToken.getToken();
        // An empty token cannot be sent to the server, so the Facebook session is dropped instead.
        if (Kits.Empty.check(token)) {
            logout();
            return;
        }
        AwinLoginHelper.login("LOGIN_FACEBOOK", token, isRebind);
    }

    public static void openFacebookPage() {
        // Each missing piece (activity, support config or fb URL) is only logged, and the call
        // returns.
        if (AwInSDK.mActivity == null) {
            LogTool.e("Activity is null");
            return;
        }

        SdkConfigBean.DataBean.KefuBean kefuBean = Constants.KEFU_BEAN;
        if (kefuBean == null) {
            LogTool.e("kefuBean information is null");
            return;
        }

        if (Kits.Empty.check(kefuBean.fb)) {
            LogTool.e("facebook service url is empty");
            return;
        }
        if (!Kits.Package.isApplicationInstall(AwInSDK.mActivity, "com.facebook.katana")) {
            Kits.App.openBrowser(AwInSDK.mActivity, kefuBean.fb);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + kefuBean.fb));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AwInSDK.mActivity.startActivity(intent);
        }
    }
}
