/*
 * Handles the bind-phone reply for BindPhoneDialog. On success it closes the progress spinner,
 * marks the cached user info as bound, shows a toast, closes the dialog and reloads the float ball
 * web view. On error it goes to handleError, and code 401 also closes the dialog.
 */
package app.dialog;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ApiResult;
import app.base.ResponseCallback;
import app.net.ApiException;

public class BindPhoneCallback extends ResponseCallback<ApiResult> {

    public final BindPhoneDialog bindPhoneDialog;

    public BindPhoneCallback(BindPhoneDialog bindPhoneDialog) {
        this.bindPhoneDialog = bindPhoneDialog;
    }

    @Override
    public void onSuccess(final ApiResult bean) {
        ProgressDialogUtil.getInstance().close();
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        // With no cached user info the bound flag is not stored, but the dialog still closes.
        if (dataBean != null) {
            dataBean.is_bind_mobile = 1;
            SPUtils.saveUserInfo(dataBean);
        }
        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
        bindPhoneDialog.dismissDialog();
        FloatBallHelper.get().webViewReLoad();
    }

    @Override
    public void onError(ApiException e) {
        handleError(e, true);
        if (e.code == 401) {
            bindPhoneDialog.dismissDialog();
        }
    }
}
