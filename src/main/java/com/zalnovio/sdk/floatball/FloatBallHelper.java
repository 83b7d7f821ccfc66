/*
 * Manages a single floating ball and the web dialog it opens over the SDK's activity. init builds
 * the ball inside AwInSDK.parentLayout, and showFloatBall shows it only after the server, token,
 * login and close checks pass. A ball click calls showWebDialog, which either reuses the existing
 * dialog and WebView or builds both through showDialog(String, Activity). loadUrl adds token,
 * gravity, version and language parameters before loading, and reloads instead when the
 * floating-ball URL is requested twice in a row. The dialog and the ball trade visibility: showing
 * the dialog hides the ball, and dismissing it shows the ball again and may open a rank banner.
 */
package com.zalnovio.sdk.floatball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.RankingBean;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.SystemBarUtil;
import com.zalnovio.sdk.util.WebViewConfigUtil;

import app.bridge.JsBridge;
import app.core.SdkController;
import app.dialog.RankBannerDialog;
import manager.FloatBallManager;
import style.FloatBallStyle;
import app.base.BaseDialog;

import java.util.List;

public class FloatBallHelper {

    /**
     * Created eagerly; the activity field below is read from AwInSDK.mActivity when this instance
     * is constructed, so it keeps the activity that was current when the class was first used.
     */
    private static final FloatBallHelper mFloatBallHelper = new FloatBallHelper();

    public static volatile boolean isFullScreen;
    private final Activity activity = AwInSDK.mActivity;
    /**
     * True when the last full load in loadUrl was FLOAT_URL; loadUrl uses it to choose between a
     * reload and a fresh load.
     */
    public static boolean isLastLoadFloatUrl;
    public static volatile String gravityUrlParam;
    /**
     * 横向时：靠左时浮窗的宽度、靠下时浮窗的高度
     */
    public static volatile int fixedValue = 465;
    /**
     * Cleared by the first loadUrl call that passes its WebView and URL checks; showWebDialog
     * relies on it so that the first ball click always loads the page.
     */
    private static boolean isFirstLoad = true;
    private View dialogLayout;
    private Animation refreshAnim;
    private BaseDialog webDialog;
    private WebView webView;
    public static volatile String FLOAT_URL;
    public static volatile String NAME_AUTH_FLOAT_URL;
    public static volatile boolean isClose;
    public static volatile boolean isGameClose;
    private ImageView ivRefresh;
    private RelativeLayout rlStatusBar;
    private ImageView ivFullScreen;
    private FloatBallStyle floatBall;
    public static volatile boolean isShowFloat;
    public static volatile List<RankingBean.DataBean> rankList;
    // 界面的 宽度、高度
    private int mScreenWidth;
    /**
     * Both are set by computeScreenSize, which init calls; they are zero until then.
     */
    private int mScreenHeight;

    private FloatBallHelper() {

    }

    public static FloatBallHelper get() {
        return mFloatBallHelper;
    }

