/*
 * Shows the app-update prompt from a version-check result and decides whether it may appear at
 * all. startCheckVersion uses the static checkingVersion flag to avoid a second check.
 * showUpdateDialog throttles by notice_mode days, saves the show time, and builds the prompt. Any
 * dismissal runs NoticeDialog.onAppStart. The update button opens updateUrl, or the Play store
 * page for some channels.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.CheckVersionBean;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import app.api.ApiClient2;
import app.base.BaseDialog;

public class UpdateVersionDialog {

    public final Activity activity;
    public BaseDialog dialog;
    /**
     * It is volatile so that a write on one thread is seen on others. Nothing in this class clears
     * it.
     */
    public static volatile boolean checkingVersion = false;

    /**
     * 显示更新时是否开启客服
     */
    public static boolean serviceVisible = false ;

    public String updateUrl ;

    public UpdateVersionDialog() {
        activity = AwInSDK.mActivity;
    }

    /**
     * 检查新版本
     */
    public static void startCheckVersion() {
        LogTool.e("startCheckVersion");
        // While a check is marked as running, the notice step runs at once instead of a second
        // check.
        if (checkingVersion) {
            NoticeDialog.onAppStart();
        } else {
            checkingVersion = true;
            ApiClient2.checkVersion();
        }
    }

    public final void showUpdateDialog(final CheckVersionBean.DataBean bean) {
        if (dialog != null) {
            dialog.dismiss();
        }
        updateUrl = bean.update_url;
        String version = bean.version_name;
        // An empty update_url returns before the show time is saved, so the throttle window is not
        // restarted.
        if (Kits.Empty.check(updateUrl)) {
            LogTool.e("updateUrl is null !!!");
            return;
        }

        // 检查提醒策略
        int last = SPUtils.getLastShowVersionDialogTime();
        int now = (int) (System.currentTimeMillis() / 1000L);
        int mode = bean.notice_mode;
        // A notice_mode of 0 or less, or no saved time, skips throttling. Example: notice_mode 3
        // and now 1,000,000 give standard 740,800. A last showing at 800,000 is later than that,
        // so nothing is shown.
        if (mode > 0 && last > 0) {
            long standard = now - mode * 24L * 60L * 60L;
            if (last > standard) {
                LogTool.e("更新提醒策略，不在提醒时间内");
                return;
            }
        }
        SPUtils.saveEventData("app_update_show");
        // The time is saved before the dialog is built, so the next window counts from this
        // showing.
        SPUtils.resetShowVersionDialogTime(now);

        dialog = new BaseDialog.Builder(activity, "aw_dialog_version_update", UpdateVersionDialog.class.getName())
                .setWidth(Constants.IS_LANDSCAPE ? 400 : 340)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_update"), view -> onUpdateClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_cancel"), view -> onCancelClick(view))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_hint_msg"), view -> {
                    SPUtils.saveEventData("app_update_click_show_msg");
                    new InfoDialog().show();
                })
                .setOnClickListener(ResourceUtil.getId(activity, "tv_start_consult"), view -> onConsultClick(view))
                .build();
        dialog.show();
        // Back is consumed so it cannot close the prompt. This matters when update_type 2 hides
        // the cancel button.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Every dismiss, cancel included, moves on to the app-start notice.
        dialog.setOnDismissListener(dialog -> NoticeDialog.onAppStart());

        TextView titleView = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        titleView.setText(ResourceUtil.getString("aw_find_new_version") + "：v" + version);

        EditText msgText = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        msgText.setText(bean.update_info);

        // 为2时，隐藏取消按钮
        TextView cancelText = dialog.findViewById(ResourceUtil.getId(activity, "tv_cancel"));
        cancelText.setVisibility(bean.update_type == 2 ? View.GONE : View.VISIBLE);

        LinearLayout serviceLayout = dialog.findViewById(ResourceUtil.getId(activity, "layout_service"));
        serviceLayout.setVisibility(serviceVisible ? View.VISIBLE : View.GONE);
    }

    private void onConsultClick(View view) {
        SPUtils.saveEventData("app_update_click_start_consult");
        if (Constants.IS_SHOW_SERVICE_DIALOG) {
            new ServiceDialog().show(activity);
        }
    }

    private void onUpdateClick(View view) {
        // 防重复点击
        if (ClickUtils.isFastClick()) return;
        SPUtils.saveEventData("app_update_start");
        // Characters 6 and 7 of CHANNEL_ID give the channel, and shorter ids give an empty string
        // that keeps the server URL. Example: an id whose 7th and 8th characters are 01 opens the
        // Play store page for this package.
        String channel = Constants.CHANNEL_ID.length() >= 8 ? Constants.CHANNEL_ID.substring(6, 8) : "";
        try {
            if (channel.equals("01")) updateUrl = "https://play.google.com/store/apps/details?id=" + DeviceUtil.getPackageName();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(updateUrl));
            // When no app can handle the view intent, a toast is shown instead. Any exception
            // shows the open-failure toast.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_phone_no_browser"));
            }
        } catch (Exception e) {
            ToastUtil.toast(ResourceUtil.getString("aw_open_browser_fail"));
        }
    }

    private void onCancelClick(View v) {
        SPUtils.saveEventData("app_update_cancel");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
