/*
 * Shows the reset-password dialog for the cached user and sends its code and reset requests.
 * showDialog reads the cached user info once and stores boundMobile. That flag decides the layout,
 * either the stored mobile or a phone field with a hint, and whether a typed phone goes into each
 * request. Both requests are signed with the MD5 of HttpUtil.getParamStr plus APP_KEY and run
 * under the progress spinner. The results go to SendVerifyCodeCallback and ForgetPasswordCallback.
 * dismissDialog(true) also posts a DismissTask tagged with AlterPwDialog's class name.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SendVerifyCodeUtil;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.HashMap;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.net.RxSchedulers;
import app.track.ActivityTracker;
import app.track.DismissTask;

public class ForgetPasswordDialog {

    public final Activity activity;
    public BaseDialog dialog;
    /**
     * Set once in showDialog as is_bind_mobile == 1. When true, the stored mobile is shown and no
     * phone parameter is sent.
     */
    public boolean boundMobile;
    /**
     * Both flags start false, matching the masked fields set in showDialog. Each toggle click
     * flips one flag before calling togglePwVisibility.
     */
    public boolean newPwVisible;
    public boolean againPwVisible;
    public EditText newPwEdit;
    public EditText againPwEdit;
    public EditText phoneEdit;
    public EditText verifyEdit;
    public SendVerifyCodeUtil verifyCodeSender;
    public ImageView newPwToggle;
    public ImageView againPwToggle;

    /**
     * Both are shared framework singletons. Swapping an EditText between them shows or masks its
     * text.
     */
    public final HideReturnsTransformationMethod showPwMethod = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hidePwMethod = PasswordTransformationMethod.getInstance();

    public ForgetPasswordDialog() {
        activity = AwInSDK.mActivity;
    }

    public static void show() {
        MainLooper.getInstance().post(() -> new ForgetPasswordDialog().showDialog());
    }

    public final void showDialog() {
        dismissDialog(false);
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        // No dialog appears when user info is missing or when Kits.Empty.check rejects
        // is_bind_mobile. Any remaining value other than 1 counts as unbound.
        if (dataBean == null || Kits.Empty.check(dataBean.is_bind_mobile)) return;
        boundMobile = dataBean.is_bind_mobile == 1;
        dialog = new BaseDialog.Builder(activity, "aw_dialog_forget_pw", ForgetPasswordDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_back"), view -> onBackClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_new_show"), view -> onNewPwToggleClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_again_show"), view -> onAgainPwToggleClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_send"), view -> onSendCodeClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_alter"), view -> onSubmitClick(view))
                .build();
        dialog.show();
        newPwToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        againPwToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        newPwEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        againPwEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        newPwEdit.setTransformationMethod(hidePwMethod);
        againPwEdit.setTransformationMethod(hidePwMethod);
        phoneEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        verifyEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView hintView = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        LinearLayout myPhoneLayout = dialog.findViewById(ResourceUtil.getId(activity, "ll_my_phone"));
        TextView myPhoneView = dialog.findViewById(ResourceUtil.getId(activity, "tv_my_phone"));
        // Example: with is_bind_mobile 1, tv_hint and et_phone are hidden and ll_my_phone shows
        // the stored mobile. With any other value, the hint and the phone field show instead.
        hintView.setVisibility(boundMobile ? View.GONE : View.VISIBLE);
        myPhoneLayout.setVisibility(boundMobile ? View.VISIBLE : View.GONE);
        myPhoneView.setText(dataBean.mobile);
        phoneEdit.setVisibility(boundMobile ? View.GONE : View.VISIBLE);
        TextView sendView = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        verifyCodeSender = new SendVerifyCodeUtil(sendView);
    }

    private void onBackClick(View v) {
        dismissDialog(false);
    }

    private void onSendCodeClick(View v) {
        String phone = phoneEdit.getText().toString();
        final boolean hasPhone = boundMobile;
        SendVerifyCodeCallback callback = new SendVerifyCodeCallback(this);
        // 参数
        HashMap<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getToken());
        params.put("tpl", "forgetPwd");
        // Only unbound users send a phone. An invalid phone returns before the spinner opens.
        // Bound users send only token, tpl and time.
        if (!hasPhone) {
            if (!Kits.checkPhone(phone)) return;
            params.put("phone", phone);
        }
        // time is put before the sign is computed, so the sign covers it. sign is put last, so it
        // never covers itself.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY);
        params.put("sign", sign);
        ProgressDialogUtil.getInstance().show();
        ApiClient.getService().sendVerifyCodeFindPwd(params).compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.handleResult()).subscribe(callback);
    }

    private void onSubmitClick(View v) {
        String phone = phoneEdit.getText().toString();
        String captcha = verifyEdit.getText().toString();
        String newPw = newPwEdit.getText().toString();
        String againPw = againPwEdit.getText().toString();
        // The code and both passwords must pass their Kits checks first. A failed check does
        // nothing, and a mismatch only shows a toast.
        if (Kits.checkVerifyCode(captcha) && Kits.checkPW(newPw) && Kits.checkPW(againPw)) {
            if (!newPw.equals(againPw)) {
                ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            } else {
                final boolean hasPhone = boundMobile;
                ForgetPasswordCallback callback = new ForgetPasswordCallback(this);
                HashMap<String, String> params = new HashMap<>();
                params.put("token", SPUtils.getToken());
                // Only the MD5 of the password is sent. againPw equals newPw here, so either gives
                // the same value.
                params.put("new_pwd", MD5Util.md5Encode(againPw));
                if (!hasPhone) {
                    // This phone check comes after the match check, so an unbound user with a bad
                    // number gets neither a request nor a spinner.
                    if (!Kits.checkPhone(phone)) return;
                    params.put("phone", phone);
                }
                params.put("captcha", captcha);
                params.put("app_id", Constants.APP_ID);
                // app_id, captcha and time are all put before the sign, so the sign covers every
                // parameter except itself.
                params.put("time", String.valueOf(System.currentTimeMillis()));
                String sign = MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY);
                params.put("sign", sign);
                ProgressDialogUtil.getInstance().show();
                ApiClient.getService().forgetPwd(params).compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.handleResult()).subscribe(callback);
            }
        }
    }

    /**
     * 新密码
     *
     * @param v view
     */
    private void onNewPwToggleClick(View v) {
        newPwVisible = !newPwVisible;
        togglePwVisibility(newPwEdit, newPwVisible, newPwToggle);
    }

    /**
     * 再次确认密码
     *
     * @param v view
     */
    private void onAgainPwToggleClick(View v) {
        againPwVisible = !againPwVisible;
        togglePwVisibility(againPwEdit, againPwVisible, againPwToggle);
    }

    /**
     * 显示和隐藏密码
     *
     * @param editText EditText
     * @param visible  visible
     * @param view     ImageView
     */
    public final void togglePwVisibility(final EditText editText, final boolean visible, final ImageView view) {
        // Each null argument is skipped on its own, so the icon still updates when the EditText is
        // missing, and the reverse.
        if (editText != null) {
            TransformationMethod method = visible ? showPwMethod : hidePwMethod;
            editText.setTransformationMethod(method);
            // 保持光标在文本内容末尾。
            editText.setSelection(editText.getText().length());
        }
        if (view != null) {
            int resId = ResourceUtil.getDrawableId(activity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint");
            view.setImageResource(resId);
        }
    }

    public final void dismissDialog(boolean fromSuccessCallback) {
        // Only the true path posts the DismissTask, using the class-name tag style that each
        // BaseDialog.Builder here receives. The back button and showDialog pass false.
        if (fromSuccessCallback) {
            // 通知关闭 AlterPwDialog
            String tag = AlterPwDialog.class.getName();
            synchronized (ActivityTracker.class) {
                MainLooper.getInstance().post(new DismissTask(tag));
            }
        }
        // This instance's own dialog closes in both cases. Before any dialog is built, only the
        // posted task has an effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
