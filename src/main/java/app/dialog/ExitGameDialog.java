/*
 * Shows an exit confirmation dialog and reports the choice to an ExitListener. Cancel closes the
 * dialog and calls onCancel. Confirm closes it, calls onSuccess and then ends the process. The
 * back key is swallowed, so back does not close the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.callback.ExitListener;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;

import app.base.BaseDialog;

public class ExitGameDialog {

    public BaseDialog dialog;

    /**
     * 展示退出游戏对话框
     *
     * @param activity     Activity
     * @param exitCallback exitSdk
     */
    public void show(Activity activity, ExitListener exitCallback) {
        // A rapid repeat call is ignored before anything is built.
        if (ClickUtils.isFastClick()) return;
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", ExitGameDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_cancel"), view -> onCancelClick(exitCallback, view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_confirm"), view -> onConfirmClick(exitCallback, view))
                .build();
        dialog.show();
        // Returning true for KEYCODE_BACK consumes that key, so back cannot close the dialog.
        // Other keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView logoView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no LOGO_RES configured, the logo view is hidden instead of loaded.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void onCancelClick(final ExitListener exitCallback, View v) {
        dismissDialog();
        exitCallback.onCancel();
    }

    private void onConfirmClick(final ExitListener exitCallback, View v) {
        dismissDialog();
        // onSuccess runs first because System.exit(0) ends the process, so work the listener
        // defers may never run.
        exitCallback.onSuccess();
        System.exit(0);
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
