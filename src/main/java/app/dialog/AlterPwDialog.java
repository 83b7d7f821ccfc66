/*
 * Runs a password change dialog with three masked fields, each with its own show/hide toggle. show
 * inflates the layout, wires the buttons and stores the views. Each toggle flips a per-field flag,
 * and setPwVisible applies that flag to the field's text and icon. The alter button validates all
 * three entries and requires the new and repeated ones to match, then sends their MD5 hashes with
 * the saved token and hands the response to AlterPwCallback. The forgot-password link opens
 * ForgetPasswordDialog without closing this one.
 */
package app.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MD5Util;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import java.util.HashMap;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.net.RxSchedulers;

public class AlterPwDialog {
    public BaseDialog dialog;
    /**
     * The activity is captured from AwInSDK.mActivity when the instance is created, not when show
     * runs.
     */
    public final Activity activity = AwInSDK.mActivity;
    public ImageView oldPwToggle;
    public ImageView newPwToggle;
    public ImageView confirmPwToggle;
    public EditText oldPwInput;
    public EditText newPwInput;
    public EditText confirmPwInput;
    /**
     * The visibility flags start false, which matches the masking that show applies to every
     * field.
     */
    public boolean oldPwVisible;
    public boolean newPwVisible;
    public boolean confirmPwVisible;
    /**
     * Both are shared singletons: the first shows text as typed, and the second masks it.
     */
    public final HideReturnsTransformationMethod showPwTransformation = HideReturnsTransformationMethod.getInstance();
    public final TransformationMethod passwordTransformation = PasswordTransformationMethod.getInstance();

    public void show() {
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_alter_pw", AlterPwDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_old_show"), this::onOldPwToggle)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_new_show"), this::onNewPwToggle)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_again_show"), this::onConfirmPwToggle)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_forget_pw"), v -> ForgetPasswordDialog.show())
                .setOnClickListener(ResourceUtil.getId(activity, "tv_alter"), this::onAlterClick)
                .build();
        dialog.show();
        // The toggle and alter handlers read these fields, so they are filled right after the
        // dialog is shown.
        oldPwToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_old_show"));
        newPwToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        confirmPwToggle = dialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        oldPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_old_pw"));
        newPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        confirmPwInput = dialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        oldPwInput.setTransformationMethod(passwordTransformation);
        newPwInput.setTransformationMethod(passwordTransformation);
        confirmPwInput.setTransformationMethod(passwordTransformation);
    }

    private void onOldPwToggle(View view) {
        // Each tap flips the flag, so odd taps show the password and even taps mask it again.
        oldPwVisible = !oldPwVisible;
        setPwVisible(oldPwInput, oldPwVisible, oldPwToggle);
    }

    private void onNewPwToggle(View view) {
        newPwVisible = !newPwVisible;
        setPwVisible(newPwInput, newPwVisible, newPwToggle);
    }

    private void onConfirmPwToggle(View view) {
        confirmPwVisible = !confirmPwVisible;
        setPwVisible(confirmPwInput, confirmPwVisible, confirmPwToggle);
    }

    /**
     * Null views are skipped. After the swap, the selection moves to the end of the text so that
     * typing continues after the last character. For example, visible=true shows plain text and
     * the aw_icon_pw_show icon.
     */
    public final void setPwVisible(EditText editText, boolean visible, ImageView imageView) {
        if (editText != null) {
            editText.setTransformationMethod(visible ? showPwTransformation : passwordTransformation);
            editText.setSelection(editText.getText().length());
        }
        if (imageView != null) {
            imageView.setImageResource(ResourceUtil.getDrawableId(activity, visible ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    private void onAlterClick(View view) {
        String oldPW = oldPwInput.getText().toString();
        String newPW = newPwInput.getText().toString();
        String rePW = confirmPwInput.getText().toString();
        // Each entry must pass Kits.checkPW before the match check, and a failing entry stops here
        // with no request.
        if (Kits.checkPW(oldPW) && Kits.checkPW(newPW) && Kits.checkPW(rePW)) {
            // A mismatch between the new and the repeated password only shows a toast.
            if (!newPW.equals(rePW)) {
                ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            } else {
                AlterPwCallback callback = new AlterPwCallback(this);
                HashMap<String, String> map = new HashMap<>();
                // The map carries MD5 hashes of the three passwords, never the plain text, plus
                // the token.
                map.put("old_pwd", MD5Util.md5Encode(oldPW));
                map.put("new_pwd", MD5Util.md5Encode(newPW));
                map.put("re_pwd", MD5Util.md5Encode(rePW));
                map.put("token", SPUtils.getToken());
                ProgressDialogUtil.getInstance().show();
                ApiClient.getService().alterPW(map)
                        .compose(RxSchedulers.applySchedulers())
                        .compose(RxSchedulers.handleResult())
                        .subscribe(callback);
            }
        }
    }

    private void onCloseClick(View view) {
        dismissDialog();

    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
