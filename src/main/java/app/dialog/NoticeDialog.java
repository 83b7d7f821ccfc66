/*
 * Fetches and shows a server announcement after the game's main screen is entered. onAppStart()
 * sets isLoaded and calls fetchNotice(), which sends the notice request with the saved user token.
 * The static noticeData must be filled before showNotice() runs. showNotice() decides from type
 * and freq whether to show, builds a dialog the back key cannot close, and calls
 * ApiClient2.finishNoticeRequest() when it is dismissed. The button handler exits the process,
 * opens a link, or stores the last-checked time that later suppresses same-day NORMAL notices.
 */
package app.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ApiClient;
import app.api.ApiClient2;
import app.api.NoticeCallback;
import app.base.BaseDialog;
import app.core.SdkController;
import app.net.RxSchedulers;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.bean.NoticeBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.ContextUtil;
import com.zalnovio.sdk.util.Kits.Empty;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;
import com.zalnovio.sdk.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NoticeDialog {
    public final Activity activity;
    public BaseDialog dialog;
    public ImageView checkIcon;
    public boolean isEveryTime;
    /**
     * Set by onAppStart; until then fetchNotice returns at once.
     */
    public static volatile boolean isLoaded;
    public static volatile boolean isChecking;
    /**
     * Read by showNotice without a null check, so it must be set before showNotice is called.
     */
    public static NoticeBean.DataBean noticeData;


    public NoticeDialog() {
        activity = AwInSDK.mActivity;
    }

    public static void onAppStart() {
        isLoaded = true;
        fetchNotice();
    }

    public static void fetchNotice() {
        if (!isLoaded) {
            return;
        }
        // Also requires the main-screen flag, and failing either gate returns silently.
        if (!Constants.IS_ENTER_GAME_MAIN) {
            return;
        }
        // While a check is marked in progress, a repeat call only ends the notice request instead
        // of sending a second one.
        if (isChecking) {
            ApiClient2.finishNoticeRequest();
            return;
        }
        // Set before the request is sent, so a later call takes the branch above.
        isChecking = true;
        LoginResultBean.DataBean bean = SPUtils.getUserInfo();
        // With no saved user there is no token, so it shows the not-logged-in toast and logs out
        // with NEED_RELOGIN instead of sending a request.
        if (bean == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            SdkController.logout(Constants.LogoutType.NEED_RELOGIN);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("token", bean.token);
            // Threading and result unwrapping go through RxSchedulers, and NoticeCallback receives
            // the outcome.
            ApiClient.getService().getNotice(map)
                    .compose(RxSchedulers.applySchedulers())
                    .compose(RxSchedulers.handleResult())
                    .subscribe(new NoticeCallback());
        }
    }

    public final void showNotice() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        String type = noticeData.type;
        // Only type NORMAL counts as a once-style notice; isEveryTime also needs freq EVERY_TIME,
        // and keeps its previous value when freq is empty.
        boolean isOnce = false;
        if (!Empty.check(type)) {
            isOnce = type.equals("NORMAL");
        }
        String freq = noticeData.freq;
        if (!Empty.check(freq)) {
            isEveryTime = isOnce && freq.equals("EVERY_TIME");
        }
        long lastCheckedTime = SPUtils.getLastCheckedTime();
        // A NORMAL notice is skipped when the stored time falls on today's date in the default
        // time zone: dismissed this morning means nothing shows this evening, but it shows again
        // tomorrow. A stored time of 0 means no check was recorded.
        if (lastCheckedTime > 0 && isOnce) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String checked = sdf.format(new Date(lastCheckedTime));
            String nowDate = sdf.format(new Date());
            if (checked.equals(nowDate)) {
                return;
            }
        }
        SPUtils.saveEventData("app_show_banner_notice");
        dialog = new BaseDialog.Builder(activity, "aw_dialog_notice", NoticeDialog.class.getName())
                .setWidth(320)
                .setOnClickListener(ResourceUtil.getId(activity, "tv_exit"), v -> onNoticeButtonClick(type, freq, v))
                .setOnClickListener(ResourceUtil.getId(activity, "iv_select"), v -> onCheckIconClick(v))
                .build();
        dialog.show();
        // The dismiss listener ends the notice request on every close path, including the button.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(dialog -> ApiClient2.finishNoticeRequest());

        LinearLayout layout = dialog.findViewById(ResourceUtil.getId(activity, "layout_not_show"));
        TextView titleView = dialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        EditText msgView = dialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        TextView exitView = dialog.findViewById(ResourceUtil.getId(activity, "tv_exit"));
        // The do-not-show-again row appears only for NORMAL notices with freq EVERY_TIME.
        layout.setVisibility(isEveryTime ? View.VISIBLE : View.GONE);
        checkIcon = dialog.findViewById(ResourceUtil.getId(activity, "iv_select"));

        titleView.setText(noticeData.title);
        msgView.setText(noticeData.content);
        exitView.setText(noticeData.button_text);
        // Server button text wins; when it is empty, NORMAL gets an acknowledge label and
        // CLOSE_SERVER an exit label, and other types keep the empty text.
        if (Empty.check(noticeData.button_text)) {
            if (isOnce) {
                exitView.setText(ResourceUtil.getString("aw_know"));
            } else if (!Empty.check(type)) {
                if (type.equals("CLOSE_SERVER")) {
                    exitView.setText(ResourceUtil.getString("aw_exit_game"));
                }
            }
        }
    }

    private void onCheckIconClick(View v) {
        checkIcon.setSelected(!checkIcon.isSelected());
    }

    private void onNoticeButtonClick(String type, String freq, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // CLOSE_SERVER ends the process with System.exit(0), and JUMP opens button_jump in the web
        // dialog, both before freq is looked at. ONCE_PER_DAY always records the time, while
        // EVERY_TIME records it only with the checkbox ticked; showNotice reads that time for
        // NORMAL notices.
        if ("CLOSE_SERVER".equals(type)) {
            System.exit(0);
        } else if ("JUMP".equals(type)) {
            SPUtils.saveEventData("app_banner_notice");
            FloatBallHelper.get().showWebDialog(noticeData.button_jump);
        } else if ("ONCE_PER_DAY".equals(freq)) {
            SPUtils.setLastCheckedTime(System.currentTimeMillis());
        } else if (isEveryTime) {
            if (checkIcon.isSelected()) {
                SPUtils.setLastCheckedTime(System.currentTimeMillis());
            }
        }
    }
}
