/*
 * Shows a brief login notice. show fills in the stored account name and a login-type icon, blocks
 * the back key, and schedules closeAndShowFloatBall 1500 ms later. That method dismisses the
 * dialog, starts the version check and shows the floating ball.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import app.base.BaseDialog;

public class LoginHintDialog {

    public BaseDialog dialog;


    public void show(Activity activity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", LoginHintDialog.class.getName())
                .setWidth(300)
                .build();
        dialog.show();
        // Back is consumed, so it cannot close the notice before the timer does.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        ImageView head = dialog.findViewById(ResourceUtil.getId(activity, "iv_head"));
        TextView accountView = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        if (dataBean != null) {
            String account = dataBean.show_account;
            // An empty display name falls back to the raw account value.
            if (Kits.Empty.check(account)) {
                account = dataBean.account;
            }
            if (accountView != null) {
                accountView.setText(account);
            }
            if (head != null && !Kits.Empty.check(dataBean.type)) {
                // The type picks a matching icon; an unlisted type, like an empty one, leaves the
                // layout's default image.
                switch (dataBean.type) {
                    case "LOGIN_GOOGLE":
                        head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_google_selected"));
                        break;
                    case "LOGIN_FACEBOOK":
                        head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_facebook_selected"));
                        break;
                    case "LOGIN_PHONE":
                        head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_phone_selected"));
                        break;
                    case "LOGIN_VISITOR":
                        head.setImageResource(ResourceUtil.getDrawableId(activity, "aw_icon_account_visitor_selected"));
                        break;
                }
            }
        }
        // This is posted whether or not user info is stored, so the version check and floating
        // ball are reached even without it.
        MainLooper.getInstance().postDelayed(this::closeAndShowFloatBall, 1500);
    }

    /**
     * 取消弹窗并显示悬浮窗
     */
    private void closeAndShowFloatBall() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The version check starts only once this notice is dismissed, and the floating ball is
        // shown right after.
        UpdateVersionDialog.startCheckVersion();
        FloatBallHelper.get().showFloatBall();
    }

}
