/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInClient. There
 * is no Google account service on this machine: the sign-in intent opens the stand-in sign-in
 * screen and already carries the one local user, named by the system property
 * standin.google.user (default "google-user-1"); when it comes back as the activity result,
 * GoogleSignIn.getSignedInAccountFromIntent reads that account from it. The ID token (only when
 * requested) is "google:" + that name; the stand-in server takes it as the Google id.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String EXTRA_USER = "standin.google.user";
    static final String EXTRA_ID_TOKEN = "standin.google.idToken";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String user = System.getProperty("standin.google.user", "google-user-1");
        Intent intent = new Intent(activity, SignInHubActivity.class).putExtra(EXTRA_USER, user);
        if (options.idTokenRequested) {
            intent.putExtra(EXTRA_ID_TOKEN, "google:" + user);
        }
        return intent;
    }

    /** No account is kept between sign-ins here, so there is nothing to sign out of. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
