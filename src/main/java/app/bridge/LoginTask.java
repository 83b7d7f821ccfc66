/*
 * Runnable that performs one login with the credentials given at construction. It reads a share
 * code from the clipboard, builds the request parameters with AwinLoginHelper, and sends them
 * through the ApiClient service. The request uses the shared scheduler and result-handling
 * transforms. A non-null reply's data goes to AwinLoginHelper.handleLoginResult. The progress
 * dialog is closed when the reply arrives, whether or not it is null.
 */
package app.bridge;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.HashMap;

import app.api.ApiClient;
import app.base.ResponseCallback;
import app.net.RxSchedulers;

/**
 * 登录任务
 */
public final class LoginTask implements Runnable {

    public final String account;
    public final String phoneNum;
    public final String password;
    public final String captcha;
    public final String loginType;

    public LoginTask(String account, String phoneNum, String password, String captcha, String loginType) {
        this.account = account;
        this.phoneNum = phoneNum;
        this.password = password;
        this.captcha = captcha;
        this.loginType = loginType;
    }

    @Override
    public void run() {
        AwinLoginHelper.readShareCodeFromClipboard();

        // 构造登录参数
        HashMap<String, String> params = AwinLoginHelper.buildLoginParams(account, phoneNum, password, captcha, loginType, false);

        // 发起登录请求
        ApiClient.getService().getLoginResult(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean responseBean) {
                        ProgressDialogUtil.getInstance().close();
                        // A null reply shows the empty-user-data toast and stops. Nothing is
                        // handed to the login handler.
                        if (responseBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_is_empty"));
                            return;
                        }
                        AwinLoginHelper.handleLoginResult(responseBean.data, true);
                    }
                });
    }
}
