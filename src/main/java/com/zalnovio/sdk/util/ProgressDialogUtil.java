/*
 * Shared loading spinner. show and close only post work to the main looper, and only that posted
 * work touches the single dialog field, so the field needs no locking. show rebuilds the dialog
 * whenever AwInSDK.mActivity has changed, and close posts dismiss after any pending show.
 */
package com.zalnovio.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zalnovio.sdk.AwInSDK;

/**
 * One modal loading spinner over the game activity. show and close are run on the main thread in
 * the order they are called.
 */
public class ProgressDialogUtil {
    private static final ProgressDialogUtil INSTANCE = new ProgressDialogUtil();
    private ProgressDialog dialog;

    public static ProgressDialogUtil getInstance() {
        return INSTANCE;
    }

    public void show() {
        show(null);
    }

    public void show(String msg) {
        MainLooper.getInstance().post(() -> {
            Activity activity = AwInSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                return;
            }
            // A dialog whose owner is no longer AwInSDK.mActivity is dismissed and replaced by a
            // new, non-cancellable one bound to the current activity.
            if (dialog == null || dialog.getOwnerActivity() != activity) {
                dismiss();
                dialog = new ProgressDialog(activity);
                dialog.setOwnerActivity(activity);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.setMessage(msg);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });
    }

    public void close() {
        MainLooper.getInstance().post(this::dismiss);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing() && !ContextUtil.isDestroy(dialog.getOwnerActivity())) {
            dialog.dismiss();
        }
    }
}
