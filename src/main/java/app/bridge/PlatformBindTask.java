/*
 * Runnable, posted by JsBridge.bindPlatform, that starts binding a Facebook or Google account to
 * the logged-in user. It checks the login requirement, shows progress and queries the user's info.
 * It then either reports that the platform is already bound and reloads the float-ball web view,
 * or starts that platform's login with the bind flag set. The progress dialog is closed as soon as
 * a reply arrives.
 */
package app.bridge;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.QueryUserInfoBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;

import app.api.ApiClient2;
import app.base.ResponseCallback;
import app.core.SdkController;
import app.facebook.FacebookLogin;
import app.push.GoogleLogin;

/**
 * 第三方平台绑定任务
 */
public final class PlatformBindTask implements Runnable {

    /**
     * 1 selects Facebook and 2 selects Google. Any other value just closes the dialog and does
     * nothing.
     */
    public final int platformType;

    public PlatformBindTask(int platformType) {
        this.platformType = platformType;
    }

    @Override
    public void run() {
        if (SdkController.checkLoginRequired()) return;
        ProgressDialogUtil.getInstance().show();
        ApiClient2.queryUserInfo(new ResponseCallback<QueryUserInfoBean>() {
            @Override
            public void onSuccess(QueryUserInfoBean responseBean) {
                ProgressDialogUtil.getInstance().close();
                // A null response or null data ends quietly, after the dialog has been closed.
                if (responseBean == null) return;
                QueryUserInfoBean.DataBean dataBean = responseBean.data;
                if (dataBean == null) return;
                switch (platformType) {
                    case 1:
                        if (dataBean.is_bind_facebook == 1) {
                            ToastUtil.toast(ResourceUtil.getString("aw_facebook_is_bind"));
                            // Reloads the float-ball web view after the already-bound message.
                            FloatBallHelper.get().webViewReLoad();
                        } else {
                            FacebookLogin.login(AwInSDK.mActivity, true);
                        }
                        break;
                    case 2:
                        if (dataBean.is_bind_google == 1) {
                            ToastUtil.toast(ResourceUtil.getString("aw_google_is_bind"));
                            FloatBallHelper.get().webViewReLoad();
                        } else {
                            GoogleLogin.login(AwInSDK.mActivity, true);
                        }
                        break;
                }
            }
        });
    }
}
