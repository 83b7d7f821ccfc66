/*
 * Lets the logged-in user set an account alias. show inflates the dialog on the current SDK
 * activity, fills in the stored account and keeps a reference to the input field. The confirm
 * button validates the text and submits it with the saved token, and AliasSetCallback handles the
 * response.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import java.util.HashMap;

import app.api.ApiClient;
import app.base.BaseDialog;
import app.net.RxSchedulers;

public class AliasDialog {
    public BaseDialog dialog;
    public EditText aliasInput;


    public void show() {
        Activity activity = AwInSDK.mActivity;
        // Any dialog this instance already shows is dismissed first, so repeated show calls on the
        // same instance leave only one open.
        dismissDialog();
        dialog = new BaseDialog.Builder(activity, "aw_dialog_set_account_alias", AliasDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_alter"), this::onConfirmClick)
                .build();
        dialog.show();
        TextView accountView = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        // With no stored user info, the account line keeps its layout text.
        if (dataBean != null) {
            accountView.setText(ResourceUtil.getString("aw_current_account") + "：" + dataBean.show_account);
        }
        aliasInput = dialog.findViewById(ResourceUtil.getId(activity, "et_account_alias"));
    }

    private void onConfirmClick(View view) {
        String alias = aliasInput.getText().toString();
        // Nothing is sent unless Kits.checkAccountAlias accepts the alias.
        if (Kits.checkAccountAlias(alias)) {
            AliasSetCallback callback = new AliasSetCallback(this, alias);
            HashMap<String, String> map = new HashMap<>();
            map.put("alias", alias);
            map.put("token", SPUtils.getToken());
            ProgressDialogUtil.getInstance().show();
            ApiClient.getService().setAlias(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(callback);
        }
    }


    /**
     * Closing only dismisses the dialog and sends no request.
     */
    private void onCloseClick(View view) {
        dismissDialog();
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
