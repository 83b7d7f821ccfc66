/*
 * Turns on immersive full-screen by OR-ing system UI visibility flags into a window's decor view.
 * The Activity and Dialog overloads differ only in which window and which flag set they pass.
 */
package com.zalnovio.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Immersive mode for the game window and the SDK's dialogs.
 */
public class SystemBarUtil {
    /**
     * IMMERSIVE_STICKY makes bars that are swiped back in hide again by themselves; the LAYOUT
     * flags lay content out as if the bars were gone, so it does not jump when they appear.
     */
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /**
     * Hides the navigation bar and the status bar.
     */
    public static void hideAllBottomUIMenu(Activity activity) {
        setFlags(activity.getWindow(), HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Hides the navigation bar only.
     */
    public static void hideBottomUIMenu(Activity activity) {
        setFlags(activity.getWindow(), HIDE_NAVIGATION);
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        setFlags(dialog.getWindow(), HIDE_NAVIGATION);
    }

    private static void setFlags(Window window, int flags) {
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
        }
    }
}
