package app.facebook;

import com.zalnovio.sdk.util.LogTool;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Receives the Facebook sign-in result. It is registered once per process, so the mode (login or
 * rebind) is read from FacebookLogin.isRebind, which every login call sets.
 */
public class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    @Override
    public void onSuccess(LoginResult result) {
        FacebookLogin.handleAccessToken(result.getAccessToken(), FacebookLogin.isRebind);
    }

    @Override
    public void onCancel() {
        LogTool.w("Facebook登录取消");
    }

    @Override
    public void onError(FacebookException e) {
        LogTool.e(e);
        FacebookLogin.logout();
    }
}
