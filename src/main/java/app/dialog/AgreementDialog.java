/*
 * Shows a web page, the user agreement or the privacy policy, in a sized dialog. The static show
 * posts to the main looper and builds a fresh instance. Its showAgreementPage checks the activity,
 * the SDK application and the URL, then inflates the layout, fills in the logo and title,
 * configures the WebView and loads the URL.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.ToastUtil;
import com.zalnovio.sdk.util.WebViewConfigUtil;

import app.base.BaseDialog;

public class AgreementDialog {

    public BaseDialog dialog;

    /**
     * Each call gets a new instance and runs on the main looper, since it creates and shows views.
     */
    public static void show(Activity activity, String url) {
        MainLooper.getInstance().post(() -> new AgreementDialog().showAgreementPage(activity, url));
    }

    public final void showAgreementPage(Activity activity, String url) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // The window size comes from the SDK-wide Application, so a destroyed one also ends the
        // call with no dialog.
        Application mContext = AwInSDK.mApplication;
        if (ContextUtil.isDestroy(mContext)) {
            return;
        }
        // An empty URL gives a toast instead of a blank page.
        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);
        // Landscape uses two thirds of the screen width and the full height less 40dp, while
        // portrait uses 320dp wide and two thirds of the height. For example, a 1080x2400 portrait
        // screen gives a height of 2400 * 2 / 3 = 1600.
        int width = Constants.IS_LANDSCAPE ? point.x * 2 / 3 : DensityUtil.dp2px(320 );
        int height = Constants.IS_LANDSCAPE ? point.y - DensityUtil.dp2px(40) : point.y * 2 / 3;
        BaseDialog.Builder builder = new BaseDialog.Builder(activity, "aw_dialog_agreement", AgreementDialog.class.getName());
        builder.width = width;
        builder.height = height;
        dialog = builder
                .setOnClickListener(ResourceUtil.getId(activity, "tv_agree"), this::onAgreeClick)
                .build();
        dialog.show();
        ImageView logoView = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            logoView.setVisibility(View.GONE);
        } else {
            int logoResId = ResourceUtil.getDrawableId(activity, Constants.LOGO_RES);
            logoView.setImageDrawable(ContextCompat.getDrawable(activity, logoResId));
        }
        TextView titleView = dialog.findViewById(ResourceUtil.getId(activity, "tv_name"));
        // Only an exact match with Constants.AGREEMENT_URL gets the user agreement title, and any
        // other URL gets the privacy title.
        titleView.setText(ResourceUtil.getString(url.equals(Constants.AGREEMENT_URL) ? "aw_user_agreement" : "aw_privacy_tactics"));
        WebView webView = dialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // The settings are applied before loadUrl so that they take effect for this load.
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.loadUrl(url);
        LogTool.e("url:" + url);

    }

    private void onAgreeClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
