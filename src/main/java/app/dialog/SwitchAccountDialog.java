/*
 * Shows a confirmation dialog for switching accounts. The static show posts to the main looper and
 * builds a fresh instance. Confirm logs out with SWITCH_ACCOUNT and closes the dialog, while
 * cancel just closes it. Taps on the logo or the log text feed a shared counter that flips
 * LogTool.isDebug on the fifth quick tap.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;

import app.core.SdkController;
import app.base.BaseDialog;

public class SwitchAccountDialog {

    public BaseDialog dialog;
    /**
     * These hold the tap count and start time of the current tap run. Both belong to this
     * instance, so each newly shown dialog starts from zero.
     */
    public int clickCount = 0;
    public long lastClickTime = 0;
    public final Activity activity = AwInSDK.mActivity;

    public static void show() {
        MainLooper.getInstance().post(() -> new SwitchAccountDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_switch_account", SwitchAccountDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_cancel"), this::onCancelClick)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_confirm"), this::onConfirmClick)
                .setOnClickListener(ResourceUtil.getId(activity, "switch_iv_logo"), this::onLogoClick)
                .setOnClickListener(ResourceUtil.getId(activity, "switch_tv_log"), this::onTextLogClick)
                .build();
        dialog.show();
        ImageView logoView = dialog.findViewById(ResourceUtil.getId(activity, "switch_iv_logo"));
        // When no logo resource is configured, the logo view is hidden, which also removes it as a
        // tap target.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            int logoResId = ResourceUtil.getDrawableId(activity, Constants.LOGO_RES);
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, logoResId));
        }
    }

    private void onLogoClick(View view) {
        toggleDebugLog();
    }

    private void onTextLogClick(View view) {
        toggleDebugLog();
    }

    // Five taps within 3 seconds of the first one toggle debug logging
    public final void toggleDebugLog() {
        long now = System.currentTimeMillis();
        // A run starts on the first tap, or on any tap more than 3000 ms after the run began. For
        // example, taps at 0, 800, 1500, 2200 and 2900 ms toggle logging, while a tap at 3100 ms
        // would restart the count at 1.
        if (lastClickTime == 0 || (now - lastClickTime) > 3000) {
            clickCount = 1;
            lastClickTime = now;
        } else {
            clickCount++;
        }
        if (clickCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both values reset so that the next tap begins a fresh run.
            clickCount = 0;
            lastClickTime = 0;
        }
    }


    private void onConfirmClick(View view) {
        SdkController.logout(Constants.LogoutType.SWITCH_ACCOUNT);
        dismissDialog();
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
