/*
 * Debug-only logging: the one-argument overloads forward to the two-argument ones under
 * TAG_PUBLIC, and each of those writes to android.util.Log only while the static isDebug flag is
 * set, so one flag switches them all.
 */
package com.zalnovio.sdk.util;

import android.util.Log;

/**
 * SDK log output. Nothing is written while isDebug is false; logs that must always appear use
 * android.util.Log with TAG_PUBLIC directly.
 */
public class LogTool {
    public static final String TAG_PUBLIC = "aw_sdk";
    public static boolean isDebug;

    public static void v(String msg) {
        v(TAG_PUBLIC, msg);
    }

    public static void d(String msg) {
        d(TAG_PUBLIC, msg);
    }

    public static void w(String msg) {
        w(TAG_PUBLIC, msg);
    }

    public static void e(String msg) {
        e(TAG_PUBLIC, msg);
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        if (isDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        if (isDebug) Log.e(TAG_PUBLIC, String.valueOf(throwable.getMessage()), throwable);
    }
}
