/*
 * Handles the server's reply to a login request. On success it hands the user data to
 * SdkController and reports the login to analytics. It then checks for an update and shows the
 * float ball, or shows a login hint when SdkController.isShowLogin is set. In IS_TD mode an error
 * closes the progress dialog and calls the refresh-token failure listener on the main thread.
 * Otherwise handleError runs, and any code other than 401 forces a logout.
 */
package app.bridge;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;

import app.base.ResponseCallback;
import app.core.SdkController;
import app.dialog.LoginHintDialog;
import app.dialog.UpdateVersionDialog;
import app.net.ApiException;

/**
 * 登录结果回调
 */
public final class LoginCallback extends ResponseCallback<LoginResultBean> {

    @Override
    public void onSuccess(LoginResultBean responseBean) {
        ProgressDialogUtil.getInstance().close();
        LoginResultBean.DataBean dataBean = responseBean.data;

        // 保存用户并通知游戏登录成功
        SdkController.onLoginSuccess(dataBean);

        // 统计分析上报
        AnalyticsReporter.reportLogin(dataBean);

        if (!SdkController.isShowLogin) {
            // 检查版本更新
            UpdateVersionDialog.startCheckVersion();
            // 显示浮球
            FloatBallHelper.get().showFloatBall();
        } else {
            // 显示登录提示
            new LoginHintDialog().show(AwInSDK.mActivity);
        }
    }

    @Override
    public void onError(ApiException error) {
        if (Constants.IS_TD) {
            ProgressDialogUtil.getInstance().close();
            MainLooper.getInstance().post(() -> {
                if (AwInSDK.refreshTokenFailListener != null) {
                    AwInSDK.refreshTokenFailListener.onFail();
                }
            });
            return;
        }
        handleError(error, true);
        // A 401 is handled only by handleError. Every other error code also logs out with
        // NEED_RELOGIN.
        if (error.code != 401) {
            SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
        }
    }
}
