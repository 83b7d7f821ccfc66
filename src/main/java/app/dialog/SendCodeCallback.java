/*
 * Handles a successful send-verification-code response for the phone login dialog: it closes the
 * progress indicator, starts the login dialog's send-code helper and shows a code-sent toast.
 */
package app.dialog;

import app.base.ApiResult;
import app.base.ResponseCallback;

import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

/**
 * 发送验证码
 */
public class SendCodeCallback extends ResponseCallback<ApiResult> {
    public final PhoneLoginDialog phoneLogin;

    public SendCodeCallback(PhoneLoginDialog phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    @Override
    public void onSuccess(ApiResult apiResult) {
        ProgressDialogUtil.getInstance().close();
        phoneLogin.sendCodeHelper.send();
        ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
    }
}
