/*
 * Shows a phone-number login dialog that can send an SMS verification code and then start a login
 * with the phone number and that code. `show` posts `showDialog` to the main looper, which builds
 * the layout, wires every click handler, and stores the input views in fields. The send and login
 * handlers read those fields, so they depend on `showDialog` having run first. Both requests are
 * signed or throttled before a progress spinner appears. The dialog also toggles password masking
 * and hides agreement or privacy links whose URLs are empty.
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

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SendVerifyCodeUtil;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.bridge.LoginTask;
import app.net.RxSchedulers;

public class PhoneLoginDialog {
    public BaseDialog dialog;

    public EditText phoneInput;
    public EditText codeInput;
    public EditText passwordInput;
    public ImageView showPasswordIcon;
    /**
     * Starts false, which matches the masked state set when the dialog is built.
     */
    public boolean passwordVisible;
    public SendVerifyCodeUtil sendCodeHelper;
    /**
     * Both transformation methods are shared singletons, so switching between them creates no
     * objects.
     */
    public final HideReturnsTransformationMethod showPasswordTransformation = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod hidePasswordTransformation = PasswordTransformationMethod.getInstance();

    public static void show(Activity activity) {
        // Each call builds a new instance, so an earlier phone dialog is not dismissed by the
        // guard in `showDialog`.
        MainLooper.getInstance().post(() -> new PhoneLoginDialog().showDialog(activity));
    }

    public void showDialog(Activity context) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BaseDialog.Builder(context, "aw_dialog_phone_login", PhoneLoginDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(context, "iv_back"), this::onCloseClick)
                .setOnClickListener(ResourceUtil.getId(context, "tv_agreement"), v -> AgreementDialog.show(context, Constants.AGREEMENT_URL))
                .setOnClickListener(ResourceUtil.getId(context, "tv_privacy"), v -> AgreementDialog.show(context, Constants.PRIVACY_URL))
                .setOnClickListener(ResourceUtil.getId(context, "tv_send"), this::onSendCodeClick)
                .setOnClickListener(ResourceUtil.getId(context, "tv_login"), this::onLoginClick)
                .setOnClickListener(ResourceUtil.getId(context, "iv_show"), v -> onTogglePassword(context, v))
                .build();
        dialog.show();

        TextView tvAnd = dialog.findViewById(ResourceUtil.getId(context, "tv_and"));
        TextView tvPrivacy = dialog.findViewById(ResourceUtil.getId(context, "tv_privacy"));
        TextView tvAgreement = dialog.findViewById(ResourceUtil.getId(context, "tv_agreement"));

        LinearLayout llTag = dialog.findViewById(ResourceUtil.getId(context, "ll_tag"));

        // If both URLs are empty the whole link row is hidden; otherwise each missing link is
        // hidden along with the "and" connector, so with only a privacy URL the agreement link and
        // "and" disappear while the privacy link stays.
        if (Kits.Empty.check(Constants.PRIVACY_URL) && Kits.Empty.check(Constants.AGREEMENT_URL)) {
            //没有隐私协议和用户协议
            llTag.setVisibility(View.GONE);
        } else {
            if (Kits.Empty.check(Constants.AGREEMENT_URL)) {
                tvAnd.setVisibility(View.GONE);
                tvAgreement.setVisibility(View.GONE);
            }
            if (Kits.Empty.check(Constants.PRIVACY_URL)) {
                tvAnd.setVisibility(View.GONE);
                tvPrivacy.setVisibility(View.GONE);
            }
        }


        // These lookups run after `show`, and the click handlers use the fields, so the handlers
        // would hit null views before this point.
        phoneInput = dialog.findViewById(ResourceUtil.getId(context, "et_phone"));
        codeInput = dialog.findViewById(ResourceUtil.getId(context, "et_verify"));
        TextView sendCodeTextView = dialog.findViewById(ResourceUtil.getId(context, "tv_send"));
        // The helper wraps the send button so the send-code callback can drive it.
        sendCodeHelper = new SendVerifyCodeUtil(sendCodeTextView);

        showPasswordIcon = dialog.findViewById(ResourceUtil.getId(context, "iv_show"));
        passwordInput = dialog.findViewById(ResourceUtil.getId(context, "et_pw"));
        // The password starts masked, matching `passwordVisible` being false.
        passwordInput.setTransformationMethod(hidePasswordTransformation);

    }

    private void onSendCodeClick(View view) {
        String phone = phoneInput.getText().toString();
        // An invalid number returns before any spinner or request.
        if (!Kits.checkPhone(phone)) {
            return;
        }
        SendCodeCallback callback = new SendCodeCallback(this);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("app_id", Constants.APP_ID);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("tpl", "login");
        // The signature covers `phone`, `app_id`, `time` and `tpl`, sorted by key, with the app
        // key appended; `sign` itself is added afterwards, so it is not part of its own input.
        String sign = MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY);
        params.put("sign", sign);
        // The spinner is shown before the request and only `SendCodeCallback` can close it.
        ProgressDialogUtil.getInstance().show();
        ApiClient.getService().sendVerifyCodePhoneRegister(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.handleResult())
                .subscribe(callback);
    }


    private void onLoginClick(View view) {
        String phone = phoneInput.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }
        String verify = codeInput.getText().toString();
        if (!Kits.checkVerifyCode(verify)) {
            return;
        }
        // The fast-click throttle is checked only after both the phone number and the code are
        // valid.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        ProgressDialogUtil.getInstance().show();
        // Login is posted to the main looper with the phone number and code and the type
        // `LOGIN_PHONE`; this dialog and the spinner stay open for the login task to handle.
        MainLooper.getInstance().post(new LoginTask(null, phone, null, verify, "LOGIN_PHONE"));
    }

    private void onTogglePassword(Activity context, View view) {
        passwordVisible = !passwordVisible;
        passwordInput.setTransformationMethod(passwordVisible ? showPasswordTransformation : hidePasswordTransformation);
        // Swapping the transformation method changes the displayed text, so the cursor is put back
        // at the end.
        passwordInput.setSelection(passwordInput.getText().length());
        // The icon drawable follows the new visibility state.
        showPasswordIcon.setImageResource(ResourceUtil.getDrawableId(context, passwordVisible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    private void onCloseClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
