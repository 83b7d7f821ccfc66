/*
 * Looks up resource ids by name and type with Resources.getIdentifier in the context's own
 * package. getIdentifier returns 0 when no resource has that name, so callers get 0 rather than an
 * exception.
 */
package com.zalnovio.sdk.util;

import android.content.Context;

import com.zalnovio.sdk.AwInSDK;

/**
 * Resources are looked up by name in the app's own package, so the SDK needs no R class.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        // The type is the resource kind, so "id" finds android:id names from layouts, for example
        // getId(ctx, "tv_login").
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    /**
     * Read through the application context that AwInSDK keeps once initialised.
     */
    public static String getString(String name) {
        Context context = AwInSDK.mApplication;
        // getStringId yields 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException; mApplication must be set before this is called.
        return context.getString(getStringId(context, name));
    }
}
