/*
 * Shows a one-line rolling message bar over the game. Each instance inflates a bar, centres it
 * horizontally in AwInSDK.parentLayout and starts it hidden. startRolling makes a shared executor
 * call postShowNext every two seconds, which posts to the main thread to put the next rollMsgList
 * entry into the TextSwitcher and wrap the index. The index, close flag and task are static, so
 * they carry over between instances until stopRolling cancels the task. Tapping the bar opens the
 * float web dialog; tapping close hides the bar and stops further text changes.
 */
package com.zalnovio.sdk.floatball.floatballview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalnovio.sdk.AwInSDK;
import com.zalnovio.sdk.Constants;
import com.zalnovio.sdk.bean.RollMsgBean;
import com.zalnovio.sdk.floatball.FloatBallHelper;
import com.zalnovio.sdk.util.AppExecutors;
import com.zalnovio.sdk.util.BigDecimalUtil;
import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.DeviceUtil;
import com.zalnovio.sdk.util.Kits;
import com.zalnovio.sdk.util.MainLooper;
import com.zalnovio.sdk.util.ResourceUtil;
import com.zalnovio.sdk.util.SPUtils;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RollMsgView extends FrameLayout {

    //Y轴的偏移数值
    public static int yOffsetDp = 30;
    /**
     * These statics are shared by every instance, so the index and close flag persist across
     * instances; the schedule lasts until stopRolling.
     */
    public static boolean isFirstShow;
    /**
     * Set by the close button; showNextMessage returns early while it is true, and nothing here
     * resets it.
     */
    public static volatile boolean isClosed;
    /**
     * Index of the next rollMsgList entry; it wraps to zero after the last entry.
     */
    public static int currentIndex;
    public static boolean isScheduled;
    public static ScheduledFuture<?> rollTask;
    public static volatile List<RollMsgBean.DataBean.ListBean> rollMsgList;
    public View rootView;
    public TextSwitcher textSwitcher;
    public int screenWidth;
    public int screenHeight;
    /**
     * 滚动信息View的宽高
     */
    public final int viewWidth = DensityUtil.dp2px(320.0F);
    public final int viewHeight = DensityUtil.dp2px(35.0F);

    /**
     * Screen size is computed first because initView and updatePosition read it.
     */
    public RollMsgView(Activity context) {
        super(context);
        computeScreenSize(context);
        initView(context);
    }

    /**
     * Builds each TextSwitcher child at the bar's height, centred, with 20 dp of padding on each
     * side.
     */
    private View createTextView(Activity mContext) {
        TextView textView = new TextView(mContext);
        textView.setHeight(viewHeight);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAppearance(mContext, ResourceUtil.getStyleId(mContext, "aw_text_switcher_style"));
        int horizontalPadding = DensityUtil.dp2px(20.0F);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        return textView;
    }

    /**
     * 计算全屏尺寸
     * 通过 手机物理分辨率 + 虚拟按键高度
     *
     * @param theActivity activity
     */
    public void computeScreenSize(Activity theActivity) {
        Application application = AwInSDK.mApplication == null ? theActivity.getApplication() : AwInSDK.mApplication;
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        windowManager.getDefaultDisplay().getSize(outSize);
        int navigationBarH = DeviceUtil.getNavigationBarHeight(theActivity);
        // 虚拟按键尺寸 = 横屏的话，虚拟按键为右侧，否则为底部
        if (Constants.IS_LANDSCAPE) {
            // Unlike the helper's version, the status bar height is not subtracted: a portrait
            // display of 1080x2200 with a 120 px navigation bar gives a height of 2320.
            outSize.x = outSize.x + navigationBarH;
        } else {
            outSize.y = outSize.y + navigationBarH;
        }
        screenWidth = outSize.x;
        screenHeight = outSize.y;
    }

    public void initView(Activity activity) {
        rootView = View.inflate(activity, ResourceUtil.getLayoutId(activity, "aw_view_roll_msg"), null);
        // Centres the bar horizontally: with screenWidth 1080 and viewWidth 840 px, x = 540 - 420
        // = 120.
        int left = screenWidth / 2 - viewWidth / 2;
        rootView.setX(left);
        updatePosition();
        Animation inAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_in_bottom"));
        Animation outAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_slide_out_top"));
        textSwitcher = rootView.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        textSwitcher.setInAnimation(inAnim);
        textSwitcher.setOutAnimation(outAnim);
        textSwitcher.setFactory(() -> createTextView(activity));
        ImageView ivClose = rootView.findViewById(ResourceUtil.getId(activity, "iv_close"));
        rootView.setOnClickListener(v -> {
            SPUtils.saveEventData("app_click_roll_msg");
            FloatBallHelper.get().showWebDialog(FloatBallHelper.FLOAT_URL);
        });
        ivClose.setOnClickListener(this::onCloseClicked);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
        // The shared parent layout must already exist here; the bar is added at its fixed size and
        // starts hidden.
        AwInSDK.parentLayout.addView(rootView, layoutParams);
        rootView.setVisibility(GONE);
    }

    private void onCloseClicked(View view) {
        // Stored in a static field, so later instances stay silent too; the close is also counted
        // through SPUtils.
        isClosed = true;
        SPUtils.saveClickRollCloseNum();
        SPUtils.saveEventData("app_close_roll_msg");
        if (AwInSDK.parentLayout != null && rootView != null) {
            rootView.setVisibility(GONE);
        }
    }

    private void postShowNext() {
        // The schedule runs on an executor thread, so the view update is posted to the main
        // thread.
        MainLooper.getInstance().post(this::showNextMessage);
    }

    private void showNextMessage() {
        if (Kits.Empty.check(rollMsgList)) {
            return;
        }
        if (isClosed) {
            return;
        }
        RollMsgBean.DataBean.ListBean bean = rollMsgList.get(currentIndex);
        String receivedText = ResourceUtil.getString("aw_received") + " ";
        // Without a type, the text is the account followed by the received word; type EXCHANGE
        // uses the exchanged word, and any other type uses the received word.
        String message = bean.account + " " + receivedText + " ";
        if (!Kits.Empty.check(bean.type)) {
            String exchange = ResourceUtil.getString("aw_exchanged") + " ";
            message = bean.account + " " + (bean.type.equals("EXCHANGE") ? exchange : receivedText);
        }
        String amountText = bean.amount + " " + ResourceUtil.getString("aw_yuan_red_envelopes");
        SpannableStringBuilder builder = new SpannableStringBuilder(message + amountText);
        // Colours only the amount red: the span starts right after the message and covers the
        // amount's length, before the currency suffix.
        builder.setSpan(new ForegroundColorSpan(Color.RED), message.length(), message.length() + bean.amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSwitcher.setText(builder);
        // Example: with three entries the index goes 0, 1, 2, then back to 0.
        currentIndex++;
        if (currentIndex >= rollMsgList.size()) {
            currentIndex = 0; // Restart the index to show the first item again
        }
    }

    public void startRolling() {
        // The static guard means only one schedule runs at a time across all instances.
        if (isScheduled) return;
        isScheduled = true;
        // The first run happens at once, and each later run starts two seconds after the previous
        // one ends.
        rollTask = AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(
                RollMsgView.this::postShowNext, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Cancels the schedule with the view that started it, so the next view starts its own.
     */
    public static void stopRolling() {
        // cancel(false) lets a tick that is already running finish; clearing the guard lets
        // startRolling schedule again.
        if (rollTask != null) rollTask.cancel(false);
        isScheduled = false;
    }

    public void updatePosition() {
        if (rootView == null) return;
        // Scales the 30 dp offset by screen height divided by 720 in landscape or 1280 in
        // portrait, passing 2 to BigDecimalUtil.div. A portrait height of 2560 gives a ratio of
        // 2.0, which doubles the offset.
        int y = DensityUtil.dp2px(yOffsetDp);
        // 横屏是高度是720，竖屏时高度是1280
        double ratio = BigDecimalUtil.div(screenHeight, Constants.IS_LANDSCAPE ? 720.0 : 1280.0, 2);
        rootView.setY((int) (y * ratio));
    }
}
