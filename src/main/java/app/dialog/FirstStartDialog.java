/*
 * Shows the first-launch agreement dialog and acts on the user's answer. show() posts to the main
 * looper, where showDialog records a show event, passes the config to ApiClient2.handleSdkConfig
 * and builds a 320-wide dialog that ignores the back key. It then turns the agreement and privacy
 * titles inside the hint into colored, underlined links that open AgreementDialog. Agreeing saves
 * the config and starts the permission request; rejecting turns on debug logging and exits the
 * process two seconds later.
 */
package app.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.PermissionsUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import app.api.ApiClient2;
import app.base.BaseDialog;

public class FirstStartDialog {

    public BaseDialog dialog;

    public final void showDialog(final Activity activity, final SdkConfigBean.DataBean configResult) {
        // A dialog from an earlier call on this same instance is closed first; when called through
        // show(), the instance is always new, so this is null.
        if (dialog != null) {
            dialog.dismiss();
        }
        SPUtils.saveEventData("app_show_agreement_privacy");
        ApiClient2.handleSdkConfig(configResult);
        dialog = new BaseDialog.Builder(activity, "aw_dialog_first_start", FirstStartDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_reject"), view -> onRejectClick(configResult, view))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_agree"), view -> onAgreeClick(configResult, activity, view))
                .build();
        dialog.show();
        // Returns true only for the back key, consuming it so the dialog cannot be cancelled that
        // way; other keys fall through.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        // 设置spannableString
        TextView hintText = dialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        String hintContent = hintText.getText().toString();
        final String agreement = activity.getString(ResourceUtil.getStringId(activity, "aw_user_agreement"));
        final String privacy = activity.getString(ResourceUtil.getStringId(activity, "aw_privacy_tactics"));
        // The hint must contain both titles: indexOf gives -1 for a missing one, and setSpan
        // rejects a negative start. For a hint "Read Terms and Privacy" with agreement "Terms",
        // the span runs from 5 to 10.
        int agreementStart = hintContent.indexOf(agreement);
        int agreementEnd = agreementStart + agreement.length();
        int privacyStart = hintContent.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        SpannableString spanStr = new SpannableString(hintContent);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementDialog.show(activity, Constants.AGREEMENT_URL);
            }
        }, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementDialog.show(activity, Constants.PRIVACY_URL);
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 下划线
        spanStr.setSpan(new UnderlineSpan(), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each range gets its own span object, since setting the same object again would only move
        // it to the new range.
        spanStr.setSpan(new UnderlineSpan(), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 文本颜色
        int color = ContextCompat.getColor(activity, ResourceUtil.getColorId(activity, "aw_theme_color"));
        spanStr.setSpan(new ForegroundColorSpan(color), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(color), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not route taps to the ClickableSpans.
        hintText.setMovementMethod(LinkMovementMethod.getInstance());
        hintText.setText(spanStr);
    }

    private void onAgreeClick(SdkConfigBean.DataBean configResult, Activity activity, View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // 同意协议，保存渠道配置信息
        SPUtils.saveSdkConfig(configResult);
        SPUtils.saveEventData("app_agreement_privacy_click_agree");
        ApiClient2.handleSdkConfig(configResult);
        PermissionsUtil.initPermission(activity);
    }

    /**
     * 拒绝协议，延时退出应用
     */
    private void onRejectClick(final SdkConfigBean.DataBean configResult, View view) {
        LogTool.isDebug = true;
        SPUtils.saveEventData("app_agreement_privacy_click_reject");
        ApiClient2.handleSdkConfig(configResult);
        // The dialog is not dismissed, so it stays on screen until System.exit(0) runs 2000 ms
        // later.
        MainLooper.getInstance().postDelayed(() -> System.exit(0), 2000);
    }

    public static void show(final Activity activity, final SdkConfigBean.DataBean configResult) {
        MainLooper.getInstance().post(() -> new FirstStartDialog().showDialog(activity, configResult));
    }

}
