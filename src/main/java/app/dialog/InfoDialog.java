/*
 * Shows a read-only diagnostics dialog with account, channel id, OAID and version lines, plus a
 * copy button. show inflates the layout, appends each value to the label text already in its
 * TextView, and blocks the back key. onCopyClick later reads those same views, so it depends on
 * show having run first.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.base.BaseDialog;

public class InfoDialog {
    public BaseDialog dialog;
    public final Activity activity = AwInSDK.mActivity;
    public TextView accountView;
    public TextView channelView;
    public TextView oaidView;
    public TextView versionView;
    public TextView packageView;

    public void show() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new BaseDialog.Builder(activity, "aw_dialog_show_hint_msg", InfoDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_close"), this::onCloseClick)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_copy"), this::onCopyClick)
                .build();
        dialog.show();
        // Returning true for the back key consumes it, so the dialog closes only through its close
        // button; other keys keep their default handling.
        dialog.setOnKeyListener((dialog, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        accountView = dialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        channelView = dialog.findViewById(ResourceUtil.getId(activity, "tv_channel_id"));
        oaidView = dialog.findViewById(ResourceUtil.getId(activity, "tv_oa_id"));
        versionView = dialog.findViewById(ResourceUtil.getId(activity, "tv_version"));
        packageView = dialog.findViewById(ResourceUtil.getId(activity, "tv_package_name"));
        LoginResultBean.DataBean dataBean = SPUtils.getUserInfo();
        if (dataBean != null) {
            // The value is appended to the label text from the layout. With no stored user, the
            // account line is hidden instead.
            accountView.setText(accountView.getText() + dataBean.account);
        } else {
            accountView.setVisibility(View.GONE);
        }
        channelView.setText(channelView.getText() + Constants.CHANNEL_ID);
        oaidView.setText(oaidView.getText() + Constants.OAID);
        // The OAID line is hidden when its value is empty.
        oaidView.setVisibility(Kits.Empty.check(Constants.OAID) ? View.GONE : View.VISIBLE);
        // The app's version name is followed by a fixed suffix.
        versionView.setText(versionView.getText() + Kits.Package.getVersionName() + "&1.5.2");
        packageView.setText(packageView.getText() + "1.5.2");

    }

    private void onCopyClick(View view) {
        // The copied text joins the text of all five views with newlines, hidden views included,
        // so a hidden account line contributes only its label.
        String copyText = accountView.getText().toString() +
                "\n" +
                channelView.getText().toString() +
                "\n" +
                oaidView.getText().toString() +
                "\n" +
                versionView.getText().toString() +
                "\n" +
                packageView.getText().toString() +
                "\n";
        Kits.App.copyClipboard(activity, copyText);
        ToastUtil.toast(ResourceUtil.getString("aw_clipboard_is_copy"));
    }

    private void onCloseClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
