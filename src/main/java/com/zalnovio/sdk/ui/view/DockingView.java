package com.zalnovio.sdk.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.DensityUtil;

/**
 * Shown over the game while the server has the app's docking (integration) unfinished, config
 * is_docking 0: a faint label at the top of the screen with the app id, channel and SDK version.
 * It takes no touches, and a newer one replaces the one shown before.
 */
public class DockingView extends TextView {

    private static DockingView shownView;

    public DockingView(Activity activity) {
        super(activity);
        setText(Constants.APP_ID + " | " + Constants.CHANNEL_ID + " | " + Constants.SDKVersionName.VERSION_NAME);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.argb(160, 255, 64, 64));
        setPadding(0, DensityUtil.dp2px(4), 0, 0);
        setClickable(false);
        setFocusable(false);
    }

    public void show() {
        if (shownView != null && shownView.getParent() != null) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = this;
        AwInSDK.parentLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }
}
