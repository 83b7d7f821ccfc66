/*
 * Handles the response to BindPhoneDialog's verification code request. Success closes the progress
 * dialog, tells the host's verifyCodeSender to send, and shows a toast. Errors go to handleError,
 * and a 401 also dismisses the host dialog.
 */
package app.dialog;

import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ApiResult;
import app.base.ResponseCallback;
import app.net.ApiException;

public class VerifyCodeCallback extends ResponseCallback<ApiResult> {


    public final BindPhoneDialog host;

    public VerifyCodeCallback(BindPhoneDialog host) {
        this.host = host;
    }

    @Override
    public void onSuccess(ApiResult result) {
        ProgressDialogUtil.getInstance().close();
        host.verifyCodeSender.send();
        ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
    }

    @Override
    public void onError(ApiException e) {
        handleError(e, true);
        if (e.code == 401) {
            host.dismissDialog();
        }
    }
}
