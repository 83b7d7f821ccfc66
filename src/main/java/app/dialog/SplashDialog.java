/*
 * Shows a full-screen splash ad dialog. show inflates the layout, picks the tall or normal ad
 * image by screen aspect ratio, and hands the dialog and skip view to SplashTimingUtil before
 * calling its send(). Tapping the image records an event and opens the advertised app. The dismiss
 * listener marks the splash as done and resumes login through SdkController, however the dialog
 * closes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.bean.SdkConfigBean;
import com.zalnovio.sdk.util.BigDecimalUtil;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SplashTimingUtil;

import app.base.BaseDialog;
import app.core.SdkController;

public class  SplashDialog {
    public BaseDialog dialog;
    public static volatile boolean splashReady;
    public static volatile boolean splashActive;
    /**
     * Set to true on dismiss; volatile makes the write visible to other threads.
     */
    public static volatile boolean splashDismissed;

    public void show(SdkConfigBean.DataBean.AdvBean advBean) {
        // A previous dialog is dismissed and SplashTimingUtil's references are cleared before a
        // new one is built.
        if (dialog != null) {
            dialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }

        final Activity activity = AwInSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        BaseDialog.Builder builder = new BaseDialog.Builder(activity, "aw_dialog_splash", SplashDialog.class.getName());
        builder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        builder.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog = builder
                .setOnClickListener(ResourceUtil.getId(activity, "tv_skip"), this::onSkipClick)
                .setOnClickListener(ResourceUtil.getId(activity, "iv_splash"), v -> {
                    String jumpUrl = advBean.jump_url;
                    String packageName = advBean.package_name;
                    SPUtils.saveEventData("app_open_adv");
                    Kits.App.startApplication(activity, packageName, jumpUrl);
                })
                .build();
        dialog.show();
        // Every close path, skip included, goes through this listener to continue login.
        dialog.setOnDismissListener(dialogInterface -> {  // 监听弹窗消失
            splashDismissed = true;  // 展示结束
            SdkController.startLoginAfterSplash();
        });
        ImageView splashIv = dialog.findViewById(ResourceUtil.getId(activity, "iv_splash"));
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The height-to-width ratio decides the image. For example, 2400x1080 gives about 2.22,
        // which is at least 1.97, so img_full loads; 1920x1080 gives about 1.78, so img_normal
        // loads.
        double result = BigDecimalUtil.div(outMetrics.heightPixels, outMetrics.widthPixels, 2);
        if (result >= 1.97) {
            Glide.with(activity).load(advBean.img_full).into(splashIv);
        } else {
            Glide.with(activity).load(advBean.img_normal).into(splashIv);
        }
        // These static fields are filled before send() and cleared again on skip.
        SplashTimingUtil.mDialog = dialog;
        SplashTimingUtil.tvSkip = dialog.findViewById(ResourceUtil.getId(activity, "tv_skip"));
        SplashTimingUtil.send();
    }

    private void onSkipClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
            SplashTimingUtil.tvSkip = null;
            SplashTimingUtil.mDialog = null;
        }
    }
}
