package app.push;

import android.app.Activity;

import com.zalnovio.sdk.util.LogTool;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.bridge.AwinLoginHelper;

/**
 * Google sign-in. The result comes back to AwInSDK.onActivityResult under request code 869, which
 * hands the account to onSignedIn.
 */
public class GoogleLogin {

    /**
     * The server's client id from the config's login_param; the id token is issued for it.
     */
    public static String serverClientId;
    /**
     * Login or rebind, as asked by the last login call.
     */
    private static volatile boolean isRebind;
    private static GoogleSignInClient signInClient;

    public static void login(Activity activity, boolean isRebind) {
        GoogleLogin.isRebind = isRebind;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .build();
        signInClient = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(signInClient.getSignInIntent(), 869);
    }

    /**
     * The id token goes to the server as the session of a LOGIN_GOOGLE login.
     */
    public static void onSignedIn(GoogleSignInAccount account) {
        LogTool.d("Google登录成功");
        AwinLoginHelper.login("LOGIN_GOOGLE", account.getIdToken(), isRebind);
    }

    /**
     * Does nothing until a sign-in has been started.
     */
    public static void logout() {
        if (signInClient != null) {
            signInClient.signOut();
        }
    }
}
