/*
 * Handles a successful password reset the same way as a password change: closes the progress
 * dialog, saves the returned user, shows the shared success toast, closes the dialog and reloads
 * the float ball web view.
 */
package app.dialog;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ResponseCallback;

public class ForgetPasswordCallback extends ResponseCallback<LoginResultBean> {

    public final ForgetPasswordDialog forgetDialog;

    public ForgetPasswordCallback(ForgetPasswordDialog forgetDialog) {
        this.forgetDialog = forgetDialog;
    }

    @Override
    public void onSuccess(LoginResultBean bean) {
        ProgressDialogUtil.getInstance().close();
        SPUtils.saveUserInfo(bean.data);
        // Reuses the alter-password success text.
        ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
        forgetDialog.dismissDialog(true);
        FloatBallHelper.get().webViewReLoad();
    }

}
