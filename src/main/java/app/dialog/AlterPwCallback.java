/*
 * Handles a successful password change: closes the progress dialog, stores the returned user data,
 * shows the success toast, dismisses the dialog and reloads the float ball's web view.
 */
package app.dialog;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.ResponseCallback;

/**
 * 修改密码回调: the answered user (with its new session) is saved and the dialog closes.
 */
public class AlterPwCallback extends ResponseCallback<LoginResultBean> {

    public final AlterPwDialog alterPwDialog;

    public AlterPwCallback(AlterPwDialog alterPwDialog) {
        this.alterPwDialog = alterPwDialog;
    }

    @Override
    public void onSuccess(LoginResultBean bean) {
        ProgressDialogUtil.getInstance().close();
        // bean.data is dereferenced here, so the response must carry a non-null bean; its data
        // becomes the stored user info.
        SPUtils.saveUserInfo(bean.data);
        ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
        alterPwDialog.dismissDialog();
        FloatBallHelper.get().webViewReLoad();
    }
}
