/*
 * Stand-in for the antifake library's com.snail.antifake.jni.EmulatorDetectUtil (a native emulator
 * check; `a` is its own obfuscated name): it asks the SDK's own emulator check.
 */
package com.snail.antifake.jni;

import android.content.Context;

import app.core.SdkController;

public class EmulatorDetectUtil {
    public static boolean a(Context context) {
        return SdkController.isEmulator(context);
    }
}
