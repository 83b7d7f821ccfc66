/*
 * Handles the result of fetching the game configuration. A failed fetch falls back to the config
 * cached in SPUtils, and a retry dialog is shown when no config exists at all. On success the bean
 * goes to an optional callback, the config is applied, and it is either saved or handed to the
 * first-start dialog.
 */
package app.bridge;

import android.app.Activity;
import android.widget.Toast;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.PermissionsUtil;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.core.SdkController;
import app.dialog.FirstStartDialog;
import app.dialog.RegainConfigDialog;
import app.base.ResponseCallback;
import app.net.ApiException;

public final class SdkConfigCallback extends ResponseCallback<SdkConfigBean> {
    public final Activity activity;
    public final ResponseCallback callback;
    public final boolean showToast;

    public SdkConfigCallback(ResponseCallback callback, boolean showToast, Activity activity) {
        this.callback = callback;
        this.showToast = showToast;
        this.activity = activity;
    }

    /**
     * @param e 拉取游戏配置报错
     */
    @Override
    public void onError(ApiException e) {
        // Code 405 ends the app: the message stays up as a long toast and the process exits three
        // seconds later, skipping all other handling.
        if (e.code == 405) {
            ToastUtil.toast(e.getMessage(), Toast.LENGTH_LONG);
            MainLooper.getInstance().postDelayed(() -> System.exit(0), 3000L);
            return;
        }
        super.handleError(e, showToast);
        SdkConfigBean.DataBean sdkConfig = SPUtils.getSdkConfig();
        // With no cached config a dialog is shown: code 4 with a message shows the server's text,
        // and anything else shows the generic hint. Permissions are not set up on this path.
        if (sdkConfig == null) {// 首次拉取游戏配置失败, 弹框提示
            if (e.code == 4 && !Kits.Empty.check(e.getMessage())) {
                RegainConfigDialog.show(e.getMessage());
            } else {
                RegainConfigDialog.show(ResourceUtil.getString("aw_game_config_empty_hint"));
            }
            return;
        }

        SdkController.applySdkConfig(sdkConfig);
        PermissionsUtil.initPermission(activity);
    }

    @Override
    public void onSuccess(SdkConfigBean bean) {
        ProgressDialogUtil.getInstance().close();
        SdkConfigBean.DataBean config = bean.data;

        // Null data is treated like a failed fetch, so nothing is forwarded, applied or saved.
        if (config == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_empty_hint"));
            RegainConfigDialog.show(ResourceUtil.getString("aw_game_config_empty_hint"));
            return;
        }

        if (callback != null) {
            callback.onSuccess(bean);
        }

        if (showToast) {
            ToastUtil.toast(ResourceUtil.getString("aw_game_config_success"));
        }

        // 应用游戏配置到SDK
        SdkController.applySdkConfig(config);

        // On a first start with no saved config and the dialog enabled, the dialog receives the
        // config, and this method returns before saving it or setting up permissions.
        if (Constants.IS_SHOW_FIRST_START_DIALOG) {
            if (SPUtils.getSdkConfig() == null) {
                FirstStartDialog.show(activity, config);
                return;
            }
        }

        SPUtils.saveSdkConfig(config);
        PermissionsUtil.initPermission(activity);
    }
}
