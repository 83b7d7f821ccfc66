/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager. There is no Facebook app on
 * this machine: a login signs in the one local user named by the system property
 * standin.facebook.user (default "fb-user-1"). As the SDK does, a login starts the sign-in screen
 * (the stand-in FacebookActivity) for a result; the app hands that result to its CallbackManager,
 * which gives it to the registered callback: user id = that name, access token = "fb:" + that
 * name (the stand-in server takes the token as the Facebook id).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.Collections;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl manager = (CallbackManagerImpl) callbackManager;
        manager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String user = System.getProperty("standin.facebook.user", "fb-user-1");
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putExtra(EXTRA_USER_ID, user).putExtra(EXTRA_ACCESS_TOKEN, "fb:" + user), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (token == null) {
            callback.onError(new FacebookException("Facebook login returned no access token"));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(EXTRA_USER_ID));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, Collections.emptySet(), Collections.emptySet()));
        return true;
    }
}
