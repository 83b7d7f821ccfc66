/*
 * Handles a successful forgot-password code request. It closes the progress spinner, calls send()
 * on the dialog's verifyCodeSender, which wraps the send button, and toasts that the code was
 * sent. Failures are left to ResponseCallback.
 */
package app.dialog;

import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ApiResult;
import app.base.ResponseCallback;

public class SendVerifyCodeCallback extends ResponseCallback<ApiResult> {

    public final ForgetPasswordDialog forgetDialog;

    public SendVerifyCodeCallback(ForgetPasswordDialog forgetDialog) {
        this.forgetDialog = forgetDialog;
    }

    @Override
    public void onSuccess(final ApiResult bean) {
        ProgressDialogUtil.getInstance().close();
        forgetDialog.verifyCodeSender.send();
        ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
    }
}
