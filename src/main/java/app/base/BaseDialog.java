package app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.zalnovio.sdk.util.DensityUtil;
import com.zalnovio.sdk.util.ResourceUtil;

import app.track.ActivityTracker;

/**
 * The SDK's dialog window: no title, a transparent background (each layout draws its own card),
 * sized, placed and animated as its Builder says. A shown dialog is kept in
 * ActivityTracker.dialogs until it is dismissed, so it can be found by its tag.
 */
public class BaseDialog extends Dialog {

    /**
     * The class name of the owner that built it.
     */
    public final String tag;
    /**
     * True while the window's enter animation runs.
     */
    public volatile boolean isAnimating;
    private final int animStyle;

    private BaseDialog(Builder builder) {
        super(builder.context, builder.style);
        tag = builder.tag;
        animStyle = builder.animStyle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view handed in already inflated may still sit in the window of an earlier dialog.
        if (builder.contentView.getParent() != null) {
            ((ViewGroup) builder.contentView.getParent()).removeView(builder.contentView);
        }
        setContentView(builder.contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(builder.width, builder.height);
        window.setGravity(builder.gravity);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        setCanceledOnTouchOutside(builder.cancelable);
    }

    @Override
    public void show() {
        super.show();
        ActivityTracker.dialogs.addIfAbsent(this);
        if (animStyle != 0) {
            TypedArray a = getContext().obtainStyledAttributes(animStyle, new int[]{android.R.attr.windowEnterAnimation});
            int enterAnim = a.getResourceId(0, 0);
            a.recycle();
            if (enterAnim != 0) {
                isAnimating = true;
                long duration = AnimationUtils.loadAnimation(getContext(), enterAnim).getDuration();
                getWindow().getDecorView().postDelayed(() -> isAnimating = false, duration);
            }
        }
    }

    @Override
    public void dismiss() {
        ActivityTracker.dialogs.remove(this);
        super.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final View contentView;
        private final String tag;
        /**
         * Window size in pixels, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Dialog theme; 0 takes the context's default dialog theme.
         */
        public int style;
        /**
         * Window animation style; 0 keeps the theme's.
         */
        public int animStyle;
        public int gravity = Gravity.CENTER;
        /**
         * Whether a touch outside the window closes it.
         */
        public boolean cancelable;

        public Builder(Context context, String layoutName, String tag) {
            this(context, LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, layoutName), null), tag);
        }

        public Builder(Context context, View contentView, String tag) {
            this.context = context;
            this.contentView = contentView;
            this.tag = tag;
        }

        public Builder setWidth(int dp) {
            width = DensityUtil.dp2px(dp);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            contentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public BaseDialog build() {
            return new BaseDialog(this);
        }
    }
}
