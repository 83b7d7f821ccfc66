/*
 * Stand-in for Google Sign-In's sign-in screen (com.google.android.gms.auth.api.signin.internal
 * .SignInHubActivity): it signs in the account its intent carries at once and returns that
 * intent as its result.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