    /**
     * Calls showFloatBall even when no dialog exists, so a tap on float_layout always tries to
     * bring the ball back.
     */
    private void closeDialog() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        showFloatBall();
    }

    /**
     * Does nothing unless isFullScreen enabled the button. In landscape it sets the WebView width,
     * in portrait its height: full is the screen size minus the status bar row, otherwise
     * fixedValue dp. For example, with mScreenWidth 2400 and a 100 px bar, the full width is 2300.
     */
    private void setLayoutFull(boolean isFull) {
        if (isFullScreen) {
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (Constants.IS_LANDSCAPE) {
                layoutParams.width = isFull ? mScreenWidth - rlStatusBar.getWidth() : DensityUtil.dp2px(fixedValue);
            } else {
                layoutParams.height = isFull ? mScreenHeight - rlStatusBar.getHeight() : DensityUtil.dp2px(fixedValue);
            }
            webView.setLayoutParams(layoutParams);
        }
    }

    private void loadRefreshAnim() {
        if (ivRefresh != null) {
            // Posted to the view, and the animation is loaded on the first refresh and reused
            // after that.
            ivRefresh.post(() -> {
                if (refreshAnim == null) {
                    refreshAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_anim_refresh"));
                }
                ivRefresh.startAnimation(refreshAnim);
            });
        }
    }

    // 日志中隐藏 token
    private static String maskToken(String url) {
        // Replaces each token value up to the next ampersand, so a?token=abc&x=1 becomes
        // a?token=***&x=1; null is returned unchanged.
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    private void loadUrl(String url) {
        if (webView == null) {
            LogTool.e("webView is null !!!");
            return;
        }
        if (Kits.Empty.check(url)) {
            LogTool.e("url is empty !!!");
            return;
        }
        // Cleared before the reload check, so a reload also counts as the first load.
        isFirstLoad = false;
        boolean isLoadFloatUrl = url.equals(FLOAT_URL);
        // 上次加载的是悬浮球 && 这次加载的是悬浮球
        if (isLoadFloatUrl && isLastLoadFloatUrl) {
            // A reload needs the WebView to already hold a page; if its current URL is empty, the
            // code falls through to a full load.
            String webUrl = webView.getUrl();
            if (!Kits.Empty.check(webUrl)) {
                LogTool.e("上次加载的是悬浮球，reload：" + maskToken(webUrl));
                webView.reload();
                return;
            }
        }
        // Updated only on the full-load path; the reload path leaves it true.
        isLastLoadFloatUrl = isLoadFloatUrl;
        String tokenQuery = "";
        // Without a question mark, the query is started here; an equals sign already in the URL
        // means the token is joined with an ampersand. So page gives page?token=T, and page?a=1
        // gives page?a=1&token=T.
        if (!url.contains("?")) {
            tokenQuery = "?";
        }
        String token = SPUtils.getToken();
        if (url.contains("=")) {
            tokenQuery += "&token=" + token;
        } else {
            tokenQuery += "token=" + token;
        }
        // gravityUrlParam is set by showDialog(String, Activity) before any load, because the
        // dialog and WebView exist only after that method has run.
        String finalUrl = url + tokenQuery
                + "&gravity=" + gravityUrlParam + "&standard=1&version_name=1.5.2"
                + "&lang=" + Constants.LANG;
        webView.loadUrl(finalUrl);
        LogTool.e("url:" + maskToken(finalUrl));
        // Hides the navigation bar on both the activity and the dialog window after every fresh
        // load.
        SystemBarUtil.hideBottomUIMenu(AwInSDK.mActivity);
        SystemBarUtil.hideBottomUIMenu(webDialog);
    }

    /**
     * Builds a new dialog on every call, sliding in from the start edge in landscape or from the
     * bottom in portrait. It shows the dialog, looks up its views, sets up the WebView with the
     * awsdk JavaScript bridge and loads linkUrl. The content layout is inflated only when none
     * exists yet.
     */
    private void showDialog(String linkUrl, Activity activity) {
        int gravity = Constants.IS_LANDSCAPE ? Gravity.START : Gravity.BOTTOM;
        int animStyle = ResourceUtil.getStyleId(activity, Constants.IS_LANDSCAPE ? "dialog_anim_horizontal" : "dialog_anim_bottom");
        gravityUrlParam = Constants.IS_LANDSCAPE ? "left" : "bottom";
        if (dialogLayout == null) {
            initDialogLayout(activity);
        }
        int refreshId = ResourceUtil.getId(activity, "iv_refresh");
        int fullScreenId = ResourceUtil.getId(activity, "iv_full_screen");
        BaseDialog.Builder builder = new BaseDialog.Builder(activity, dialogLayout, getClass().getName());
        builder.animStyle = animStyle;
        builder.width = ViewGroup.LayoutParams.MATCH_PARENT;
        builder.height = ViewGroup.LayoutParams.MATCH_PARENT;
        builder.gravity = gravity;
        builder.cancelable = true;
        webDialog = builder
                .setOnClickListener(ResourceUtil.getId(activity, "float_layout"), view ->
                        closeDialog())
                .setOnClickListener(refreshId, view -> {
                    // Repeated fast taps are ignored, so reloads are not stacked.
                    if (ClickUtils.isFastClick()) return;
                    webViewReLoad();
                })
                .setOnClickListener(fullScreenId, view -> {
                    // Flips the button's selected state and uses the new state as full or not
                    // full.
                    ivFullScreen.setSelected(!ivFullScreen.isSelected());
                    setLayoutFull(ivFullScreen.isSelected());
                })
                .build();
        // The dialog is shown before the view lookups below, and showing it hides the ball.
        showDialog();
        ivRefresh = webDialog.findViewById(refreshId);
        rlStatusBar = webDialog.findViewById(ResourceUtil.getId(activity, "rl_status_bar"));
        ivFullScreen = webDialog.findViewById(ResourceUtil.getId(activity, "iv_full_screen"));
        ivFullScreen.setSelected(false);
        // 是否显示 全屏 按钮
        ivFullScreen.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        webView = webDialog.findViewById(ResourceUtil.getId(activity, "web_game_view"));
        WebViewConfigUtil.setWebViewConfig(webView);
        webView.addJavascriptInterface(new JsBridge(activity), "awsdk");
        // On dismiss, the ball is shown again, then the first rank entry not yet shown gets a
        // banner dialog. At most one banner opens per dismiss, and none if Kits.Empty.check
        // reports the list empty.
        webDialog.setOnDismissListener(dialogInterface -> {
            showFloatBall();
            if (Kits.Empty.check(rankList)) return;
            for (int i = 0; i < rankList.size(); i++) {
                RankingBean.DataBean dataBean = rankList.get(i);
                if (dataBean != null && !dataBean.isShow) {
                    RankBannerDialog.show(i);
                    return;
                }
            }
        });
        loadUrl(linkUrl);
    }

    /**
     * Does not call showFloatBall itself, unlike closeDialog; it also closes the FloatBallManager
     * controller.
     */
    public void closeAllFloat() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
        hideFloatBall();
        FloatBallManager.controller.close();
    }

    /**
     * 计算全屏尺寸
     * 通过 手机物理分辨率 + 虚拟按键高度 - 状态栏高度
     *
     * @param theActivity activity
     */
    public void computeScreenSize(Activity theActivity) {
        // Falls back to the activity's application when the SDK has none stored.
        Application application = AwInSDK.mApplication == null ? theActivity.getApplication() : AwInSDK.mApplication;
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        int navigationBarH = DeviceUtil.getNavigationBarHeight(theActivity);
        int statusBarH = DeviceUtil.getStatusBarHeight(theActivity);
        // 虚拟按键尺寸 = 横屏的话，虚拟按键为右侧，否则为底部
        if (Constants.IS_LANDSCAPE) {
            // Example: a portrait display of 1080x2200 with a 120 px navigation bar and a 60 px
            // status bar gives a height of 2260; in landscape the same sum is applied to the
            // width.
            outSize.x = outSize.x + navigationBarH - statusBarH;
        } else {
            outSize.y = outSize.y + navigationBarH - statusBarH;
        }
        mScreenWidth = outSize.x;
        mScreenHeight = outSize.y;
    }

    public void finishFloatBall() {
        // This runs on the main thread. The WebView is destroyed and dropped before the dialog
        // closes and the ball is hidden, so the next web dialog builds a new one.
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            closeAllFloat();
        });
    }

    public void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    /**
     * Requires isShowFloat and a live activity. Attaches a hidden ball to the shared parent layout
     * and inflates the dialog layout in advance; a click records an event and opens FLOAT_URL as a
     * ball click.
     */
    public void init() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        // Activity 已被销毁
        if (ContextUtil.isDestroy(activity)) return;
        computeScreenSize(activity);
        FloatBallStyle.Builder builder = new FloatBallStyle.Builder(activity);
        FloatBallStyle.Builder.attach(builder, AwInSDK.parentLayout);
        builder.clickListener = v -> {
            SPUtils.saveEventData("app_click_float_ball");
            showWebDialog(FLOAT_URL, true);
        };
        floatBall = new FloatBallStyle(builder);
        floatBall.setVisibility(View.GONE);
        initDialogLayout(activity);
    }

    /**
     * Chooses the horizontal layout in landscape and the bottom layout in portrait; it is inflated
     * without a parent because the dialog builder takes the view.
     */
    public void initDialogLayout(Activity activity) {
        String layoutName = Constants.IS_LANDSCAPE ? "aw_floating_view_horizontal" : "aw_floating_view_vertical_bottom";
        dialogLayout = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, layoutName), null);
    }

    /**
     * Checks in order: the server flag, a stored token, the login state and both close flags. It
     * then marks the ball as shown in FloatBallManager before checking whether an open or
     * animating dialog keeps the ball hidden.
     */
    public void showFloatBall() {
        if (!isShowFloat) {
            LogTool.e("服务端控制，不显示悬浮球！");
            return;
        }
        // 未登录，不显示
        if (Kits.Empty.check(SPUtils.getToken())) return;
        if (!SdkController.isLoggedIn) return;
        if (isClose || isGameClose) {
            return;
        }
        FloatBallManager.isBallShown = true;
        FloatBallManager.controller.setShowing(true);
        BaseDialog dialog = get().webDialog;
        if (dialog != null) {
            if (dialog.isShowing() || dialog.isAnimating) {
                return;
            }
        }

        // Builds the ball lazily; init can still leave it null, for example when the activity has
        // been destroyed.
        if (floatBall == null) init();
        if (floatBall != null) {
            floatBall.setVisibility(View.VISIBLE);
            floatBall.autoHide = false;
            floatBall.show();
        }
    }

    /**
     * 显示 webview 弹窗
     *
     * @param url 加载的 url
     */
    public void showWebDialog(String url) {
        showWebDialog(url, false);
    }

    /**
     * Runs on the main thread through MainLooper. It replaces the token parameter in the current
     * URL with the stored token, so a refreshed token is used, then starts the refresh animation
     * and loads the URL.
     */
    public void webViewReLoad() {
        MainLooper.getInstance().post(() -> {
            if (webView != null) {
                loadRefreshAnim();
                // 更新最新的 token
                String resultUrl = Kits.changeParamForKey(webView.getUrl(), "token", SPUtils.getToken());
                LogTool.e("ReLoad url:" + maskToken(resultUrl));
                webView.loadUrl(resultUrl);
            }
        });
    }

    /**
     * 显示 webview 弹窗
     *
     * @param url             加载的 url
     * @param isClickFloatBtn 是否点击了悬浮球
     */
    public void showWebDialog(String url, boolean isClickFloatBtn) {
        // Reuses the dialog when both it and its WebView exist: it shows the dialog if hidden, and
        // skips loading only for a ball click after the first load, so the current page stays.
        // Otherwise it drops the WebView reference and builds a new dialog. After finishFloatBall
        // the WebView is null, which forces this rebuild.
        if (ContextUtil.isDestroy(activity)) return;
        if (webDialog != null && webView != null) {
            if (!webDialog.isShowing()) {
                showDialog();
            }
            // 首次加载不做区分
            if (isClickFloatBtn && !isFirstLoad) {
                LogTool.w("点击悬浮球 && 非首次加载，不重新加载");
                return;
            }
            loadUrl(url);
            return;
        }
        webView = null;
        showDialog(url, activity);
    }

    /**
     * Every path that shows the dialog also hides the ball.
     */
    private void showDialog() {
        if (webDialog != null) {
            webDialog.show();
        }
        hideFloatBall();
    }

}
