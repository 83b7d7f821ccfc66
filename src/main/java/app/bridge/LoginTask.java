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

    public final String username;
    public final String password;
    public final String deviceId;
    public final String platformCode;
    public final String thirdPartyToken;

    public LoginTask(String username, String password, String deviceId, String platformCode, String thirdPartyToken) {
        this.username = username;
        this.password = password;
        this.deviceId = deviceId;
        this.platformCode = platformCode;
        this.thirdPartyToken = thirdPartyToken;
    }

    @Override
    public void run() {
        AwinLoginHelper.readShareCodeFromClipboard();

        // 构造登录参数
        HashMap<String, String> params = AwinLoginHelper.buildLoginParams(username, password, deviceId, platformCode, thirdPartyToken, false);

        // 发起登录请求
        ApiClient.getService().getLoginResult(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(new ResponseCallback<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean responseBean) {
                        ProgressDialogUtil.getInstance().close();
                        if (responseBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_is_empty"));
                            return;
                        }
                        LoginResultBean.DataBean loginData = responseBean.data;
                        AwinLoginHelper.handleLoginResult(loginData, true);
                    }
                });
    }
}
