package app.lifecycle;

import android.app.Activity;
import android.view.View;

/**
 * Watches the system bars of an activity and reports when the navigation bar comes back, so the
 * listener can hide it again.
 */
public class ActivityHelper {

    /**
     * May be set after construction; it is read on each change.
     */
    public BottomMenuListener bottomMenuListener;

    public ActivityHelper(Activity activity) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            BottomMenuListener listener = bottomMenuListener;
            if (listener != null && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                listener.onChange((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
            }
        });
    }

    public interface BottomMenuListener {
        /**
         * @param showStatusBar whether the status bar is shown as well
         */
        void onChange(boolean showStatusBar);
    }
}
