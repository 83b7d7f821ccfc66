/*
 * Sends a registration request for one login type as a Runnable, reusing AwinLoginHelper's share
 * code, signed parameters and post-login handling.
 */
package app.bridge;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.core.SdkController;
import app.api.ApiClient;
import app.net.ApiException;
import app.net.RxSchedulers;
import app.base.ResponseCallback;

import java.util.HashMap;

public final class RegisterRunnable implements Runnable {
    public final String loginType;
    /**
     * Read only in onError: when true, a failed request opens the login page.
     */
    public final boolean reloadOnSuccess;

    public RegisterRunnable(String loginType, boolean reloadOnSuccess) {
        this.loginType = loginType;
        this.reloadOnSuccess = reloadOnSuccess;
    }

    @Override
    public void run() {
        // The clipboard is read first so that buildLoginParams can attach the share code as ext.
        // Every credential is empty, so only login_type plus the device and app fields are signed.
        AwinLoginHelper.readShareCodeFromClipboard();
        HashMap<String, String> params = AwinLoginHelper.buildLoginParams("", "", "", "", loginType, false);
        ApiClient
                .getService().getRegisterResult(params)
                .compose(RxSchedulers.handleResult())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResponseCallback<LoginResultBean>() {
                    @Override
                    public void onError(ApiException e) {
                        super.handleError(e, true);
                        if (reloadOnSuccess) {
                            SdkController.goToLoginPage(AwInSDK.mActivity);
                        }
                    }

                    @Override
                    public void onSuccess(LoginResultBean bean) {
                        ProgressDialogUtil.getInstance().close();
                        // A null body only shows an empty-data toast. Otherwise true makes
                        // handleLoginResult show the login or registration success toast.
                        if (bean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_is_empty"));
                        } else {
                            AwinLoginHelper.handleLoginResult(bean.data, true);
                        }
                    }
                });
    }
}
