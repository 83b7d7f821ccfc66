package style;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aw.bumptech.glide.Glide;
import com.zalnovio.sdk.util.DensityUtil;

/**
 * The float ball over the game. It can be dragged, docks to the nearer side edge when let go, and
 * a tap runs the builder's click listener. Docked, it shows the left or right icon; while dragged,
 * the middle one. With isSleep it tucks half into its edge and fades a few seconds after it was
 * last shown or touched.
 */
public class FloatBallStyle extends FrameLayout {

    /**
     * Config: the docked ball goes to sleep when idle.
     */
    public static boolean isSleep;
    /**
     * Config: the ball's first distance from the top, in dp.
     */
    public static int floatOffset;
    /**
     * Config: the ball's size in percent of 48dp.
     */
    public static int scale = 100;
    public static boolean hasIcons;
    public static String iconLeft;
    public static String iconMiddle;
    public static String iconRight;

    private static final long SLEEP_DELAY = 3000;
    /**
     * True while the ball is tucked half into its edge.
     */
    public boolean autoHide;
    private final Activity activity;
    private final ViewGroup parent;
    private final ImageView iconView;
    private final int size;
    private final int touchSlop;
    private boolean dockedLeft = true;
    private boolean dragging;
    private float downX, downY, startX, startY;
    private final Runnable sleepTask = () -> {
        autoHide = true;
        dock();
    };

    public FloatBallStyle(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        parent = builder.parent;
        size = DensityUtil.dp2px(48 * scale / 100f);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        iconView = new ImageView(activity);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(size, size));
        setOnClickListener(builder.clickListener);
        parent.addView(this, new ViewGroup.LayoutParams(size, size));
        setY(DensityUtil.dp2px(floatOffset));
        dock();
    }

    /**
     * Puts the ball on its edge, tucked or not as autoHide says, and restarts the sleep timer.
     */
    public void show() {
        bringToFront();
        dock();
        removeCallbacks(sleepTask);
        if (isSleep && !autoHide) postDelayed(sleepTask, SLEEP_DELAY);
    }

    private void dock() {
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int tuck = autoHide ? size / 2 : 0;
        setX(dockedLeft ? -tuck : parentWidth - size + tuck);
        setAlpha(autoHide ? 0.5f : 1f);
        setIcon(dockedLeft ? iconLeft : iconRight);
    }

    private void setIcon(String url) {
        if (url != null && !url.isEmpty()) Glide.with(activity).load(url).into(iconView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(sleepTask);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                autoHide = false;
                setAlpha(1f);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    setIcon(iconMiddle);
                }
                if (dragging) {
                    setX(Math.max(0, Math.min(parent.getWidth() - size, startX + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - size, startY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dockedLeft = getX() + size / 2f < parent.getWidth() / 2f;
                } else {
                    performClick();
                }
                show();
                return true;
            case MotionEvent.ACTION_CANCEL:
                show();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        public View.OnClickListener clickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The ball is added to the given parent when it is built.
         */
        public static Builder attach(Builder builder, ViewGroup parent) {
            builder.parent = parent;
            return builder;
        }
    }
}
