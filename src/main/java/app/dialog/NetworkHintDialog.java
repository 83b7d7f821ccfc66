/*
 * Shows a blocking no-network dialog that only the retry button can close, and only once a
 * connection is found. The dialog reference is static, so showHint() does nothing while any
 * instance's dialog is showing, and dismissDialog() can close it from anywhere.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.base.BaseDialog;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.Kits.Empty;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

/**
 * 网络不可用提示弹窗
 */
public class NetworkHintDialog {
    /**
     * Shared across instances; volatile so a write on one thread is visible to the others.
     */
    public static volatile BaseDialog dialog;
    public final Activity activity;
    public static final NetworkHintDialog INSTANCE = new NetworkHintDialog();

    public NetworkHintDialog() {
        // The activity is captured at construction: INSTANCE holds whatever AwInSDK.mActivity was
        // at class load, while showDialog() builds a fresh instance with the current one.
        activity = AwInSDK.mActivity;
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void showDialog() {
        new NetworkHintDialog().showHint();
    }

    public final void showHint() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", NetworkHintDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_regain"), v -> onRetryClick(v))
                .build();
        dialog.show();
        // Consuming the back key leaves retry as the only way to close the dialog from the screen.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView logo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity,
                    ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onRetryClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // While still offline it shows a toast and keeps the dialog open; once online it dismisses
        // the dialog.
        if (!Kits.isNetConnected(activity)) {
            ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
