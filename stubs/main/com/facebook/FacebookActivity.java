/*
 * Stand-in for the Facebook SDK's sign-in screen (com.facebook.FacebookActivity): it signs in the
 * user its intent carries at once and returns that intent as its result.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
