/*
 * Builds and runs the SDK login chooser dialog. show() filters the two configured login type lists
 * and inflates the layout through BaseDialog.Builder. It then wires the click handlers and hides
 * the logo, agreement links, service entry and back arrow according to configuration and saved
 * accounts. The primary list goes to a horizontal or a vertical adapter depending on orientation,
 * and toggleLoginTypes() swaps the adapter data between the primary and secondary lists, tracked
 * by isMainTypeShown. The static onLoginTypeClick() takes a dialog instance and a type string,
 * enforces the agreement checkbox and starts the matching login flow.
 */
package app.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog;
import app.bridge.RegisterRunnable;
import app.core.SdkController;
import app.facebook.FacebookLogin;
import app.push.GoogleLogin;
import loginui.HorizontalLoginTypeAdapter;
import loginui.VerticalLoginTypeAdapter;

import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.EventData;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.SyLinearLayoutManager;
import com.zalnovio.sdk.util.ClickUtils;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits.Empty;
import com.zalnovio.sdk.util.LogTool;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ProgressDialogUtil;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainLoginDialog {
    /**
     * Static, so the agree-click event is tracked at most once per process, across all dialog
     * instances.
     */
    public static boolean agreeLogged;
    public BaseDialog loginDialog;
    public ImageView backIcon;
    public TextView moreTypeText;
    public ImageView agreeIcon;
    public VerticalLoginTypeAdapter portraitAdapter; // 竖向adapter
    public HorizontalLoginTypeAdapter landscapeAdapter; // 横向adapter
    /**
     * 开始点击logo的次数
     */
    public int debugTapCount = 0;
    /**
     * 最后一次点击logo的时间
     */
    public long lastTapTime = 0;
    /**
     * Filtered secondary login types, reached through the more-types text.
     */
    public List<String> moreTypeList;
    /**
     * Filtered primary login types; their count also decides the landscape width.
     */
    public List<String> typeList;
    /**
     * 协议隐藏
     */
    public boolean agreementHidden;
    /**
     * 是否处于初始状态
     */
    public boolean isMainTypeShown = true;

    public void show(Activity activity) {
        // Closes any dialog this instance already shows before building a new one, so repeated
        // show() calls do not stack dialogs.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // Each show starts on the primary list, matching the adapter data set at the end of this
        // method.
        isMainTypeShown = true;
        typeList = Constants.LOGIN_TYPE_LIST1;
        // filterLoginTypes removes entries from the list passed in and returns that same list, so
        // typeList and Constants.LOGIN_TYPE_LIST1 refer to one trimmed list.
        typeList = filterLoginTypes(typeList);
        moreTypeList = Constants.LOGIN_TYPE_LIST2;
        moreTypeList = filterLoginTypes(moreTypeList);
        // Only landscape with more than three primary types widens the dialog: four types in
        // landscape give 400, while four in portrait or three in landscape give 320.
        int width = Constants.IS_LANDSCAPE && typeList.size() > 3 ? 400 : 320;
        // Records a show event carrying the device MAC and the default-locale country, stored
        // through SPUtils.
        EventData.EventsBean showEventBean = new EventData.EventsBean();
        showEventBean.event = "app_show_login_dialog";
        showEventBean.properties.put("mac", DeviceUtil.getMac());
        showEventBean.properties.put("country", Locale.getDefault().getCountry());
        SPUtils.saveEventData(showEventBean);
        int styleId = ResourceUtil.getStyleId(activity, "NullAnimationDialog");
        BaseDialog.Builder builder = new BaseDialog.Builder(activity, "aw_dialog_main_login", MainLoginDialog.class.getName())
                .setWidth(width);
        builder.style = styleId;
        // Every listener is bound by resource id name; the service and agreement links open their
        // own dialogs with the activity.
        loginDialog = builder
                .setOnClickListener(ResourceUtil.getId(activity, "iv_back"), v -> onBackClick(v))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_more_login_type"), v -> onMoreTypeClick(v))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_service"), v -> new ServiceDialog().show(activity))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_select"), v -> onAgreeIconClick(v))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_service_agreement"),
                        v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))//用户服务
                .setOnClickListener(ResourceUtil.getId(activity, "tv_privacy"),
                        v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .setOnClickListener(ResourceUtil.getId(activity, "tv_log"), v -> onLogClick(v))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_logo"), v -> onLogoClick(v))
                .build();
        loginDialog.show();
        // Requests the email and public_profile read permissions on the Facebook login button in
        // the layout.
        LoginButton loginButton = loginDialog.findViewById(ResourceUtil.getId(activity, "login_button"));
        loginButton.setReadPermissions("email", "public_profile");
        ImageView logo = loginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource configured the logo view is removed, which also removes the logo
        // as a tap target for the debug toggle.
        if (Empty.check(Constants.LOGO_RES)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setImageDrawable(ContextCompat.getDrawable(activity,
                    ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        agreeIcon = loginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        agreeIcon.setSelected(Constants.IS_AGREE_POLICY);
        TextView tvAnd = loginDialog.findViewById(ResourceUtil.getId(activity, "tv_and"));
        TextView tvPrivacy = loginDialog.findViewById(ResourceUtil.getId(activity, "tv_privacy"));
        TextView tvAgreement = loginDialog.findViewById(ResourceUtil.getId(activity, "tv_service_agreement"));
        LinearLayout llTag = loginDialog.findViewById(ResourceUtil.getId(activity, "ll_tag"));
        // When both URLs are empty the whole agreement row goes, and agreementHidden lets
        // onLoginTypeClick skip the checkbox check; when only one is empty, that link and the
        // joining word are hidden.
        if (Empty.check(Constants.PRIVACY_URL) && Empty.check(Constants.AGREEMENT_URL)) {
            llTag.setVisibility(View.GONE);
            agreementHidden = true;
        } else {
            if (Empty.check(Constants.AGREEMENT_URL)) {
                tvAnd.setVisibility(View.GONE);
                tvAgreement.setVisibility(View.GONE);
            }
            if (Empty.check(Constants.PRIVACY_URL)) {
                tvAnd.setVisibility(View.GONE);
                tvPrivacy.setVisibility(View.GONE);
            }
        }
        TextView tvService = loginDialog.findViewById(ResourceUtil.getId(activity, "tv_service"));
        // With no support info, or with none of phone, email and Facebook set, the service entry
        // becomes INVISIBLE rather than GONE, so it keeps its space, with 10 dp padding on three
        // sides.
        if (Constants.KEFU_BEAN != null) {
            if (Empty.check(Constants.KEFU_BEAN.phone) && Empty.check(Constants.KEFU_BEAN.email) &&
                    Empty.check(Constants.KEFU_BEAN.fb)) {
                int dp10 = DensityUtil.dp2px(10);
                tvService.setVisibility(View.INVISIBLE);
                tvService.setPadding(dp10, dp10, dp10, 0);
            }
        } else {
            int dp10 = DensityUtil.dp2px(10);
            tvService.setVisibility(View.INVISIBLE);
            tvService.setPadding(dp10, dp10, dp10, 0);
        }
        backIcon = loginDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        if (isMainTypeShown) {
            // The back arrow appears on the primary list only when saved accounts exist.
            ArrayList<LoginResultBean.DataBean> userInfoList = SPUtils.getUserInfoList();
            backIcon.setVisibility(Empty.check(userInfoList) ? View.GONE : View.VISIBLE);
            if (Empty.check(userInfoList)) {
                // Returning true for every KEYCODE_BACK event consumes it, so with no saved
                // accounts the back key never closes the dialog.
                loginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            }
        }
        moreTypeText = loginDialog.findViewById(ResourceUtil.getId(activity, "tv_more_login_type"));
        // With no secondary types the toggle text is hidden, so the secondary list cannot be
        // reached.
        if (Empty.check(moreTypeList)) {
            moreTypeText.setVisibility(View.GONE);
        }
        RecyclerView recyclerView = loginDialog.findViewById(ResourceUtil.getId(activity, "recyclerView"));
        SyLinearLayoutManager horizontalLayout = new SyLinearLayoutManager(activity, SyLinearLayoutManager.HORIZONTAL,
                false);
        SyLinearLayoutManager verticalLayout = new SyLinearLayoutManager(activity);
        // Orientation picks both the layout manager and the adapter; only the matching adapter
        // field is created here.
        recyclerView.setLayoutManager(Constants.IS_LANDSCAPE ? horizontalLayout : verticalLayout);
        if (Constants.IS_LANDSCAPE) {
            landscapeAdapter = new HorizontalLoginTypeAdapter(activity);
            // Both adapters get an item click callback holding this instance and the activity.
            landscapeAdapter.setRecItemClick(new LoginTypeClickCallback(this, activity));
            landscapeAdapter.setData(typeList);
        } else {
            portraitAdapter = new VerticalLoginTypeAdapter(activity);
            portraitAdapter.setRecItemClick(new LoginTypeClickCallback(this, activity));
            portraitAdapter.setData(typeList);
        }
        recyclerView.setAdapter(Constants.IS_LANDSCAPE ? landscapeAdapter : portraitAdapter);
    }

    /**
     * 过滤登陆方式
     */
    public final List<String> filterLoginTypes(List<String> typeList) {
        // Keeps only LOGIN_PHONE, LOGIN_GOOGLE, LOGIN_VISITOR and LOGIN_FACEBOOK, removing through
        // the iterator so the loop does not hit a ConcurrentModificationException, and survivors
        // keep their order: [LOGIN_GOOGLE, LOGIN_X, LOGIN_PHONE] becomes [LOGIN_GOOGLE,
        // LOGIN_PHONE]. A null entry throws NullPointerException at the equals call.
        Iterator<String> iterator = typeList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!next.equals("LOGIN_PHONE") && !next.equals("LOGIN_GOOGLE")
                    && !next.equals("LOGIN_VISITOR") && !next.equals("LOGIN_FACEBOOK")) {
                iterator.remove();
            }
        }
        return typeList;
    }

    /**
     * On the primary list the back arrow closes the dialog; on the secondary list it returns to
     * the primary list.
     */
    private void onBackClick(View v) {
        if (isMainTypeShown) {
            if (loginDialog != null) {
                loginDialog.dismiss();
            }
            return;
        }
        toggleLoginTypes();
    }

    /**
     * 登录方式展示切换
     */
    public void toggleLoginTypes() {
        // The flag flips before the null check below, so a call made before show() still changes
        // which list counts as shown.
        isMainTypeShown = !isMainTypeShown;
        if (backIcon == null || moreTypeText == null) {
            return;
        }
        ArrayList<LoginResultBean.DataBean> userInfoList = SPUtils.getUserInfoList();
        if (backIcon != null) {
            // On the secondary list the arrow is always visible to lead back; on the primary list
            // it shows only with saved accounts. For example, with none saved, opening the
            // secondary list shows the arrow and returning hides it.
            backIcon.setVisibility(!isMainTypeShown ? View.VISIBLE : (Empty.check(userInfoList) ? View.GONE : View.VISIBLE));
        }
        if (moreTypeText != null) {
            moreTypeText.setVisibility(isMainTypeShown ? View.VISIBLE : View.GONE);
        }
        // Re-applies back-key consumption, so with no saved accounts the back key stays blocked on
        // both lists.
        if (Empty.check(userInfoList)) {
            loginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        // landscapeAdapter is checked first, and portraitAdapter is updated only when no landscape
        // adapter exists.
        List<String> shownTypes = isMainTypeShown ? typeList : moreTypeList;
        if (landscapeAdapter != null) {
            landscapeAdapter.setData(shownTypes);
        } else if (portraitAdapter != null) {
            portraitAdapter.setData(shownTypes);
        }
    }

    private void onMoreTypeClick(View v) {
        toggleLoginTypes();
    }

    private void onAgreeIconClick(View v) {
        if (agreeIcon != null) {
            agreeIcon.setSelected(!agreeIcon.isSelected());
        }
        // The icon's selected state toggles on every tap, but the tracking event is sent only on
        // the first tap.
        if (!agreeLogged) {
            agreeLogged = true;
            SdkController.trackDeviceEvent("app_click_agree_agreement_privacy");
        }
    }

    /**
     * The log text and the logo feed the same counter, so taps on either add up together.
     */
    private void onLogClick(View v) {
        toggleDebugLog();
    }

    private void onLogoClick(View v) {
        toggleDebugLog();
    }

    /**
     * 打印日志
     */
    public void toggleDebugLog() {
        // The 3-second window runs from the first tap, because lastTapTime is set only when a
        // count starts; taps at 0, 1, 2, 2.5 and 2.9 s toggle logging, while a tap at 3.1 s
        // restarts the count at 1.
        long time = System.currentTimeMillis();
        if (lastTapTime == 0 || (time - lastTapTime > 3000)) {
            lastTapTime = time;
            debugTapCount = 1;
        } else {
            debugTapCount++;
        }
        // The fifth tap flips LogTool.isDebug globally and resets both counters, so the next tap
        // opens a new window.
        if (debugTapCount == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            debugTapCount = 0;
            lastTapTime = 0;
        }
    }

    /**
     * Runs in order: fast-click guard, then the agreement check, then the dispatch on type.
     */
    public static void onLoginTypeClick(MainLoginDialog loginDialog, Activity activity, String type) {
        LogTool.e(type);
        if (ClickUtils.isFastClick()) {
            LogTool.e("快速登录防爆点击");
            return;
        }
        // Login is blocked only when the checkbox exists, is unticked and the agreement row is
        // shown; the privacy part is appended to the toast only when a privacy URL is set.
        if (loginDialog.agreeIcon != null && !loginDialog.agreeIcon.isSelected() && !loginDialog.agreementHidden) {
            String string = ResourceUtil.getString("aw_read_agree_agreement");
            if (!Empty.check(Constants.PRIVACY_URL)) {
                string = string + ResourceUtil.getString("aw_and_privacy");
            }
            ToastUtil.toast(string);
            return;
        }
        // An unknown type matches no case and does nothing; each known type records its device
        // event before starting its flow.
        switch (type) {
            case "LOGIN_FACEBOOK":
                SdkController.trackDeviceEvent("app_login_facebook");
                FacebookLogin.login(activity, false);
                break;
            case "LOGIN_GOOGLE":
                SdkController.trackDeviceEvent("app_login_google");
                GoogleLogin.login(activity, false);
                break;
            case "LOGIN_PHONE":
                SdkController.trackDeviceEvent("app_login_phone");
                PhoneLoginDialog.show(activity);
                break;
            case "LOGIN_VISITOR":
                SdkController.trackDeviceEvent("app_login_fast");
                // The visitor flow shows a progress dialog, then posts a RegisterRunnable for
                // LOGIN_VISITOR to the main looper rather than running it inline.
                ProgressDialogUtil.getInstance().show();
                MainLooper.getInstance().post(new RegisterRunnable("LOGIN_VISITOR", false));
                break;
        }
    }
}
