package com.zalnovio.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /**
     * True when there is no context, or it is an Activity that is finishing or destroyed.
     */
    public static boolean isDestroy(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
