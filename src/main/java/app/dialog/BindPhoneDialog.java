/*
 * Shows the bind-phone dialog and sends its two requests. show() builds a fresh instance on the
 * main looper, and that instance captures AwInSDK.mActivity and inflates the layout. The send
 * button requests a code through VerifyCodeCallback. The bind button submits the phone and code
 * through BindPhoneCallback, which closes the dialog with dismissDialog(). Each request opens the
 * progress spinner before it subscribes.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.HttpUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SendVerifyCodeUtil;

import java.util.HashMap;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.net.RxSchedulers;

public class BindPhoneDialog {

    public final Activity activity;
    public BaseDialog dialog;
    public SendVerifyCodeUtil verifyCodeSender;
    public EditText phoneEdit;
    public EditText codeEdit;

    public BindPhoneDialog() {
        activity = AwInSDK.mActivity;
    }

    public static void show() {
        // Posting runs dialog creation on the thread MainLooper serves rather than on the caller's
        // thread.
        MainLooper.getInstance().post(() -> new BindPhoneDialog().createDialog());
    }

    public final void createDialog() {
        // Closes any dialog this instance already holds before it builds a new one, so this
        // instance has at most one open.
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", BindPhoneDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), view -> onCloseClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_send"), view -> onSendCodeClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_bind"), view -> onBindClick(view))
                .build();
        dialog.show();
        // The edit fields are looked up only after show(), and the click handlers read them, so
        // they are null until createDialog has run.
        phoneEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        codeEdit = dialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView sendView = dialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        verifyCodeSender = new SendVerifyCodeUtil(sendView);
    }

    private void onCloseClick(View v) {
        dismissDialog();
    }

    private void onSendCodeClick(View v) {
        String phone = phoneEdit.getText().toString();
        // Nothing is sent, and no spinner opens, when Kits.checkPhone rejects the number.
        if (Kits.checkPhone(phone)) {
            VerifyCodeCallback callback = new VerifyCodeCallback(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("token", SPUtils.getToken());
            // The sign is the MD5 of HttpUtil.getParamStr over phone and token with APP_KEY
            // appended. It is computed before sign is put, so it never covers itself.
            params.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(params) + Constants.APP_KEY));
            ProgressDialogUtil.getInstance().show();
            ApiClient.getService().sendVerifyCodeBindPhone(params).compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.handleResult()).subscribe(callback);
        }
    }

    private void onBindClick(View v) {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // Both the phone and the code must pass their Kits checks; otherwise the click does
        // nothing.
        if (Kits.checkPhone(phone) && Kits.checkVerifyCode(code)) {
            String token = SPUtils.getToken();
            BindPhoneCallback callback = new BindPhoneCallback(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("captcha", code);
            params.put("token", token);
            ProgressDialogUtil.getInstance().show();
            ApiClient.getService().bindPhone(params).compose(RxSchedulers.applySchedulers()).compose(RxSchedulers.handleResult()).subscribe(callback);
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
