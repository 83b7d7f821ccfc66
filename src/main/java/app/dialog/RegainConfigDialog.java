/*
 * Shows a blocking dialog with a hint text and a button that requests the SDK config again,
 * handing the result to `RegainConfigCallback`.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;

import app.base.BaseDialog;
import app.core.SdkController;

public class RegainConfigDialog {
    public final Activity activity = AwInSDK.mActivity;
    /**
     * Static, so a new instance's `showDialog` dismisses a dialog left open by an earlier
     * instance.
     */
    public static BaseDialog dialog;

    public static void show(String hintText) {
        MainLooper.getInstance().post(() -> new RegainConfigDialog().showDialog(hintText));
    }

    private void onRegainClick(View view) {
        // Passes true, plus a callback holding this instance, so the callback can reach this
        // dialog.
        SdkController.requestSdkConfig(true, new RegainConfigCallback(this));
    }

    public final void showDialog(String hintText) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", RegainConfigDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_regain"), this::onRegainClick)
                .build();
        dialog.show();
        // The back key is consumed, so the retry button is the dialog's only action.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ((TextView) dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"))).setText(hintText);


    }

}
